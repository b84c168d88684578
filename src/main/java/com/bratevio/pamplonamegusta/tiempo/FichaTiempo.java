/*
 * Shows a weather forecast screen with a sliding menu on each side. If the application object has
 * no cached JSON day array yet, TaskdescargarTiempo downloads the AEMET XML forecast, converts it
 * to JSON and stores the array, then starts TaskTiempo. Otherwise TaskTiempo starts at once.
 * TaskTiempo splits the day entries into one header forecast and a list of later days, downloading
 * a sky icon for each entry. The header fills the top views and the list feeds CustomAdapter,
 * which reads the activity's imagenes list by the same positions; an empty list instead raises an
 * alert that closes the screen.
 */
package com.bratevio.pamplonamegusta.tiempo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.bratevio.pamplonamegusta.clases.XmlParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaTiempo extends SlidingFragmentActivity{
	public JSONArray tiempo;
	private appApplication aplicacion;
	/**
	 * Row icons, appended by TaskTiempo in step with its InfoTiempo list, so row n shows
	 * imagenes.get(n); the header icon is kept apart in TaskTiempo.result.
	 */
	ArrayList<Bitmap> imagenes = new ArrayList<Bitmap>();
	ImageView imgImagen;
	  private Resources r;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiempo);
		// Asociamos el identificador de la aplicación con el Tracker
		aplicacion = (appApplication) getApplication();
        aplicacion.trackPageGoogleAnalytics(this, "Tiempo");
		// CARGAMOS EL MENÚ Y EL CUADERNO
		cargarMenuyCuaderno();
		r = getResources();
	    imgImagen = (ImageView) findViewById(R.id.iconoahora);
	   
		// The day array lives on the application object, so only a visit that finds it null
		// downloads it; both branches end with exactly one TaskTiempo run.
		if(aplicacion.tiempo== null)
			{
			new TaskdescargarTiempo().execute("");	
			}
		else
		{
		new TaskTiempo().execute("");
		}
	}
	
/** Carga el menú y el cuaderno que se asocian con el logo e icono respectivamente
	 */
	private void cargarMenuyCuaderno() {	
		//CARGA MENÚ
		// menú a ambos lados, arrastre desde toda la pantalla
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.menu); 
		//CARGA CUADERNO
		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);	
		getSlidingMenu().setFadeDegree(0.35f);
		setSlidingActionBarEnabled(false);	
	}
	
/** Declara la función que se ejecutará al pulsar sobre el icono del cuaderno
	 * 
	 * @param v Vista
	 */
	public void micuaderno(View v) {
		// Opens the right-hand panel set through setSecondaryMenu, while irMenu toggles the left
		// one.
		showSecondaryMenu();
	}
	
/** Declara la función que se ejecutará al pulsar sobre el icono del menú
	 * 
	 * @param v Vista
	 */
	public void irMenu(View v) {
		toggle();
	}
	
/** Función para descargar las imágenes del tiempo
	 * 
	 * @param imageHttpAddress dirección de la imagen
	 */
	private Bitmap descargarImagen (String imageHttpAddress){
        // Blocking network call, made only from TaskTiempo.doInBackground; it returns null when
        // connecting or reading fails or when BitmapFactory cannot decode the stream, and
        // setImageBitmap(null) then just leaves the view empty.
        URL imageUrl = null;
        Bitmap imagen = null;
        HttpURLConnection conn = null;
        try{
            imageUrl = new URL(imageHttpAddress);
            conn = (HttpURLConnection)imageUrl.openConnection();
            conn.connect();
            imagen = BitmapFactory.decodeStream(conn.getInputStream());           
        }
        catch (IOException e) {
        	System.out.println("error al descargar la imagen");
            e.printStackTrace();
        }
        finally {
        	// Disconnecting only after decodeStream has read the stream keeps the image data from
        	// being cut off.
        	if (conn != null) conn.disconnect();
        }
        return imagen;
    }
	
