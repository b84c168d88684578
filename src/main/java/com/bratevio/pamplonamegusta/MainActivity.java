/*
 * Runs a splash screen that loads the app's content into the shared application object and then
 * opens Principal. onCreate prepares the application object, starts a Timer that asks
 * handlerCambiar every four seconds to show a random background, and launches one AsyncTask per
 * content type. Weather and agenda start only when connected; 24 other tasks always start. Each
 * task fetches and parses its feed on a background thread and stores the result in a field of
 * aplicacion. On the main thread it then bumps numerodehilosterminados and calls
 * cargarSigPantalla, which acts once every started task has reported.
 */
package com.bratevio.pamplonamegusta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratevio.pamplonamegusta.clases.XmlParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{
	/**
	 * Shared application object. Every task writes its result into one of its fields, and its
	 * conectado flag decides both which tasks start and how many must finish before the splash
	 * moves on.
	 */
	private appApplication aplicacion;
	private Resources r;
	/**
	 * Counts the download tasks whose onPostExecute has run. It is only incremented on the main
	 * thread, so tasks never race on it. A task is counted even when its download or parsing
	 * failed, so the splash always reaches its threshold.
	 */
	int numerodehilosterminados;
	/**
	 * Kept as a field so onDestroy can cancel it; the Timer that runs it is not stored anywhere.
	 */
	private TimerTask updateBCK;
	
	// variable con el nombre de imagenes de fondo
	private String[] myImages =new String[]{"pantalla_de_carga1_y_que_tengo_cerca","pantalla_de_carga2_e_imprescindibles","pantalla_de_carga3","pantalla_de_carga4_y_paseo_camino_de_santiago","pantalla_de_carga5_y_bares","pantalla_de_carga6"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_main);
		
		aplicacion = (appApplication)getApplication();
		r = getResources();
		// Called before conectado is read at the task launch below and later in cargarSigPantalla.
		aplicacion.comprobarConexion();
		
		// Reset for this launch because the thresholds in cargarSigPantalla assume counting starts
		// from zero.
		numerodehilosterminados=0;
		
		aplicacion.activarGPS(getBaseContext());
		
		// cambiar imagénes fondo de SPlash
		updateBCK = new TimerTask(){
			// Runs on the Timer's own thread, where views can't be touched. sendEmptyMessage only
			// queues the swap for handlerCambiar on the main thread.
			public void run(){
				handlerCambiar.sendEmptyMessage(0);
			}
		};
		// A first delay of 0 shows a random background at once, and the 4000 ms period swaps it
		// every four seconds until onDestroy cancels the task.
		new Timer().schedule(updateBCK,0,4000);  
		
		// creo el directorio de la aplicación en la SD
		aplicacion.crearDirectorio(MainActivity.this);
		
		aplicacion.guardarServicios();
				
		aplicacion.comenzar();
		
		System.out.println("Primera vez...: "+aplicacion.getPrimeraVez());
		// cargarSigPantalla sets the flag to "1" after a load and back to "" when it shows its
		// warning. Any value other than "1" therefore gets the downloading toast rather than the
		// updating one.
		if(!aplicacion.getPrimeraVez().equals("1")){
			Toast toast = Toast.makeText(getApplicationContext(), r.getString(R.string.descargando_contenidos), Toast.LENGTH_LONG);
			toast.show();
		}else{
			Toast toast = Toast.makeText(getApplicationContext(), r.getString(R.string.actualizando_cotenidos), Toast.LENGTH_LONG);
			toast.show();
		}
		
		// Weather and agenda start only when connected. cargarSigPantalla expects 26 finished
		// tasks in that case and 24 otherwise, so adding or removing a launch anywhere here means
		// changing both thresholds.
		if(aplicacion.conectado){
			descargarTiempo();
			descargarAgenda();
		}
		
    	// These 24 tasks start whether or not there is a connection. Their completion order
    	// doesn't matter, because cargarSigPantalla only looks at the count.
    	descargarPuntosTuristicos(); 
    	descargarRutas();
    	descargarImprescindibles();
    	descargarQuehaceren();
		descargarDestacados();
		descargarCallejero();
		descargarRestaurantes();
		descargarBares();
		descargarCafeterias();
		descargarHoteles();
		descargarHostales();
		descargarApartamentos();
		descargarPensiones();
		descargarAlbergues();	
		descargarMuseos();
		descargarCines();
		descargarCentrosculturales();
		descargarHospitales();
		descargarCentrosdecongresos();	
		descargarGasolineras();
		descargarAparcamientos();
		descargarEstaciones();
		descargarCorreos();	
		descargarTransportes();			
	}
	
	@Override
	protected void onDestroy() {
		// The background changes end with the splash, so the Timer no longer holds it
		updateBCK.cancel();
		super.onDestroy();
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so it binds to the main
	 * Looper and handleMessage may update the ImageView. Any message, whatever its what value,
	 * picks a new random background.
	 */
	Handler handlerCambiar = new Handler(){
		public void handleMessage(Message msg){
			String nombreimagen="";
			try{
				Random rCambiar = new Random();
				// nextInt(100) gives 0 to 99, and % 6 maps that to a valid index 0 to 5 into the
				// six names of myImages. For example, 47 % 6 = 5 picks the sixth name. Indexes 0
				// to 3 each come up 17 times in 100 and 4 and 5 only 16.
				int iCambiar = rCambiar.nextInt(100) % 6;
				nombreimagen = myImages[iCambiar];
				
				Resources res = getResources();
				// Looks the drawable up by its name. An unknown name yields id 0, getDrawable then
				// throws, and the catch only logs, leaving the current image on screen.
				int resID = res.getIdentifier(nombreimagen, "drawable",getPackageName());
				Drawable drawable = res.getDrawable(resID);
				ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
				imageView1.setImageDrawable(drawable);
				
			}catch (Exception e) {
				Log.d("Pamplona me gusta", "Error cambiar imagen "+nombreimagen+": "+e.getMessage());
			}
		}
	};
	
    /**
     * Each descargar method builds a fresh task and executes it, because an AsyncTask instance can
     * be executed only once.
     */
    public void descargarTiempo(){
    	TaskdescargarTiempo tdescargarTiempo = new TaskdescargarTiempo();
		tdescargarTiempo.execute();
    }
    public void descargarAgenda(){
    	TaskdescargarAgenda tdescargarAgenda = new TaskdescargarAgenda();
    	tdescargarAgenda.execute();
    }
    public void descargarPuntosTuristicos(){
  	  TaskdescargarPuntosTuristicos tdescargarPuntosT = new TaskdescargarPuntosTuristicos();
	  tdescargarPuntosT.execute();
    }
    public void descargarRutas(){
    	TaskdescargarRutas tdescargarRutas = new TaskdescargarRutas();
    	tdescargarRutas.execute();
    }
    public void descargarImprescindibles(){
    	TaskdescargarImprescindibles tdescargarImp = new TaskdescargarImprescindibles();
    	tdescargarImp.execute();
    }
    public void descargarQuehaceren(){
    	TaskdescargarQuehaceren tdescargarQueH = new TaskdescargarQuehaceren();
    	tdescargarQueH.execute();
    }
    public void descargarDestacados(){
    	TaskdescargarDestacados tdescargarDestacados = new TaskdescargarDestacados();
    	tdescargarDestacados.execute();
    }
    public void descargarCallejero(){
    	TaskdescargarCallejero tdescargarCallejero = new TaskdescargarCallejero();
    	tdescargarCallejero.execute();
    }
    public void descargarRestaurantes(){
    	TaskdescargarRestaurantes tdescargarRestaurantes = new TaskdescargarRestaurantes();
    	tdescargarRestaurantes.execute();
    }
    public void descargarBares(){
    	TaskdescargarBares tdescargarBares = new TaskdescargarBares();
    	tdescargarBares.execute();
    }
    public void descargarCafeterias(){
    	TaskdescargarCafeterias tdescargarCafeterias = new TaskdescargarCafeterias();
    	tdescargarCafeterias.execute();
    }
    public void descargarHoteles(){
    	TaskdescargarHoteles tdescargarHoteles = new TaskdescargarHoteles();
    	tdescargarHoteles.execute();
    }
    public void descargarHostales(){
    	TaskdescargarHostales tdescargarHostales = new TaskdescargarHostales();
    	tdescargarHostales.execute();
    }
    public void descargarApartamentos(){
    	TaskdescargarApartamentos tdescargarApartamentos = new TaskdescargarApartamentos();
    	tdescargarApartamentos.execute();
    }
    public void descargarPensiones(){
    	TaskdescargarPensiones tdescargarPensiones = new TaskdescargarPensiones();
    	tdescargarPensiones.execute();
    }
    public void descargarAlbergues(){
    	TaskdescargarAlbergues tdescargarAlbergues = new TaskdescargarAlbergues();
    	tdescargarAlbergues.execute();
    }
    public void descargarMuseos(){
    	TaskdescargarMuseos tdescargarMuseos = new TaskdescargarMuseos();
    	tdescargarMuseos.execute();
    }
    public void descargarCines(){
    	TaskdescargarCines tdescargarCines = new TaskdescargarCines();
    	tdescargarCines.execute();
    }
    public void descargarCentrosculturales(){
    	TaskdescargarCentrosculturales tdescargarCentrosculturales = new TaskdescargarCentrosculturales();
    	tdescargarCentrosculturales.execute();
    }
    public void descargarHospitales(){
    	TaskdescargarHospitales tdescargarHospitales = new TaskdescargarHospitales();
    	tdescargarHospitales.execute();
    }
    public void descargarCentrosdecongresos(){
    	TaskdescargarCentrosdecongresos tdescargarCentrosdecongresos  = new TaskdescargarCentrosdecongresos();
    	tdescargarCentrosdecongresos.execute();
    }
    public void descargarGasolineras(){
    	TaskdescargarGasolineras tdescargarGasolineras = new TaskdescargarGasolineras();
    	tdescargarGasolineras.execute();
    }
    public void descargarAparcamientos(){
    	TaskdescargarAparcamientos tdescargarAparcamientos = new TaskdescargarAparcamientos();
    	tdescargarAparcamientos.execute();
    }
    public void descargarEstaciones(){
    	TaskdescargarEstaciones tdescargarEstaciones = new TaskdescargarEstaciones();
    	tdescargarEstaciones.execute();
    }
    public void descargarCorreos(){
    	TaskdescargarCorreos tdescargarCorreos = new TaskdescargarCorreos();
    	tdescargarCorreos.execute();
    }
    public void descargarTransportes(){
    	TaskdescargarTransportes tdescargarTransportes = new TaskdescargarTransportes();
    	tdescargarTransportes.execute();
    }
	
	/**
	 * Called after every task finishes, but acts only once the count reaches the number of tasks
	 * onCreate started: the 26th completion online (weather, agenda and the 24 others), the 24th
	 * offline. It reads conectado now, not as it was at launch.
	 */
	public void cargarSigPantalla(){
		Log.d("Num hilos terminados","Num hilos terminados "+numerodehilosterminados);
		if ((aplicacion.conectado && numerodehilosterminados>=26) || (!aplicacion.conectado && numerodehilosterminados>=24)){
			System.out.println("primera vezzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz "+aplicacion.getPrimeraVez());
			// Marks a completed load, so the next launch shows the updating toast.
			if(!aplicacion.getPrimeraVez().equals("1"))
				aplicacion.setPrimeraVez("1");
			// A vacios value of 2 or more shows the technical-problems warning and ends the
			// activity. A value of 0 or 1 goes on to Principal.
			if(aplicacion.vacios>1){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(r.getString(R.string.aviso)).setMessage(r.getString(R.string.errorproblemastecnicos)).setIcon(R.drawable.ic_launcher).setNegativeButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Dismissing the warning also closes the splash, so the app doesn't
						// continue into Principal.
						finish();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				// Clears the flag right after showing the warning, so the next launch is treated
				// as a first download again.
				aplicacion.setPrimeraVez("");
			}else{
				Intent intent = new Intent(this,Principal.class);
				startActivityForResult(intent,0);
				// finish() takes the splash off the back stack, so Back from Principal doesn't
				// return here.
				finish();
			}
		}
	}
    
	/**
	 * Empty names are skipped, which covers the empty entry that splitting a blank photo list
	 * produces. saveImage reports whether the image was saved, and a false result is only logged.
	 */
	public void descargarImagen(String image){
		if(!image.equals("")){
			Boolean existe = aplicacion.saveImage(image);
			if(!existe)
				Log.d("PMG", "Imagen "+image+" no descargada");
		}
	}
    
    /***************************************************** Descargar datos *********************************************/
    private class TaskdescargarTiempo extends AsyncTask<String, Float, Integer> {

        protected void onPreExecute(){

        }
		@Override
		protected Integer doInBackground(String... arg0) {
			System.out.println("Descargando tiempo");
			try{
				// Unlike the llamarGET tasks, this one receives raw XML text from llamarGET2 and
				// converts it to JSON itself with XmlParser.
				String tiempo = aplicacion.llamarGET2("http://www.aemet.es/xml/municipios/localidad_31201.xml","");
				JSONObject jsonObj = null;
						try {
							XmlParser xmlparser = new XmlParser();
							jsonObj = xmlparser.xmltojson(tiempo);
						} catch (JSONException e) {
							Log.e("JSON exception", e.getMessage());
							e.printStackTrace();
				        }
				// The forecast days are read from root > prediccion > dia. If parsing threw,
				// jsonObj is still null and this lookup throws too; the outer catch takes it and
				// aplicacion.tiempo keeps its previous value.
				aplicacion.tiempo = jsonObj.getJSONObject("root").getJSONObject("prediccion").getJSONArray("dia");
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The result is never read, since onPostExecute counts the task whatever happened
			// here.
			return 0;
		}
		
		protected void onPostExecute(Integer bytes) {
			try {
					// Runs on the main thread, so this increment and the check in
					// cargarSigPantalla never interleave with another task's.
					numerodehilosterminados++;
					System.out.println("Tiempo descagado");
					cargarSigPantalla();
			} catch (Exception e) {
			}
		}
    }

    private class TaskdescargarAgenda extends AsyncTask<String, Float, Integer> {

        protected void onPreExecute(){
        	 System.out.println("Descargando agenda..");
        }
		@Override
		protected Integer doInBackground(String... arg0) {
			try{
				System.out.println("Descargando agenda");
				// ----> Descargar AGENDA ACTUALIDAD PAMPLONA.
				
				String dia,mes,anio, dateString;
				Calendar calendar = Calendar.getInstance();
				Date date = calendar.getTime();
				
				// Each pattern pads to a fixed width, so day 5 becomes "05" and month 3 becomes
				// "03".
				SimpleDateFormat simpleDayDateFormat = new SimpleDateFormat("dd", Locale.getDefault());
				SimpleDateFormat simpleMonthDateFormat = new SimpleDateFormat("MM", Locale.getDefault());
				SimpleDateFormat simpleYearDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
				
				dia = simpleDayDateFormat.format(date);
				mes = simpleMonthDateFormat.format(date);
				anio = simpleYearDateFormat.format(date);
				
				// For day 5 of month 3 this gives "dia=05&mes=03&anyo=" followed by the four-digit
				// year, so the agenda is requested for the current date only.
				dateString = "dia="+dia+"&mes="+mes+"&anyo="+anio;
				String res = aplicacion.llamarGET2("http://www.pamplona.es/srv/agenda/lista_agenda_xml.aspx?"+dateString,"");
				JSONObject jsonObj = null;
				try {
					XmlParser xmlparser = new XmlParser();
					jsonObj = xmlparser.xmltojson(res);					
				}catch (JSONException e) {
					Log.e("JSON exception", e.getMessage());
					e.printStackTrace();
		        }
				// XmlParser may yield datos either as an array or as a single object. Both shapes
				// are stored as a JSONArray so readers of agenda_eventos handle one type. Any
				// other type leaves agenda_eventos unchanged.
				Object aux = jsonObj.getJSONObject("agenda").get("datos");
				if(aux instanceof JSONArray) {
					aplicacion.agenda_eventos = jsonObj.getJSONObject("agenda").getJSONArray("datos");
				
		        } else if(aux instanceof JSONObject) {
		        	aplicacion.agenda_eventos = new JSONArray().put(jsonObj.getJSONObject("agenda").getJSONObject("datos"));
		        
		        }
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try {
					numerodehilosterminados++;
					cargarSigPantalla();
			} catch (Exception e) {
			}
		}
    }
    
    private class TaskdescargarPuntosTuristicos extends AsyncTask<String, Float, Integer> {

        protected void onPreExecute(){

        }

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando puntos turisticos");
			try{
				System.out.println("Puntos turísticos");
				// llamarGET takes the URL and a file name and returns a parsed JSONObject or null.
				// A null result becomes an empty array below, so puntos_turisticos still ends up
				// as a list.
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=201&tipo=puntos&idioma="+aplicacion.idiomaDispotivo(),"puntosturisticos.xml");
				if(jsonObj!=null){						
					aplicacion.puntos_turisticos = jsonObj.getJSONObject("fs").getJSONArray("f");
					// Photos are fetched only when connected; the list itself is stored either
					// way.
					if(aplicacion.conectado){
						for(int i=0;i<aplicacion.puntos_turisticos.length();i++){
							JSONObject nombrefotos = ((JSONObject) aplicacion.puntos_turisticos.get(i)).getJSONObject("fotos");
							String[] fotos = new String[0];
							// fotos.text holds a comma-separated list, so "a.jpg,b.jpg" gives two
							// downloads. Without text the array stays empty and nothing is
							// fetched.
							if (nombrefotos.optString("text") != ""){
								  fotos = nombrefotos.getString("text").split(",");
							}
							for(int j=0;j<fotos.length;j++){
								descargarImagen(fotos[j]);
							}
						}
					}
				}else{							
					aplicacion.puntos_turisticos = new JSONArray();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarRutas extends AsyncTask<String, Float, Integer> {

        protected void onPreExecute(){

        }

		@Override
		protected Integer doInBackground(String... arg0) {
			System.out.println("Descargando rutas");
		    try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=200&tipo=recorridos&idioma="+aplicacion.idiomaDispotivo(),"rutas.xml");				
				if(jsonObj!=null){						
					// Routes are stored as the f array under fs, like points of interest.
					aplicacion.rutas = jsonObj.getJSONObject("fs").getJSONArray("f");
					if(aplicacion.conectado){
						for(int i=0;i<aplicacion.rutas.length();i++){
							// Here the photo text is split with no empty check. An empty string
							// splits into a single "" entry, which descargarImagen skips.
							String[] fotos = ((JSONObject)aplicacion.rutas.get(i)).getJSONObject("fotos").getString("text").split(",");
							for(int j=0;j<fotos.length;j++){
								descargarImagen(fotos[j]);
							}
						}
					}
				}else{
					aplicacion.rutas = new JSONArray();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarImprescindibles extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando imprescindibles");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=204&tipo=imprescindibles&idioma="+aplicacion.idiomaDispotivo(),"imprescindibles.xml");				
				if(jsonObj!=null){						
					// This list sits deeper than the others: fs > f, read as a single object, >
					// puntos > punto.
					aplicacion.imprescindibles = jsonObj.getJSONObject("fs").getJSONObject("f").getJSONObject("puntos").getJSONArray("punto");
				}else{
					aplicacion.imprescindibles = new JSONArray();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarQuehaceren extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando que hacer en");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=203&tipo=quehacer&idioma="+aplicacion.idiomaDispotivo(),"quehaceren.xml");				
				if(jsonObj!=null){						
					// Stored as the f array under fs, and no photos are downloaded for this list.
					aplicacion.quehaceren = jsonObj.getJSONObject("fs").getJSONArray("f");
				}else{
					aplicacion.quehaceren = new JSONArray();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarDestacados extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando destacados");
			try{
				// This feed has its own URL with no language parameter, and it holds one destacado
				// object rather than a list.
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/turismo/destacados.asp","destacados.xml");				
	    		if(jsonObj!=null){				
					aplicacion.destacadoonline = jsonObj.getJSONObject("destacados").getJSONObject("destacado");
					if(aplicacion.conectado){
						// Only the single image named in imagen.text is downloaded, and only when
						// connected. An empty name is skipped by descargarImagen.
						String aux = aplicacion.destacadoonline.getJSONObject("imagen").getString("text");
						descargarImagen(aux);		
					}
				}else{
					// An empty JSONObject keeps destacadoonline the same type it has on success.
					aplicacion.destacadoonline = new JSONObject();
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
    		return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarCallejero extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando callejero");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://www.pamplona.es/opendatadocs/P3120100G/territorio/callejero-tramero/121.xml","callejero.xml");				
	    		if(jsonObj!=null){											
						// Each calle's nombre is copied to the same index, so calles[i] is the
						// name of callejero entry i. The array is sized from the list first so
						// every index is filled.
						aplicacion.callejero = jsonObj.getJSONObject("callejero").getJSONArray("calle");
						aplicacion.calles = new String[aplicacion.callejero.length()];
						for(int i=0;i<aplicacion.callejero.length();i++){
							aplicacion.calles[i] = aplicacion.callejero.getJSONObject(i).getString("nombre");
						}	
				}else{
					aplicacion.callejero = new JSONArray();
				}	
			}catch(Exception e){
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarRestaurantes extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando restaurantes");
			try{
				// The tipo=fichas feeds keep the whole fs object rather than its f array, so
				// readers of restaurantes navigate from fs themselves. Between these tasks only
				// the id, the file name and the target field change.
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=200&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"restaurantes.xml");				
				if(jsonObj!=null){						
					aplicacion.restaurantes = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.restaurantes = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarBares extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando bares");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=206&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"baress.xml");				
				if(jsonObj!=null){						
					// Same fichas pattern as restaurants. A null result from llamarGET gives an
					// empty object in bares.
					aplicacion.bares = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.bares = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarCafeterias extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando cafeterias");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=207&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"cafeterias.xml");				
				if(jsonObj!=null){						
					// A response without fs makes getJSONObject throw JSONException, which is
					// caught below. cafeterias then keeps whatever it held before, and the task is
					// still counted.
					aplicacion.cafeterias = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.cafeterias = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarHoteles extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando hoteles");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=208&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"hoteles.xml");				
				if(jsonObj!=null){						
					// Stored in hoteles; the catch below leaves the previous value if the lookup
					// or request throws.
					aplicacion.hoteles = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.hoteles = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarHostales extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando hostales");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=210&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"hostales.xml");				
				if(jsonObj!=null){						
					// Stored in hostales, again as the whole fs object.
					aplicacion.hostales = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.hostales = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarApartamentos extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando apartamentos");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=211&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"apartamentos.xml");				
				// String concatenation prints a null result as "jsonObjnull", so this line runs
				// safely before the null check.
				System.out.println("jsonObj"+jsonObj);
				if(jsonObj!=null){						
					aplicacion.apartamentos = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.apartamentos = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarPensiones extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando pensiones");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=209&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"pensiones.xml");				
				if(jsonObj!=null){						
					// Stored in pensiones; a null result becomes an empty object.
					aplicacion.pensiones = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.pensiones = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarAlbergues extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando albergues");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=212&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"albergues.xml");				
				if(jsonObj!=null){						
					// Stored in albergues as the fs object. No photos are fetched for any fichas
					// feed.
					aplicacion.albergues = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.albergues = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarMuseos extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando museos");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=213&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"museos.xml");				
				if(jsonObj!=null){						
					// Stored in museos; an exception leaves the field untouched, and the task
					// still counts toward the threshold.
					aplicacion.museos = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.museos = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarCines extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando cines");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=214&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"cines.xml");				
				if(jsonObj!=null){						
					// Stored in cines as the fs object.
					aplicacion.cines = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.cines = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarCentrosculturales extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando centros culturales");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=215&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"centrosculturales.xml");				
				if(jsonObj!=null){						
					// Stored in centrosculturales; a null result becomes an empty object.
					aplicacion.centrosculturales = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.centrosculturales = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarHospitales extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando hospitales");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=216&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"hospitales.xml");				
				if(jsonObj!=null){						
					// Stored in hospitales as the fs object.
					aplicacion.hospitales = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.hospitales = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarCentrosdecongresos extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando centros de congresos");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=217&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"centrosdecongresos.xml");				
				if(jsonObj!=null){						
					// The field is named centroscongresos, while the file name passed is
					// centrosdecongresos.xml.
					aplicacion.centroscongresos = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.centroscongresos = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarGasolineras extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando gasolineras");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=218&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"gasolineras.xml");				
				if(jsonObj!=null){						
					// Stored in gasolineras; a null result becomes an empty object.
					aplicacion.gasolineras = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.gasolineras = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarAparcamientos extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando aparcamientos");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=219&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"aparcamientos.xml");				
				if(jsonObj!=null){						
					// Stored in aparcamientos as the fs object.
					aplicacion.aparcamientos = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.aparcamientos = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarEstaciones extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando estaciones");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=220&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"estaciones.xml");				
				if(jsonObj!=null){						
					// Stored in estaciones; an exception leaves the previous value.
					aplicacion.estaciones = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.estaciones = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarCorreos extends AsyncTask<String, Float, Integer> {

    	protected void onPreExecute(){

    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando correos");
			try{
				JSONObject jsonObj = aplicacion.llamarGET("http://movil.pamplona.es/damexml.asp?id=221&tipo=fichas&idioma="+aplicacion.idiomaDispotivo(),"correos.xml");				
				if(jsonObj!=null){						
					// Stored in correos, the last of the fichas feeds before transport.
					aplicacion.correos = jsonObj.getJSONObject("fs");
				}else{
					aplicacion.correos = new JSONObject();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }
    
    private class TaskdescargarTransportes extends AsyncTask<String, Float, Integer> {
    	protected void onPreExecute(){
    		System.out.println("Descargando transportes..");  
    	}

    	@Override
		protected Integer doInBackground(String... arg0) {
    		System.out.println("Descargando transportes");
			try{
				System.out.println("idioma: "+aplicacion.idiomaDispotivo());
				// Four fichas, ids 300 to 303, are requested one after another before the
				// connection check, each with the same file name comollegar2.xml.
				JSONObject xmlDictionarycll = aplicacion.llamarGET("http://movil.pamplona.es/verFichaXml.asp?idficha=300&idioma="+aplicacion.idiomaDispotivo(),"comollegar2.xml");
					
				JSONObject xmlDictionarycm = aplicacion.llamarGET("http://movil.pamplona.es/verFichaXml.asp?idficha=301&idioma="+aplicacion.idiomaDispotivo(),"comollegar2.xml");
								
				JSONObject xmlDictionarya = aplicacion.llamarGET("http://movil.pamplona.es/verFichaXml.asp?idficha=302&idioma="+aplicacion.idiomaDispotivo(),"comollegar2.xml");
								
				JSONObject xmlDictionarynb = aplicacion.llamarGET("http://movil.pamplona.es/verFichaXml.asp?idficha=303&idioma="+aplicacion.idiomaDispotivo(),"comollegar2.xml");

				if(aplicacion.conectado){
					// Fresh data is used unless the first load has already completed and
					// aplicacion.terminar is true. A flag of "1" with terminar false still
					// refreshes, while "1" with terminar true reads the saved copy.
					if(!aplicacion.getPrimeraVez().equals("1") || !aplicacion.terminar){
					    JSONArray trans = new JSONArray();
						trans.put(xmlDictionarycll);
						trans.put(xmlDictionarycm);
						trans.put(xmlDictionarya);
						trans.put(xmlDictionarynb);
						// Array order follows the requests, so ids 300, 301, 302 and 303 land at
						// indexes 0 to 3.
						aplicacion.transportes = trans;
						// Saves the array's JSON text under comollegar.xml. The read branches
						// below parse that same text back with new JSONArray, so the file holds
						// JSON despite its extension.
						aplicacion.writeXMLToFile(aplicacion.transportes.toString(), "comollegar.xml");
						for(int i=0;i<aplicacion.transportes.length();i++){
							// Each ficha keeps its photos under Ficha > fotos, one level deeper
							// than in the list feeds.
							JSONObject nombrefotos = ((JSONObject) aplicacion.transportes.get(i)).getJSONObject("Ficha").getJSONObject("fotos");
							String[] fotos = new String[0];
							if (nombrefotos.optString("text") != ""){
								fotos = nombrefotos.getString("text").split(",");
							}
							for(int j=0;j<fotos.length;j++){
								descargarImagen(fotos[j]);
							}
						}
					}else{
						// Reads the copy saved above. If none was saved or it isn't valid JSON,
						// the exception is logged and transportes keeps its previous value.
						String r = aplicacion.readXMLFromFile("comollegar.xml");
						JSONArray newJArray = new JSONArray(r);
						aplicacion.transportes = newJArray;
					}
				}else{
					// Offline, the four responses fetched above are discarded and the saved array
					// is used instead.
					String r = aplicacion.readXMLFromFile("comollegar.xml");
					JSONArray newJArray = new JSONArray(r);
					aplicacion.transportes = newJArray;
				}
			}catch (Exception e) {
				Log.d("Pamplona me gusta","Transportes: "+e.getMessage());
				e.printStackTrace();
			}
			return 0;
		}

		protected void onPostExecute(Integer bytes) {
			try{
					// This is the last task launched, but it is counted like any other, so
					// finishing first or last makes no difference to the threshold.
					numerodehilosterminados++;
					cargarSigPantalla();
			}catch(Exception e){}
		}
    }

}
