/*
 * Shows the detail sheet for the place held in aplicacion.recursodormirseleccionado. The first
 * entry of aplicacion.tiposrecursos picks the header image, the image name used for sharing, and
 * the type schema whose "cs"/"c" list labels each field. cargarListado pairs each schema label
 * with the place's matching "a"+(i+1) value, and CustomAdapter draws those pairs as rows. The
 * button handlers share the name, open routing or Street View from the "a19"/"a20" coordinates,
 * and add the place to the notebook. If no location fix exists, comoLlegar sets comollegar and
 * asks for a location, and locationChanged replays the request once a non-zero latitude arrives.
 */
package com.bratevio.pamplonamegusta.dormirycomer;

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

/**
 * Implements locationChanged from GPSActivity, which replays a route request that was waiting for
 * a location fix.
 */
public class FichaDormirycomer extends SlidingFragmentActivity implements GPSActivity{
	private appApplication aplicacion;
	/**
	 * Header view; its text, the place name, is what comoLlegar and streetView pass on.
	 */
	TextView titulo;
	/**
	 * Drawable name of the header image, which compartir turns into an android.resource URI. It
	 * stays null when the type matches none of the cases below.
	 */
	String img_compartir;
	/**
	 * True while a route request is waiting for a location fix; locationChanged clears it.
	 */
	private boolean comollegar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ficha_dormirycomer);
		aplicacion=(appApplication)getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "FichaDormirYComer");
		
		comollegar=false;
		
		titulo=(TextView)findViewById(R.id.titulo);
		ImageView img=(ImageView)findViewById(R.id.imagenRecurso);
		
		
		try {
			// If "a0" is missing, the exception is logged, the title keeps its layout text, and
			// setup continues.
			titulo.setText(aplicacion.recursodormirseleccionado.getString("a0"));
			aplicacion.trackEventGoogleAnalytics(this, "FichaDormirYComer",aplicacion.recursodormirseleccionado.getString("a0") , "", 0);
		} catch (Exception e) {Log.d("PMG","Exception setTexto: "+e.getMessage());}
		
		String tipo="";
		// Only the first type is read. If the array is empty, tipo stays "", no case matches, and
		// the image is left as the layout sets it.
		try {tipo=aplicacion.tiposrecursos.getString(0);} catch (Exception e) {}
		if (tipo.equals("restaurantes")){
			img.setImageResource(R.drawable.restaurantes);
			img_compartir="restaurantes";
		}
		else if (tipo.equals("bares")){
			img.setImageResource(R.drawable.pantalla_de_carga5_y_bares);
			img_compartir="pantalla_de_carga5_y_bares";
		}
		else if (tipo.equals("cafeterias")){
			img.setImageResource(R.drawable.cafeteria1);
			img_compartir="cafeteria1";
		}
		else if (tipo.equals("hoteles")){
			img.setImageResource(R.drawable.hotel2);
			img_compartir="hotel2";
		}
		else if (tipo.equals("hostales")){
			img.setImageResource(R.drawable.hostal1);
			img_compartir="hostal1";
		}
		else if (tipo.equals("apartamentos")){
			img.setImageResource(R.drawable.apartamento);
			img_compartir="apartamento";
		}
		else if (tipo.equals("pensiones")){
			img.setImageResource(R.drawable.pension);
			img_compartir="pension";
		}
		else if (tipo.equals("albergues")){
			img.setImageResource(R.drawable.albergue);
			img_compartir="albergue";
		}
		
		cargarMenuyCuaderno();
		
		ArrayList<Evento> todos = cargarListado();
		
		
		
		ListView lista = (ListView) findViewById(R.id.lista);
		CustomAdapter adapter = new CustomAdapter(this, R.layout.custom_row_view_evento, todos);
		lista.setAdapter(adapter);
	}
	
	/**
	 * Schema entry i in "cs"/"c" describes the place key "a"+(i+1), because "a0" is the name shown
	 * in the title. For example, i=0 takes its label from c[0].n and its value from a1. Indexes 18
	 * and 19 map to a19 and a20, the coordinates used by the map buttons, and are left out. If the
	 * type matches no case, campos stays empty and the list is empty.
	 */
	private ArrayList<Evento> cargarListado(){
		ArrayList<Evento> devolver=new ArrayList<Evento>();
		JSONArray campos = new JSONArray();
		
		try {
			String tipo=aplicacion.tiposrecursos.getString(0);
			if (tipo.equals("restaurantes"))
				campos=aplicacion.restaurantes.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("bares"))
				campos=aplicacion.bares.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("cafeterias"))
				campos=aplicacion.cafeterias.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("hoteles"))
				campos=aplicacion.hoteles.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("hostales"))
				campos=aplicacion.hostales.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("apartamentos"))
				campos=aplicacion.apartamentos.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("pensiones"))
				campos=aplicacion.pensiones.getJSONObject("cs").getJSONArray("c");
			else if (tipo.equals("albergues"))
				campos=aplicacion.albergues.getJSONObject("cs").getJSONArray("c");
		} catch (Exception e) {}
		
		for (int i=0;i<campos.length();i++){
			if (i!=18 && i!=19){
				try {
					// A missing key throws, and the catch skips only that field. Empty values add
					// no row.
					String texto=aplicacion.recursodormirseleccionado.getString("a"+(i+1));
					if (texto.length()>0)
						devolver.add(new Evento(campos.getJSONObject(i).getString("n"), texto));
				} catch (Exception e) {}
			}
		}
		
		return devolver;
	}
	
	private void cargarMenuyCuaderno(){
		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		// Unlike the search screen, a swipe anywhere on the content opens the side panels here.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// set the Behind View
		setBehindContentView(R.layout.menu);
		menu.setSecondaryMenu(R.layout.cuaderno);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		setSlidingActionBarEnabled(false);
	}

	//BOTONES
		public void micuaderno(View v){
			showSecondaryMenu();
		}
		public void irMenu(View v){
			toggle();
		}
		
		/**
		 * Sends the place name as text, plus the header drawable as an attached stream, through
		 * the system chooser. texto stays null if "a0" is missing.
		 */
		public void compartir(View v){
			String texto = null;
			try {
				texto = aplicacion.recursodormirseleccionado.getString("a0");
			} catch (JSONException e) {
				System.out.println("error en compartir");
				e.printStackTrace();
			}
		    
			Uri imageUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/"+img_compartir);
		    Intent shareIntent = new Intent();
		    shareIntent.setAction(Intent.ACTION_SEND);
		    shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
		    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pamplona me gusta");
		    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		    shareIntent.setType("image/jpeg");
		    // Lets the receiving app read the attached resource URI.
		    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    startActivity(Intent.createChooser(shareIntent, "Pamplona me gusta"));
		}
		
		/**
		 * The listener reporting a latitude of exactly 0 is treated as having no fix. In that case
		 * the request is parked in comollegar and noUbicacion is called. Otherwise routing runs
		 * with the place's coordinates as strings, which are empty if "a19" or "a20" is missing.
		 */
		public void comoLlegar(View v){
			String latitud = "";
			String longitud = "";
			try {
				latitud = aplicacion.recursodormirseleccionado.getString("a19");
				longitud = aplicacion.recursodormirseleccionado.getString("a20");
			} catch (Exception e) {}
			
			//aplicamos el como llegar
			if (aplicacion.getLocationlistener().getLatitude()==0){
				comollegar=true;
				aplicacion.getLocationlistener().noUbicacion(this, true);
			}
			else
				aplicacion.comoLlegar(this, "ComoLlegarFichaVisitar", titulo.getText().toString(), latitud, longitud);
		}
		
		public void streetView(View v){
			String latitud = "";
			String longitud = "";
			try {
				latitud = aplicacion.recursodormirseleccionado.getString("a19");
				longitud = aplicacion.recursodormirseleccionado.getString("a20");
			} catch (Exception e) {}
			
			// Unlike comoLlegar, this does not check the device location; it only passes the
			// place's coordinates.
			aplicacion.streetView(this, "StreetViewFichaVisitar", titulo.getText().toString(), latitud, longitud);
		}
		
		/**
		 * Builds a notebook entry from the place's name, id, coordinates and first type. Any
		 * missing key throws before aplicacion.addCuaderno runs, so nothing is added. After a
		 * successful add, setting the secondary menu again inflates the cuaderno layout afresh.
		 */
		public void addCuaderno(View v){
			try {
				String nombre=aplicacion.recursodormirseleccionado.getString("a0");
				String identificador=aplicacion.recursodormirseleccionado.getString("a");
				String latitud = aplicacion.recursodormirseleccionado.getString("a19");
				String longitud = aplicacion.recursodormirseleccionado.getString("a20");
				
				JSONObject recurso = new JSONObject();
				recurso.put("nombre", nombre);
				recurso.put("tipo", aplicacion.tiposrecursos.getString(0));
				recurso.put("identificador", identificador);
				recurso.put("latitud", latitud);
				recurso.put("longitud", longitud);
				
				aplicacion.addCuaderno(recurso);
				getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
				
				aplicacion.trackEventGoogleAnalytics(this, "AddCuadernoDormirYComer", nombre, "", 0);
				
			} catch (Exception e) {}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Back from the location settings: wait for the fix that replays comoLlegar.
			if (requestCode==2) aplicacion.getLocationlistener().esperandoUbicacion(this, true);
		}

		/**
		 * Parameters arrive longitude first. comollegar is cleared before the call, so later fixes
		 * do not repeat the route. comoLlegar receives a null View because it never reads its
		 * parameter.
		 */
		@Override
		public void locationChanged(double longitude, double latitude) {
			if (comollegar && latitude!=0.0){
				comollegar=false;
				comoLlegar(null);
			}
			
		}
	
	/**
	 * Draws each Evento as a label/value row. items is the same list passed to the ArrayAdapter
	 * constructor.
	 */
	private class CustomAdapter extends ArrayAdapter<Evento> {

		private ArrayList<Evento> items;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId, ArrayList<Evento> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
			this.inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.custom_row_view_evento, null);
			try {     
		        Evento event = items.get(position);
		        TextViewPlus titulo = (TextViewPlus) view.findViewById(R.id.titulo);
		        TextViewPlus elemento = (TextViewPlus) view.findViewById(R.id.elemento);
		        
		        System.out.println("elementooo: "+event.getElemento());
		        // cargarListado drops only zero-length values, so whitespace-only ones reach this
		        // point. They are caught here and leave the row's text as the layout sets it.
		        if(event.getElemento() !=null && event.getElemento().trim().length() > 0){
		        	titulo.setText(event.getTipo());
		        	elemento.setText(event.getElemento());
		        }
		    } 
		    catch (Exception e) {
		        e.printStackTrace();
		    }
		    
		    return view;

		}

	}
	
}