/** Clase personalizada para la carga de los datos del tiempo
	 */
	 private class CustomAdapter extends ArrayAdapter<InfoTiempo> {
	    	private ArrayList<InfoTiempo> items;
	    	private LayoutInflater inflater;
	        public CustomAdapter(Context context, int textViewResourceId, ArrayList<InfoTiempo> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	// A new row is inflated on every call and convertView is not reused, so every view
	        	// in the row is set from scratch.
	        	View view = inflater.inflate(R.layout.custom_row_view_tiempo, null);
	        	try {
	                InfoTiempo o = items.get(position);
	                TextViewPlus titulo = (TextViewPlus) view.findViewById(R.id.dia);
	                // The list starts with the entry after the header's one, so position 0 gets
	                // the fixed label and later rows get a weekday name.
	                if (position==0) titulo.setText("Mañana");
	                else
	                {
	                	String[] separados = o.getFecha().split("-");
	                	Locale locale = new Locale ("es", "ES");
	                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", locale);
	                    
	                    // fecha is split on "-" as year, month and day; the month is reduced by
	                    // one because Calendar counts months from zero, so a month part of 03
	                    // becomes 2, which is MARCH.
	                    Calendar cal = new GregorianCalendar(Integer.parseInt(separados[0]),Integer.parseInt(separados[1])-1,Integer.parseInt(separados[2]));
	                    Date dia =cal.getTime(); 
	                    // Primero formateamos la fecha, y lo guardamos en un
	                    // String:
	                    String dayOfTheWeek = sdf.format(dia);

	                    // Cambiamos la primera letra a mayúscula:
	                    String stringFecha = Character.toUpperCase(dayOfTheWeek.charAt(0))
	                                    + dayOfTheWeek.substring(1);


	                    titulo.setText(stringFecha);
	                }
	                TextViewPlus prob1 = (TextViewPlus) view.findViewById(R.id.prob1);
	                prob1.setText(o.getProbPrecipitacion1()+" %");
	                TextViewPlus prob2 = (TextViewPlus) view.findViewById(R.id.prob2);
	                prob2.setText(o.getProbPrecipitacion2()+" %");
	                TextViewPlus tempmin=(TextViewPlus)view.findViewById(R.id.temp2);
	                tempmin.setText(o.getTempMin()+"°C");
	                TextViewPlus tempmax=(TextViewPlus)view.findViewById(R.id.temp1);
	                tempmax.setText(o.getTempMax()+"°C");
	                ImageView i = (ImageView)view.findViewById(R.id.cielo);
	                i.setImageBitmap(imagenes.get(position));
                }catch (Exception e) {
                	e.printStackTrace();
                }
	        return view;
	        }
	 }
	 
