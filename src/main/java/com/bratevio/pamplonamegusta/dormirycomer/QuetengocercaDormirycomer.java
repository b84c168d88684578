/*
 * Shows the user's position and nearby places to sleep and eat on a Google map, inside an activity
 * with a left menu and a right-hand secondary menu. onCreate makes sure the shared location
 * listener exists, then either reports that there is no fix yet or draws the map. inicializarMapa
 * reads eight place lists held on the application object, adds a marker for each entry, and
 * remembers which JSON entry belongs to which marker id. Tapping a place's info window copies that
 * entry and its category onto the application object and opens the detail screen. The map is
 * redrawn from scratch whenever locationChanged receives a non-zero latitude.
 */
package com.bratevio.pamplonamegusta.dormirycomer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.GPSActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuetengocercaDormirycomer extends SlidingFragmentActivity implements GPSActivity{
	/**
	 * Shared application state: the location listener, the place lists read by inicializarMapa,
	 * and the selection fields written when an info window is tapped.
	 */
	private appApplication aplicacion;
	private GoogleMap mapView;
	/**
	 * Maps each place marker's id to the JSON entry it was built from, so the info-window listener
	 * can get the entry back; emptied at the start of every redraw.
	 */
	private HashMap<String, JSONObject> markersids= new HashMap<String, JSONObject>();
	/**
	 * Id of the user's own marker, kept so tapping its info window opens nothing.
	 */
	private String markermiubicacion;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quetengocerca_dormirycomer);
        
        aplicacion=(appApplication)getApplication();
        aplicacion.trackPageGoogleAnalytics(this,"QueTengoCercaDormirYComer");
        mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        
        
        // The listener is created on first use; the next line reads it at once, so it must be
        // non-null by then.
        if(aplicacion.getLocationlistener()==null)aplicacion.activarGPS(getBaseContext());
        // A latitude of exactly 0 counts as no fix: noUbicacion is called with this activity and
        // the map is not drawn. locationChanged draws it once a non-zero latitude reaches it.
        if(aplicacion.getLocationlistener().getLatitude()==0)aplicacion.getLocationlistener().noUbicacion(this,true);
        else if (mapView !=null) inicializarMapa();
        
    	cargarMenuyCuaderno();
	}
    
    
	/**
	 * Both menus start with touch mode NONE, so they open only through irMenu (toggle) and
	 * micuaderno (showSecondaryMenu), never by swiping over the content.
	 */
	private void cargarMenuyCuaderno(){
		 // configure the SlidingMenu
        getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        setBehindContentView(R.layout.menu);
      
        getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        getSlidingMenu().setFadeDegree(0.35f);
        setSlidingActionBarEnabled(false);
	}
	

	
	/**
	 * The map is fetched again, so a call from locationChanged works on the current fragment's
	 * map.
	 */
	public void inicializarMapa(){
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Old markers and their ids are dropped first; without this each redraw would stack
		// duplicates and leave stale ids in markersids.
		mapView.clear();
		markersids.clear();
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker_monumentos);
		final LatLngBounds.Builder bc = new LatLngBounds.Builder();
		
		Marker marcadorUbicacion = mapView
				.addMarker(new MarkerOptions()
						.position(new LatLng(aplicacion.getLocationlistener().getLatitude(),aplicacion.getLocationlistener().getLongitude()))
						.title(getResources().getString(R.string.miubicacion))
						.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) this.getResources().getDrawable(R.drawable.persona)).getBitmap())));
		
		// The user's position is always put in the bounds, so bc.build() never sees an empty
		// builder, even when every list is empty.
		bc.include(new LatLng(aplicacion.getLocationlistener().getLatitude(),aplicacion.getLocationlistener().getLongitude()));
		markermiubicacion = marcadorUbicacion.getId();
		
		drawable = this.getResources().getDrawable(R.drawable.marker_restaurantes);
		JSONArray restaurantes = new JSONArray();
		
		try{
			// Under key "f" a list may hold an array or a single object, and a single object is
			// wrapped into a one-element array. Any exception, including a null list on the
			// application object, is swallowed and leaves the array empty, so that category simply
			// adds no markers.
			if(aplicacion.restaurantes.optJSONArray("f")!=null){
				restaurantes = aplicacion.restaurantes.getJSONArray("f");
			}else if(aplicacion.restaurantes.optJSONObject("f")!=null)restaurantes.put(aplicacion.restaurantes.getJSONObject("f"));
		}catch(Exception ex){}
		// A failing entry is printed and skipped. Position and title are read before addMarker
		// runs, so a missing "a0", "a19" or "a20", or a non-numeric coordinate, adds no marker, no
		// bounds point and no id.
		for (int i = 0; i < restaurantes.length(); i++) {
			try{
				JSONObject aux = restaurantes.getJSONObject(i);
				Marker marker = mapView
					.addMarker(new MarkerOptions()
							.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
							.title(aux.getString("a0"))
							.snippet(getResources().getString(R.string.restaurantes))
							.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
				
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
			}catch(Exception ex){ex.printStackTrace();}
			
		}
		
		drawable = this.getResources().getDrawable(R.drawable.marker_bar_cafeteria);
		JSONArray bares = new JSONArray();
		try{
			if(aplicacion.bares.optJSONArray("f")!=null){
				bares = aplicacion.bares.getJSONArray("f");
			}else if(aplicacion.bares.optJSONObject("f")!=null)bares.put(aplicacion.bares.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i < bares.length(); i++) {
				try{
					JSONObject aux = bares.getJSONObject(i);
					Marker marker = mapView
							.addMarker(new MarkerOptions()
									.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
									.title(aux.getString("a0"))
									.snippet(getResources().getString(R.string.bares))
									.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
						
						bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
						markersids.put(marker.getId(), aux);
				}catch(Exception ex){ex.printStackTrace();}
							
		}
		
		drawable = this.getResources().getDrawable(R.drawable.marker_cafeteria);
		JSONArray cafeterias = new JSONArray();
		try{
			if(aplicacion.cafeterias.optJSONArray("f")!=null){
				cafeterias = aplicacion.cafeterias.getJSONArray("f");
			}else if(aplicacion.cafeterias.optJSONObject("f")!=null)cafeterias.put(aplicacion.cafeterias.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i < cafeterias.length(); i++) {
			try{
				JSONObject aux = cafeterias.getJSONObject(i);
				Marker marker = mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
								.title(aux.getString("a0")).snippet(getResources().getString(R.string.cafeterias))
								.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
				
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		drawable = this.getResources().getDrawable(R.drawable.marker_hoteles);
		JSONArray hoteles = new JSONArray();
		try{
			if(aplicacion.hoteles.optJSONArray("f")!=null){
				hoteles = aplicacion.hoteles.getJSONArray("f");
			}else if(aplicacion.hoteles.optJSONObject("f")!=null)hoteles.put(aplicacion.hoteles.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i < hoteles.length(); i++) {
			try{
				JSONObject aux = hoteles.getJSONObject(i);
				Marker marker=mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
								.title(aux.getString("a0")).
								snippet(getResources().getString(R.string.hoteles))
								.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
				
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		// drawable is not reassigned for this list or the three after it, so hostales,
		// apartamentos, pensiones and albergues show the marker_hoteles icon.
		JSONArray hostales = new JSONArray();
		try{
			if(aplicacion.hostales.optJSONArray("f")!=null){
				hostales = aplicacion.hostales.getJSONArray("f");
			}else if(aplicacion.hostales.optJSONObject("f")!=null)hostales.put(aplicacion.hostales.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i <hostales.length(); i++) {
			try{
				JSONObject aux = hostales.getJSONObject(i);
				Marker marker = mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
								.title(aux.getString("a0"))
								.snippet(getResources().getString(R.string.hostales))
								.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
				
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		
		JSONArray apartamentos = new JSONArray();
		try{
			if(aplicacion.apartamentos.optJSONArray("f")!=null){
				apartamentos = aplicacion.apartamentos.getJSONArray("f");
			}else if(aplicacion.apartamentos.optJSONObject("f")!=null)apartamentos.put(aplicacion.apartamentos.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i <apartamentos.length(); i++) {
			try{
				JSONObject aux = apartamentos.getJSONObject(i);
				Marker marker = mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
								.title(aux.getString("a0"))
								.snippet(getResources().getString(R.string.apartamentos))
								.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
				
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		JSONArray pensiones = new JSONArray();
		try{
			if(aplicacion.pensiones.optJSONArray("f")!=null){
				pensiones = aplicacion.pensiones.getJSONArray("f");
			}else if(aplicacion.pensiones.optJSONObject("f")!=null)pensiones.put(aplicacion.pensiones.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i < pensiones.length(); i++) {
			try{
				JSONObject aux = pensiones.getJSONObject(i);
				Marker marker = mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
								.title(aux.getString("a0"))
								.snippet(getResources().getString(R.string.pensiones))
								.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
				
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		JSONArray albergues = new JSONArray();
		try{
			if(aplicacion.albergues.optJSONArray("f")!=null){
				albergues = aplicacion.albergues.getJSONArray("f");
			}else if(aplicacion.albergues.optJSONObject("f")!=null)albergues.put(aplicacion.albergues.getJSONObject("f"));
		}catch(Exception ex){}
		for (int i = 0; i < albergues.length(); i++) {
			try{
				JSONObject aux = albergues.getJSONObject(i);
				Marker marker = mapView
						.addMarker(new MarkerOptions()
								.position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
								.title(aux.getString("a0"))
								.snippet(getResources().getString(R.string.albergues))
								.icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) drawable).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					markersids.put(marker.getId(), aux);
			
			}catch(Exception ex){ex.printStackTrace();}
		}
		
		
		
		try{
			// Fits every added point with 50 pixels of padding. This throws if the map view has
			// not been measured yet, which the catch handles.
			mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
		}catch(Exception ex){
			// the map has no size yet; move the camera once it has been laid out
			final View vistamapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();
			// The listener is registered only while the observer is alive; if it is not, the
			// camera stays where it was.
			if (vistamapa.getViewTreeObserver().isAlive()) {
				vistamapa.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
					            @Override public void onGlobalLayout() {
					
					                // Removing the listener first makes it fire only once, on the
					                // first layout pass.
					                vistamapa.getViewTreeObserver().removeGlobalOnLayoutListener(
					                         this);
					                mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
					            }
					       });
			}
			Log.d("DA ERROR","DA ERROR "+ex.getMessage());
		}
		
		// Set on every redraw, replacing the previous listener; it reads markersids and
		// markermiubicacion as they are after this redraw.
		mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
			@Override
			public void onInfoWindowClick(Marker marker) {
				try{
					// The user's own marker is ignored, so it never leads to the detail screen.
					if(!marker.getId().equals(markermiubicacion)){
						aplicacion.recursodormirseleccionado = markersids.get(marker.getId());
						// A new array per tap keeps only the tapped place's category. For example,
						// a snippet equal to the hoteles string gives ["hoteles"]. If no snippet
						// matches, the array stays empty.
						aplicacion.tiposrecursos=new JSONArray();
						if(marker.getSnippet().equals(getResources().getString(R.string.restaurantes)))aplicacion.tiposrecursos.put("restaurantes");
						else if(marker.getSnippet().equals(getResources().getString(R.string.bares)))aplicacion.tiposrecursos.put("bares");
						else if(marker.getSnippet().equals(getResources().getString(R.string.cafeterias)))aplicacion.tiposrecursos.put("cafeterias");
						else if(marker.getSnippet().equals(getResources().getString(R.string.hoteles)))aplicacion.tiposrecursos.put("hoteles");
						else if(marker.getSnippet().equals(getResources().getString(R.string.hostales)))aplicacion.tiposrecursos.put("hostales");
						else if(marker.getSnippet().equals(getResources().getString(R.string.apartamentos)))aplicacion.tiposrecursos.put("apartamentos");
						else if(marker.getSnippet().equals(getResources().getString(R.string.pensiones)))aplicacion.tiposrecursos.put("pensiones");
						else if(marker.getSnippet().equals(getResources().getString(R.string.albergues)))aplicacion.tiposrecursos.put("albergues");
						// Both selection fields get the same entry before the detail screen is
						// started, so they must be set before irFicha runs.
						aplicacion.punto_seleccionado = markersids.get(marker.getId());
						irFicha();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request code 2 restarts waiting for a location with this activity, whatever the result
	    // code. Any other request code is ignored.
	    if(requestCode==2)aplicacion.getLocationlistener().esperandoUbicacion(this, true);
	}

	
	/**
	 * FichaDormirycomer is opened with no extras; the selection travels only through the fields
	 * set on the application object.
	 */
	private void irFicha(){
	    Intent intent = new Intent(this, FichaDormirycomer.class);
	    startActivity(intent);
	}
	
	
	/**
	 * Has the View-parameter form used for click handlers and opens the search screen.
	 */
	public void buscar(View v){
		Intent intent = new Intent(this, BuscadorDormirycomer.class);
	    startActivity(intent); 
	}
	/**
	 * Opens the right-hand menu built from the cuaderno layout in cargarMenuyCuaderno.
	 */
	public void micuaderno(View v){
		showSecondaryMenu();
	}
	/**
	 * Opens or closes the left menu; with swiping turned off this is one of the two ways to reach
	 * a menu.
	 */
	public void irMenu(View v){
		toggle();
	}
    	
	/**
	 * The callback gives longitude first and latitude second, the reverse of LatLng's order.
	 */
	@Override
	public void locationChanged(double longitude, double latitude) {
		// A zero latitude, or no map, is ignored, matching the checks in onCreate; every other fix
		// redraws the whole map and recenters the camera.
		if(latitude!=0.0 && mapView!=null) inicializarMapa();
	}
    
}
