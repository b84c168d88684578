package com.bratevio.pamplonamegusta.visitar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bratevio.pamplonamegusta.appApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class RutasporlaciudadActivity extends SlidingFragmentActivity{

	//Variable global a la aplicación
	private appApplication aplicacion;
		
	@Override
	public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.rutasporlaciudad);

	        //Creamos la variable "aplicacion" que contiene todas nuestras variables globales
	        aplicacion = (appApplication)this.getApplication();
	        aplicacion.trackPageGoogleAnalytics(this, "PaseosPorLaCiudad");
	        
	        //GENERAR LA LISTA DE RUTAS
	        //CREAMOS UNA LISTA DE OBJETOS PARA ALMACENAR LAS RUTAS
	        ArrayList<JSONObject> rutas = new ArrayList<JSONObject>();
	        	                
	        //RECORREMOS EL ARRAYJSON AÑADIENDO LOS ELEMENTOS AL NUEVO ARRAYLIST
	        try {
		        // Each route is copied on its own. A failure on one entry is logged with its index
		        // and the loop moves on to the rest.
		        for(int i=0; i<aplicacion.rutas.length(); i++){
		            try {
		            	// optJSONObject returns null for entries that are not objects, so those
		            	// are skipped. getJSONObject then runs only on entries already known to be
		            	// objects.
		            	if(aplicacion.rutas.optJSONObject(i) != null) rutas.add(aplicacion.rutas.getJSONObject(i));
		            } catch (Exception e) {
		    			Log.d("PMG", "Exception add ruta: " + i);
		            }
	            }	
	        } catch (Exception e) {

	        }
	        
	        //INICIALIZAR EL ADAPTADOR
	        CustomAdapter adapterv = new CustomAdapter(this, R.layout.custom_row_view, rutas);
	        ListView myListv = (ListView)findViewById(R.id.listView1);
	        myListv.setAdapter(adapterv);
	        
			
			//CARGAMOS EL MENU Y CUADERNO
			cargarMenuyCuaderno();
		}

		//FUNCION QUE PREPARA EL MENU Y EL CUADERNO
		private void cargarMenuyCuaderno(){
			// LEFT_RIGHT is needed for the secondary panel set below to open at all.
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			setBehindContentView(R.layout.menu);
			getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
			// customize the SlidingMenu
			getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
			getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
			getSlidingMenu().setFadeDegree(0.35f);
			setSlidingActionBarEnabled(false);
		}
		
		//AÑADIMOS LA FUNCION PARA LLAMAR AL CUADERNO MAS ADELANTE
		public void micuaderno(View v){
			// Opens the right-hand panel loaded from R.layout.cuaderno.
			showSecondaryMenu();
		}

		//AÑADIMOS LA FUNCION PARA IR AL MENU PRINCIPAL
		public void irMenu(View v){
			// Opens or closes the left-hand panel loaded from R.layout.menu.
			toggle();
		}
		
		/**
		 * Adapter that shows each route object from the list with its first photo and its "nombre"
		 * text.
		 */
		private class CustomAdapter extends ArrayAdapter<JSONObject> {
			private ArrayList<JSONObject> items;
			private LayoutInflater inflater;

			public CustomAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items) {
				super(context, textViewResourceId, items);
				this.items = items;
				inflater=(LayoutInflater)RutasporlaciudadActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Final so the click listener below can capture this row's route.
				final JSONObject o = items.get(position);
	
				
					View view = inflater.inflate(R.layout.custom_row_view, null);
					
					ImageView img = (ImageView)view.findViewById(R.id.icono);
					try {
						// "fotos.text" holds a comma-separated list and only its first entry
						// becomes the row icon. A missing "fotos" throws and is caught, leaving
						// the layout's own icon.
						String[] fotos = o.getJSONObject("fotos").getString("text").split(",");
		        		Bitmap imagen = aplicacion.loadImage(fotos[0]);	//Parseamos y cargamos la primera foto del array
		        		// A null from loadImage also leaves the layout's icon in place.
		        		if(imagen != null) {
		        		img.setImageBitmap(imagen);
		        		}
		            } catch (Exception e) {
		            	Log.d("PMG", "Exception setImage: " + e.getMessage());
		            }
					
					try {
			            TextView nombre = (TextView)view.findViewById(R.id.text);
			            nombre.setText(o.getJSONObject("nombre").getString("text"));
		            } catch (Exception e) {
		            	Log.d("PMG", "Exception setImage: " + e.getMessage());
		            }
					
				    //Establecer la escucha en la entrada de la lista
				    view.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// The chosen route reaches FichaRutaActivity through the application
							// object, not the Intent. It must be set before the activity starts.
							aplicacion.ruta_seleccionada = o;
							//Abrimos la ficha de la ruta
							Intent intent = new Intent(getBaseContext(),FichaRutaActivity.class);
							startActivityForResult(intent, 0);
						}
				    });				
				return view;
			}
		}	
}