/** Clase privada que carga los datos del tiempo en segundo plano
	 */
	 private class TaskTiempo extends AsyncTask<String, Float, Integer> {
		ArrayList<InfoTiempo> todos= new ArrayList<InfoTiempo>();
		InfoTiempo infoCabecera;
		Bitmap result;
		
			@Override
			protected void onPreExecute(){
				System.out.println("Entrando en tasktiempo..");
				// The dialog opened here is closed in onPostExecute, which runs whether or not
				// parsing succeeded.
				aplicacion.mostrarProgressDialog(r.getString(R.string.cargando), FichaTiempo.this);
				
			}
		    @Override
			protected Integer doInBackground(String... urls){
		    	// If the cached array is still null, the first getJSONObject throws and the catch
		    	// below ends the loop before anything is stored.
		    	tiempo = aplicacion.tiempo;
		    	System.out.println("tiempoooo: "+tiempo);
				Calendar c = Calendar.getInstance(); 
				InfoTiempo infot;
				// The device's local hour picks which columns feed the header.
				int hora = c.get(Calendar.HOUR_OF_DAY);
				try {
					// BUSCAMOS EL DIA DE HOY Y RESERVAMOS ESA PREDICCIÓN PARA LA CABECERA
					int i=0;
					// i walks the entries, cont is the header entry, tam is the exclusive end and
					// tam - aux is the first entry read in single-object form; that boundary is 4
					// in both cases, so a full parse gives four list entries: 1 to 4 after header
					// 0, or 2 to 5 after header 1.
					int cont=0;
	    			int tam=5;
	    			int aux=1;
					// If the first entry's date (yyyy-MM-dd) is before today's, the feed starts
					// with a past day, so entry 0 is skipped and every bound moves up by one.
					String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	    			// Zero-padded yyyy-MM-dd strings compare as text in the same order as the
	    			// dates they hold.
	    			if(tiempo.getJSONObject(i).getString("fecha").compareTo(hoy)<0)
	    			{
	    				cont=1;
	    				i=1;
	    				tam=6;
	    				aux=2;
	    			}
					while (i < tam){  
						// Entries below index 4 hold prob_precipitacion and estado_cielo as arrays
						// and are read at positions 1 and 2; from index 4 on they are single
						// objects read directly.
						if (i < tam - aux){
							if (i == cont){
								// Before 12:00 the header takes precipitation from positions 1 and
								// 2 and sky state from position 1; from 12:00 on it takes position
								// 2 for both precipitation values and for the sky state, so both
								// header probabilities are then equal.
								if (hora < 12)
									infoCabecera = new InfoTiempo(tiempo.getJSONObject(i).getString("fecha"),
										tiempo.getJSONObject(i).getJSONArray("prob_precipitacion").getJSONObject(1).getString("text"),
										tiempo.getJSONObject(i).getJSONArray("prob_precipitacion").getJSONObject(2).getString("text"),
										tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("maxima").getString("text"),
										tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("minima").getString("text"),
										tiempo.getJSONObject(i).getJSONArray("estado_cielo").getJSONObject(1).getString("descripcion"),
										tiempo.getJSONObject(i).getJSONArray("estado_cielo").getJSONObject(1).getString("text"));
								else
									infoCabecera = new InfoTiempo(tiempo.getJSONObject(i).getString("fecha"),
										tiempo.getJSONObject(i).getJSONArray("prob_precipitacion").getJSONObject(2).getString("text"),
										tiempo.getJSONObject(i).getJSONArray("prob_precipitacion").getJSONObject(2).getString("text"),
										tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("maxima").getString("text"),
										tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("minima").getString("text"),
										tiempo.getJSONObject(i).getJSONArray("estado_cielo").getJSONObject(2).getString("descripcion"),
										tiempo.getJSONObject(i).getJSONArray("estado_cielo").getJSONObject(2).getString("text"));
								// The header's icon is fetched here too, off the UI thread
								String URL = "http://www.aemet.es/imagenes/gif/estado_cielo/" + infoCabecera.getImagen() + ".gif";
								result = descargarImagen(URL);
							}
							else {
								System.out.println("i: "+i);
								infot = new InfoTiempo(tiempo.getJSONObject(i).getString("fecha"),
										tiempo.getJSONObject(i).getJSONArray("prob_precipitacion").getJSONObject(1).getString("text"),
										tiempo.getJSONObject(i).getJSONArray("prob_precipitacion").getJSONObject(2).getString("text"),
										tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("maxima").getString("text"),
										tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("minima").getString("text"),
										tiempo.getJSONObject(i).getJSONArray("estado_cielo").getJSONObject(1).getString("descripcion"),
										tiempo.getJSONObject(i).getJSONArray("estado_cielo").getJSONObject(1).getString("text"));
								String URL = "http://www.aemet.es/imagenes/gif/estado_cielo/" + infot.getImagen() + ".gif";
				                // The icon is added just before its InfoTiempo, so both lists stay
				                // aligned by position; a failed download adds null and keeps that
				                // alignment.
				                imagenes.add(descargarImagen(URL));
								todos.add(infot);
							}
						}
						else {
							infot = new InfoTiempo(tiempo.getJSONObject(i).getString("fecha"),
									tiempo.getJSONObject(i).getJSONObject("prob_precipitacion").getString("text"),
									tiempo.getJSONObject(i).getJSONObject("prob_precipitacion").getString("text"),
									tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("maxima").getString("text"),
									tiempo.getJSONObject(i).getJSONObject("temperatura").getJSONObject("minima").getString("text"),
									tiempo.getJSONObject(i).getJSONObject("estado_cielo").getString("descripcion"),
									tiempo.getJSONObject(i).getJSONObject("estado_cielo").getString("text"));
							String URL = "http://www.aemet.es/imagenes/gif/estado_cielo/" + infot.getImagen() + ".gif";
			                imagenes.add(descargarImagen(URL));
							todos.add(infot);
						}
						i++;
					}
					// Reached only when every entry parsed; an exception anywhere above skips this
					// call.
					aplicacion.setTiempo(todos);
				}catch (Exception e) {
					System.out.println("Error en la carga del tiempo");
					e.printStackTrace();
				}
			return 0;
			}
		    
	    @Override
		protected void onPostExecute(Integer bytes) {
	    	System.out.println("tiempo actual......");
	    	// Sin predicción de cabecera (fallo en la carga) no se rellena la cabecera
	    	if (infoCabecera != null) {
	    	TextViewPlus descahora = (TextViewPlus) findViewById(R.id.descahora);
            descahora.setText(infoCabecera.getCielo());
            TextViewPlus problluvia = (TextViewPlus) findViewById(R.id.problluvahora);
            problluvia.setText("Probabilidad de lluvia "+infoCabecera.getProbPrecipitacion1()+"%");
            TextViewPlus tempmax = (TextViewPlus) findViewById(R.id.tempmax);
            tempmax.setText(infoCabecera.getTempMax()+"°C");
            TextViewPlus tempmin = (TextViewPlus) findViewById(R.id.tempmin);
            tempmin.setText(infoCabecera.getTempMin()+"°C");
            imgImagen.setImageBitmap(result);
	    	}
	    	aplicacion.quitarProgressDialog(FichaTiempo.this);
	    	// With an empty forecast list the non-cancelable alert's OK button is the only way
	    	// out, and it finishes the activity.
	    	if (aplicacion.getTiempo().size()==0)
			{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(FichaTiempo.this);
				builder.setTitle(r.getString(R.string.atencion))
				       .setMessage(r.getString(R.string.noTiempo))
				       .setCancelable(false)
				       .setNegativeButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   finish();
				           }
				  });	       
				AlertDialog alert = builder.create();
				alert.show();
			}
	    	else{
            ListView lista = (ListView) findViewById(R.id.listaTiempo);
            // The adapter pairs this list with imagenes, which this same task filled in matching
            // order.
            CustomAdapter adapter = new CustomAdapter(FichaTiempo.this, R.layout.custom_row_view_tiempo, aplicacion.getTiempo());
            lista.setAdapter(adapter);
	    	}
		}
	 }

