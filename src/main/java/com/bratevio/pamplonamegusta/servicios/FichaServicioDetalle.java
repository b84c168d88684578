/*
 * Shows the detail sheet of the service held in the shared application state: the title comes from
 * field "a0", a header image is picked by the service type string, and a list pairs each "aN"
 * value with a label taken from that type's catalog. Left and right sliding menus are set up at
 * creation. The public methods taking a View handle sharing, directions, Street View and adding to
 * the notebook. Directions need a location fix: without one the comollegar flag is raised, and
 * locationChanged replays comoLlegar once a fix with nonzero latitude arrives.
 */
package com.bratevio.pamplonamegusta.servicios;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.agenda.Evento;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.GPSActivity;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaServicioDetalle extends SlidingFragmentActivity implements GPSActivity {
	ImageView img;
	TextView titulo;
	private appApplication aplicacion;
	/**
	 * Raised when directions were requested without a fix; locationChanged clears it and retries,
	 * so the retry runs at most once per request.
	 */
	private boolean comollegar;
	/**
	 * Drawable name matching the header image chosen in onCreate, used to build the shared image
	 * URI; stays null when the type matches none of the nine known strings.
	 */
	String img_compartir;
	
	/**
	 * Each row shows an Evento's tipo as the title and its elemento as the value.
	 */
	private class CustomAdapter extends ArrayAdapter<Evento> {
		
        private ArrayList<Evento> items;
        private LayoutInflater inflater;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<Evento> items) {

                super(context, textViewResourceId, items);
                this.items = items;
                // getSystemService is the outer activity's, since the adapter is an inner class.
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call and convertView is never reused.
                View view = inflater.inflate(R.layout.custom_row_view_evento, null);
                try{
                	Evento event = items.get(position);
                	TextViewPlus titulo = (TextViewPlus) view.findViewById(R.id.titulo);
                	TextViewPlus elemento = (TextViewPlus) view.findViewById(R.id.elemento);
                	System.out.println("elementooo----------: "+event.getElemento()+"--"+event.getTipo());
                	// A row whose element is null or only spaces keeps the layout's own text.
                	if (event.getElemento()!=null && event.getElemento().trim().length()>0){
	                	titulo.setText(event.getTipo());
	                	elemento.setText(event.getElemento());
                	}
                }catch(Exception e){
                	e.printStackTrace();
                }
                return view;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.servicios_detalle);
		// The application object holds the shared state read here: the selected service JSON, its
		// type string and one catalog JSON per type.
		aplicacion=(appApplication)this.getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "FichaServicios");
		
		cargarMenuyCuaderno();
		
		titulo = (TextView)findViewById(R.id.tituloServicio);
		img = (ImageView)findViewById(R.id.imagenServicio);
		// A missing "a0" throws JSONException, which leaves the layout's title text and skips the
		// analytics event.
		try {
			titulo.setText(aplicacion.servicio_seleccionado.getString("a0"));
		
			aplicacion.trackEventGoogleAnalytics(this,"FichaServicios", aplicacion.servicio_seleccionado.getString("a0"), "", 0);
		} catch (Exception e) {
			Log.d("PMG","Exception setTexto: "+e.getMessage());
		}
		
		System.out.println("servicio seleccionado: "+aplicacion.servicio_seleccionado);
		// The same type strings are matched again in cargarListado; a new type needs a branch in
		// both places.
		if (aplicacion.tiposerviciosseleccionado.equals("museos")) {
		
			img.setImageResource(R.drawable.museo2);
			img_compartir="museo2";
		}
		else if (aplicacion.tiposerviciosseleccionado.equals("cines")) {
		
			img.setImageResource(R.drawable.cine3);
			img_compartir="cine3";
		}
		else if (aplicacion.tiposerviciosseleccionado.equals("centrosculturales")) {
		
			img.setImageResource(R.drawable.centro_cultural);
			img_compartir="centro_cultural";
			
		}
		else if (aplicacion.tiposerviciosseleccionado.equals("hospitales")) {

			img.setImageResource(R.drawable.hospital1);
			img_compartir="hospital1";
		}
		
		else if (aplicacion.tiposerviciosseleccionado.equals("centrosdecongresos")) {
		
			img.setImageResource(R.drawable.centro_congresos2);
			img_compartir="centro_congresos2";
		}
		
		else if (aplicacion.tiposerviciosseleccionado.equals("gasolineras")) {
		
			img.setImageResource(R.drawable.gasolinera2);
			img_compartir="gasolinera2";
		}
		else if (aplicacion.tiposerviciosseleccionado.equals("aparcamientos")) {
		
			img.setImageResource(R.drawable.aparcamiento1);
			img_compartir="aparcamiento1";
		}
		else if (aplicacion.tiposerviciosseleccionado.equals("estaciones")) {
		
			img.setImageResource(R.drawable.estacion1);
			img_compartir="estacion1";
			
		}
		else if (aplicacion.tiposerviciosseleccionado.equals("correos")) {
		
			img.setImageResource(R.drawable.correos);
			img_compartir="correos";
		}
		
		ArrayList<Evento> todos = cargarListado();
		 ListView lista = (ListView) findViewById(R.id.listaServicios); 
		 CustomAdapter adapter = new CustomAdapter(this, R.layout.custom_row_view_evento, todos);
		 
		
		lista.setAdapter(adapter);
		
	}
	
	
	/**
	 * Finds the type's catalog array at cs.c, then for index i reads value "a(i+1)" and labels it
	 * with the "n" of catalog entry i. Example: i=0 reads "a1" with campos[0].n; i=18 and i=19
	 * would read "a19" and "a20", the coordinates, so they are skipped.
	 */
	private ArrayList<Evento> cargarListado(){
		
		ArrayList<Evento> devolver = new ArrayList<Evento>();
		// Empty by default, so for an unknown type every non-empty value fails in getJSONObject(i)
		// and the list comes back empty.
		JSONArray campos = new JSONArray();
		System.out.println("tipo servicio: "+aplicacion.tiposerviciosseleccionado);
		
		System.out.println("hospital "+aplicacion.hospitales);
		// Diagnostic output of the hospitals catalog whatever the selected type; a failure is only
		// printed.
		try {
			System.out.println("hospital2 "+aplicacion.hospitales.getJSONObject("cs").getJSONArray("c"));
		} catch (JSONException e2) {
			System.out.println("errorrrrr");
			e2.printStackTrace();
		}
		try {
			System.out.println("---"+aplicacion.tiposerviciosseleccionado);
			if (aplicacion.tiposerviciosseleccionado.equals("museos")) {
				campos=aplicacion.museos.getJSONObject("cs").getJSONArray("c");
			
			}
			else if (aplicacion.tiposerviciosseleccionado.equals("cines")) {
			
				campos=aplicacion.cines.getJSONObject("cs").getJSONArray("c");
			}
			else if (aplicacion.tiposerviciosseleccionado.equals("centrosculturales")) {
			
				campos=aplicacion.centrosculturales.getJSONObject("cs").getJSONArray("c");
			}
			else if (aplicacion.tiposerviciosseleccionado.equals("hospitales")) {
	
				campos=aplicacion.hospitales.getJSONObject("cs").getJSONArray("c");
			}
			
			else if (aplicacion.tiposerviciosseleccionado.equals("centrosdecongresos")) {
			
				campos=aplicacion.centroscongresos.getJSONObject("cs").getJSONArray("c");
			}
			
			else if (aplicacion.tiposerviciosseleccionado.equals("gasolineras")) {
			
				campos=aplicacion.gasolineras.getJSONObject("cs").getJSONArray("c");
			}
			else if (aplicacion.tiposerviciosseleccionado.equals("aparcamientos")) {
			
				campos=aplicacion.aparcamientos.getJSONObject("cs").getJSONArray("c");
			}
			else if (aplicacion.tiposerviciosseleccionado.equals("estaciones")) {
			
				campos=aplicacion.estaciones.getJSONObject("cs").getJSONArray("c");
				
			}
			else if (aplicacion.tiposerviciosseleccionado.equals("correos")) {
			
				campos=aplicacion.correos.getJSONObject("cs").getJSONArray("c");
			}
			
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The bound is the number of keys in the selected object, which also counts "a0" and "a";
		// keys beyond the last "aN" simply throw and are skipped.
		for (int i=0; i<aplicacion.servicio_seleccionado.length(); i++) {
			//a19 y a20 son las coordenadas, no se listan
    		if (i!=18 && i!=19) 
    		{
	    		try {
	    			String texto = "a"+(i+1);
	    			String tipo ="";
	    			
	    			texto = aplicacion.servicio_seleccionado.getString(texto);

	    			// Empty values produce no row.
	    			if (texto.length()>0) {
	    				tipo = campos.getJSONObject(i).getString("n");
	        			devolver.add(new Evento(tipo, texto));
		    		}
	    			
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			System.out.println("excepcion en cargarlistado");
	    		}
    		}
    	}
		
		return devolver;
	}
	
	private void cargarMenuyCuaderno(){
		//Menu izquierda
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.menu);
		
		//Cuaderno derecha
		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
		
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		
		setSlidingActionBarEnabled(false);
		
	}
	
	public void micuaderno(View v) {
		
		// Opens the right-hand notebook menu.
		this.showSecondaryMenu();
	}

	
	public void irMenu(View v) {
		// Opens or closes the left menu.
		this.toggle();
	}

	public void compartir(View v) {
		// Stays null when "a0" is missing, and is then sent as the text extra.
		String texto = null;
		try {
			texto = aplicacion.servicio_seleccionado.getString("a0");
		} catch (JSONException e) {
			System.out.println("error en compartir");
			e.printStackTrace();
		}
		
		// android.resource URI naming the drawable chosen in onCreate, so the shared image matches
		// the header.
		Uri imageUri = Uri.parse("android.resource://"+this.getPackageName()+"/drawable/"+img_compartir);
		
		
		  Intent shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
          shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pamplona me gusta");
          shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
          shareIntent.setType("image/jpeg");
          // Lets the app chosen in the chooser read the resource URI.
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          startActivity(Intent.createChooser(shareIntent, "Pamplona me gusta"));
		
		
	}
	public void comoLlegar(View v) {
		// Missing coordinates leave empty strings, which are passed on as they are.
		String latitud="";
		String longitud="";
		try {
			latitud = aplicacion.servicio_seleccionado.getString("a19");
			longitud = aplicacion.servicio_seleccionado.getString("a20");
		} catch (Exception e) {
			
		}
		// A latitude of exactly 0 is taken as no fix; the flag is raised first so the later
		// locationChanged call can replay this request.
		if(aplicacion.getLocationlistener().getLatitude() == 0){
			comollegar=true;
			aplicacion.getLocationlistener().noUbicacion(this, true);
		}
		else{
			aplicacion.comoLlegar(this,"ComoLlegarFichaServicio", titulo.getText().toString(), latitud, longitud);
		}
		
	}
	public void streetView(View v) {
		String latitud="";
		String longitud="";
		try {
			latitud = aplicacion.servicio_seleccionado.getString("a19");
			longitud = aplicacion.servicio_seleccionado.getString("a20");
		} catch (Exception e) {
			
		}
		// Unlike comoLlegar, no location fix is checked here.
		aplicacion.streetView(this, "StreetViewFichaServicio",titulo.getText().toString(),latitud,longitud);
		
	}
	/**
	 * Builds a notebook record with name, type, identifier and coordinates; if any of the four
	 * keys read is missing, the catch ends the call silently and nothing is added.
	 */
	public void addCuaderno(View v) {
		
		String nombre;
		String identificador;
		String latitud;
		String longitud;
		try {
			nombre = aplicacion.servicio_seleccionado.getString("a0");
			identificador = aplicacion.servicio_seleccionado.getString("a");
			latitud = aplicacion.servicio_seleccionado.getString("a19");
			longitud = aplicacion.servicio_seleccionado.getString("a20");
			JSONObject recurso = new JSONObject();
			recurso.put("nombre", nombre);
			recurso.put("tipo", aplicacion.tiposerviciosseleccionado);
			recurso.put("identificador", identificador);
			recurso.put("latitud", latitud);
			recurso.put("longitud", longitud);
			aplicacion.addCuaderno(recurso);
			// Setting the secondary menu again inflates R.layout.cuaderno afresh after the record
			// is added.
			getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
			
			aplicacion.trackEventGoogleAnalytics(this,"AddCuadernoServicios", nombre, "", 0);
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Only request code 2 is acted on; the result code and data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the location settings: wait for the fix that replays comoLlegar.
		if (requestCode == 2)
			aplicacion.getLocationlistener().esperandoUbicacion(this, true);
	}

	/**
	 * Arguments come as longitude then latitude; the flag is cleared before comoLlegar(null) runs,
	 * so later updates do not repeat the request, and null is passed because comoLlegar does not
	 * use its View.
	 */
	@Override
	public void locationChanged(double longitude, double latitude) {
		if(comollegar && latitude != 0){
			comollegar=false;
			comoLlegar(null);
			
		}
		
	}
}
