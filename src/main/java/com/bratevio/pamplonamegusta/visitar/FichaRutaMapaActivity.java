/*
 * Shows the selected route on a map: a marker for each of its stops found in the application's
 * puntos_turisticos, the route line drawn from its coordinate list, and a camera fitted to the
 * markers. The route id chooses both the marker icon and the line color, with one default for any
 * other id. markersids maps each marker id to its tourist point, so tapping an info window can
 * store that point in punto_seleccionado and open FichaVisitarActivity. Map setup runs only when
 * the map fragment returns a map.
 */
package com.bratevio.pamplonamegusta.visitar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FichaRutaMapaActivity extends SlidingFragmentActivity {

	private appApplication aplicacion;
	private GoogleMap mapView;
	
	/**
	 * Keyed by the map's marker id; filled in inicializarMapa and read by the info window
	 * listener.
	 */
	private HashMap<String,JSONObject> markersids = new HashMap<String,JSONObject>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ficha_ruta_mapa);
		
		aplicacion = (appApplication) this.getApplication();
		aplicacion.trackPageGoogleAnalytics(FichaRutaMapaActivity.this,"PaseosPorLaCiudadMapa");

		// getMap may return null; then inicializarMapa is skipped, leaving the title, markers and
		// line unset.
		mapView = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
		
		if (mapView!= null) {
			inicializarMapa();
			Log.d("TOTAL RECURSOS ", "TOTAL RECURSOS " + aplicacion.puntos_turisticos.length());
		} 
		
		cargarMenuyCuaderno();
		
	}

 public void inicializarMapa() {
		
		/** Inicialización del mapView **/
		
		mapView = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	    // Clearing first removes markers and lines left from any earlier call.
	    mapView.clear();
	    
	    LatLngBounds.Builder bc = new LatLngBounds.Builder();
	    
	    Drawable icono = getResources().getDrawable(R.drawable.marker_monumentos);
	    
	    String idruta = "";
	    
	    //MOSTRAR TÍTULO
		TextView titulo = (TextView) findViewById(R.id.titulo);
    	
    	try {
			titulo.setText(aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"));
			aplicacion.trackEventGoogleAnalytics(FichaRutaMapaActivity.this,"PaseosPorLaCiudadMapa", aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"), "" , 0);
		    
		} catch (Exception e) {titulo.setText("");}
	    
	    try {
	    	idruta = aplicacion.ruta_seleccionada.getJSONObject("id").getString("text");
		} catch (Exception e) {}
	    
    	
		// Ids 200, 201, 202 and 204 each have their own marker drawable; any other id, including
		// when the id could not be read, uses the default.
		if(idruta.equals("200")){
			icono = getResources().getDrawable(R.drawable.marker_ciudadela_murallas);
		}else if(idruta.equals("201")){
			icono = getResources().getDrawable(R.drawable.marker_paseo_arga);
		}else if(idruta.equals("202")){
			icono = getResources().getDrawable(R.drawable.marker_camino_santiago);
		}else if(idruta.equals("204")){
			icono = getResources().getDrawable(R.drawable.marker_sf_negro);
		}else{
			icono = getResources().getDrawable(R.drawable.marker_monumentos);
		}
	    
	    JSONObject aux;
	    
			
		try {
			// Each route stop id is looked up by a linear scan of puntos_turisticos, and stops
			// with no match get no marker; an exception outside the inner try ends the whole loop.
			for(int i=0;i<aplicacion.ruta_seleccionada.getJSONObject("puntos").getJSONArray("punto").length();i++){
				
				String puntoid = aplicacion.ruta_seleccionada.getJSONObject("puntos").getJSONArray("punto").getJSONObject(i).getString("text");
				
				for(int j=0;j<aplicacion.puntos_turisticos.length();j++){
					
					// Per-point try: an entry missing its id, coordinates or name is skipped and
					// the scan goes on.
					try {
						aux = (JSONObject) aplicacion.puntos_turisticos.get(j);
						if(aux.getJSONObject("id").getString("text").equals(puntoid)){
						
							// Coordinates are stored as text and parsed with Double.valueOf; the
							// icon drawable must be a BitmapDrawable for the cast to succeed.
							final Marker marker = mapView.addMarker(new MarkerOptions()
							.position(new LatLng(Double.valueOf(aux.getJSONObject("latitud").getString("text")), Double.valueOf(aux.getJSONObject("longitud").getString("text"))))
							.title(aux.getJSONObject("nombre").getString("text"))
							.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) icono).getBitmap())));
							bc.include(new LatLng(Double.valueOf(aux.getJSONObject("latitud").getString("text")), Double.valueOf(aux.getJSONObject("longitud").getString("text"))));
							markersids.put(marker.getId(), aux);
							
							try {
								
								// The camera is refitted after every marker with 50 px padding;
								// newLatLngBounds throws if the map view has no size yet, which
								// the catch handles by waiting for layout.
								mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(),50));
								
							}catch (Exception e) {
								// el mapa aún no tiene tamaño: se encuadra cuando termine el layout
								final View vistamapa = ((SupportMapFragment) getSupportFragmentManager()
										.findFragmentById(R.id.map)).getView();
							
								 if (vistamapa.getViewTreeObserver().isAlive()) {
								       vistamapa.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								           @Override
								           public void onGlobalLayout() {
								        	   
								        	   // Removes itself first so each registered listener
								        	   // fits the camera only once.
								        	   vistamapa.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								        	             
								        	   // bc is read when layout happens, so the bounds then
								        	   // cover every marker added by that time.
								        	   mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(),50));
								        	           
								           }
								       });
								   }
								Log.d("DA ERROR", "DA ERROR " + e.getMessage());
							}
							
							// The listener reads markersids at tap time, so it resolves any marker
							// this loop added.
							mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {	
								@Override
								public void onInfoWindowClick(final Marker marker) {
									try {
										
										aplicacion.punto_seleccionado = markersids.get(marker.getId());
										irFicha();
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						// Stops the scan at the first tourist point with this id.
						break;
						}
					} catch (Exception e) {}
				}
			}
		} catch (Exception e1) {}
	    
		// A missing coordenadas object throws here and is caught, so no line is drawn.
		try {
		//MOSTRAR LA RUTA
		if(aplicacion.ruta_seleccionada.getJSONObject("coordenadas").optString("text")!=null){
	    	PolylineOptions rectOptions = new PolylineOptions();
	    	
	    	// The line color follows the same route ids as the marker icon.
	    	if(idruta.equals("200")){
	    		rectOptions.color(Color.rgb(117, 147, 196));
	    	}else if(idruta.equals("201")){
	    		rectOptions.color(Color.rgb(108, 176, 88));
	    	}else if(idruta.equals("202")){
	    		rectOptions.color(Color.rgb(243, 177, 88));
	    	}else if(idruta.equals("204")){
	    		rectOptions.color(Color.rgb(220, 57, 51));
	    	}else{
	    		rectOptions.color(Color.rgb(165, 29, 124));
	    	}
	    	
	    	// Width in pixels.
	    	rectOptions.width(6);
	    	// A flat comma list of alternating longitude and latitude, e.g.
	    	// "-1.64,42.81,-1.65,42.82" yields points (42.81,-1.64) and (42.82,-1.65).
	    	String[] coordenadas=aplicacion.ruta_seleccionada.getJSONObject("coordenadas").optString("text").split(",");
	    	try {
	    		// pares longitud,latitud
	    		for(int i=0;i<coordenadas.length;i+=2){
	    			// With an odd count the last coordenadas[i+1] read goes out of range; the
	    			// catch then drops the whole line, as it does for any unparsable number.
	    			rectOptions.add(new LatLng( Double.valueOf(coordenadas[i+1]), Double.valueOf(coordenadas[i]) ));
	    		}

	    		mapView.addPolyline(rectOptions);
	    	} catch (Exception e1) {}

	    }
		} catch (JSONException e1) {
		}
	    
	    


	}
	
 
 private void irFicha(){
		Intent intent = new Intent(this, FichaVisitarActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Same sliding menu setup as the route detail screen, menu on the left and notebook on the
	 * right; must follow setContentView.
	 */
	private void cargarMenuyCuaderno(){
	//*************************** Creacion del menu lateral deslizable************	
			  
			  // customize the SlidingMenu
			  getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			  getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			  setBehindContentView(R.layout.menu);
			  getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
			  getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
			  getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
			  getSlidingMenu().setFadeDegree(0.35f);
			  setSlidingActionBarEnabled(false);
	//**********************************************************************************
		
	}
    
    public void micuaderno(View v){
		showSecondaryMenu();
	}
	
		
	public void irMenu(View v){	
		toggle();
	}
	
	/**
	 * Only records an analytics event with the route name; nothing is shared from this screen.
	 */
	public void compartir(View v){
		try {
			aplicacion.trackEventGoogleAnalytics(FichaRutaMapaActivity.this,"PaseosPorLaCiudadMapa", aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"), "" , 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Finishes this screen after starting the info screen, so back does not return to the map.
	 */
	public void info(View v){
		startActivity(new Intent(this, FichaRutaActivity.class));
		finish();
	}
	
	public void addCuaderno(View v){
		try {
			aplicacion.trackEventGoogleAnalytics(FichaRutaMapaActivity.this,"PaseosPorLaCiudadMapa", aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"), "" , 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the event and a long toast happen here; no notebook entry is created from the map.
		Toast.makeText(this, "En construcción", Toast.LENGTH_LONG).show();
	}
	
}