/**  Clase privada que descarga el tiempo de AEMET en segundo plano
	 */
	private class TaskdescargarTiempo extends AsyncTask<String, Float, Integer> {
		
		@Override
		protected void onPreExecute(){
		}
		
	    @Override
		protected Integer doInBackground(String... urls){	
			try{
				// The XML is fetched for the locality in the URL, turned into JSON, and only
				// root.prediccion.dia is kept.
				String tiempo= aplicacion.llamarGET2("http://www.aemet.es/xml/municipios/localidad_31201.xml","");
				JSONObject jsonObj = null;

				try {
						XmlParser xmlparser = new XmlParser();
						jsonObj = xmlparser.xmltojson(tiempo);
				} catch (JSONException e) {
						Log.e("JSON exception", e.getMessage());
						e.printStackTrace();
				}
				// Assigned as the last step, so any failure above leaves aplicacion.tiempo as it
				// was, including the null jsonObj left by a conversion error.
				aplicacion.tiempo = jsonObj.getJSONObject("root").getJSONObject("prediccion").getJSONArray("dia");
		
			}catch (Exception e){  
		     	e.printStackTrace();
		 	}
			return 0;
			}
	    
	    @Override
		protected void onPostExecute(Integer bytes) {
	    	// TaskTiempo is started even after a failed download, so its progress dialog and its
	    	// own failure handling still run.
	    	new TaskTiempo().execute("");
	    	   	
	    }
	}
		
}
