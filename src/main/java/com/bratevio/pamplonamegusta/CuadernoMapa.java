/*
 * Shows the entries of aplicacion.listadoCuaderno as map markers and opens a matching detail
 * screen when a marker's info window is tapped. onCreate sets up the map and the two sliding
 * menus, but builds markers only once a non-zero latitude is known; otherwise locationChanged
 * builds them later. inicializarMapa fills markersids, which links each marker id to its entry.
 * The info-window listener uses it to send the entry through irDetalle to one of four loaders.
 * Each loader finds the full record by identifier in a collection held by the shared application
 * object, stores it in a selection field there, and then starts the detail activity.
 */
package com.bratevio.pamplonamegusta;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bratevio.pamplonamegusta.clases.GPSActivity;
import com.bratevio.pamplonamegusta.dormirycomer.FichaDormirycomer;
import com.bratevio.pamplonamegusta.servicios.FichaServicioDetalle;
import com.bratevio.pamplonamegusta.visitar.FichaRutaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;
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

public class CuadernoMapa extends SlidingFragmentActivity implements GPSActivity{
	
	private GoogleMap mapView;
	private appApplication aplicacion;
	/**
	 * Marker id to notebook entry. inicializarMapa clears and refills it along with the map, so
	 * ids of markers removed by mapView.clear() do not stay in it.
	 */
	private HashMap<String, JSONObject> markersids = new HashMap<String, JSONObject>();
	
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cuaderno_mapa);
		
		this.aplicacion = ((appApplication)this.getApplication());
		
		mapView = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		
		// A latitude of exactly 0 is taken as no fix, and the location listener gets control
		// instead. Markers are also skipped when the map fragment gives no map; locationChanged
		// builds them later.
		if(aplicacion.getLocationlistener().getLatitude()==0) aplicacion.getLocationlistener().noUbicacion(this,true);
		else if(mapView!=null) inicializarMapa();

		// Runs on both branches above, so the menus exist even before any marker is drawn.
		cargarMenuyCuaderno();
    }
    
    private void cargarMenuyCuaderno() {
    	// The main menu sits behind on the left and the notebook is the secondary menu on the
    	// right. With touch mode NONE the content cannot be swiped open, so menus open only
    	// through irMenu and micuaderno.
    	this.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        this.setBehindContentView(R.layout.menu);
        this.getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
        
        this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        this.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.getSlidingMenu().setFadeDegree(0.35f);
         
        this.setSlidingActionBarEnabled(false);
    }
    
    /**
     * The map is fetched again because this is also called from locationChanged, after onCreate.
     */
    public void inicializarMapa(){
    	//CREAR MARKER
		mapView = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		
        mapView.clear();
        markersids.clear();
        JSONObject aux;
        // Only a starting value; every entry gets its own icon in the loop below.
        Drawable image =  getResources().getDrawable(R.drawable.marker_monumentos);
        Marker marker;
		final LatLngBounds.Builder bc = new LatLngBounds.Builder();
        for(int i = 0;i<aplicacion.listadoCuaderno.length();i++){
        	try{
        		aux = (JSONObject) aplicacion.listadoCuaderno.get(i);
        		String tipo = aux.getString("tipo");
    			// Museums, congress centres and any unlisted type, such as restaurantes, bares or
    			// correos, share the monument icon. The five lodging types share the hotel icon.
    			if (tipo.equals("museos")){
    				image =  getResources().getDrawable(R.drawable.marker_monumentos);
    			}else if (tipo.equals("cines")){
    				image =  getResources().getDrawable(R.drawable.marker_cine);
    			}else if (tipo.equals("centrosculturales")){
    				image =  getResources().getDrawable(R.drawable.marker_centro_cultural);
    			}else if (tipo.equals("hospitales")){
    				image =  getResources().getDrawable(R.drawable.marker_hospital);
    			}else if (tipo.equals("centrosdecongresos")){
    				image =  getResources().getDrawable(R.drawable.marker_monumentos);
    			}else if (tipo.equals("aparcamientos")){
    				image =  getResources().getDrawable(R.drawable.marker_aparcamiento);
    			}else if (tipo.equals("gasolineras")){
    				image =  getResources().getDrawable(R.drawable.marker_gasolinera);
    			}else if (tipo.equals("estaciones")){
    				image =  getResources().getDrawable(R.drawable.marker_estacion);
    			}else if (tipo.equals("hoteles") || tipo.equals("hostales") || tipo.equals("apartamentos") || tipo.equals("pensiones") || tipo.equals("albergues")){
    				image =  getResources().getDrawable(R.drawable.marker_hoteles);
    			}else{
    				image =  getResources().getDrawable(R.drawable.marker_monumentos);
    			}
        		// Coordinates are stored as strings and parsed with Double.valueOf. A missing or
        		// non-numeric value throws, and the catch below skips that entry, so it gets no
        		// marker and adds nothing to the bounds. The cast requires each marker drawable to
        		// be a BitmapDrawable.
        		marker = mapView.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(aux.getString("latitud")),Double.valueOf(aux.getString("longitud")))).title(aux.getString("nombre")).icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)image).getBitmap())));
        		// The bounds take only entries that got a marker, so the camera fits exactly the
        		// visible points.
        		bc.include(new LatLng(Double.valueOf(aux.getString("latitud")),Double.valueOf(aux.getString("longitud"))));
        		// Keyed by the map's own marker id, which is what the info-window callback
        		// receives.
        		markersids.put(marker.getId(), aux);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        
        try{
        	// 50 is the padding in pixels kept between the outermost markers and the map edge.
        	mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
        }catch(Exception e){
        	// The map has no size yet: move the camera once it has been laid out
        	final View vistamapa = ((SupportMapFragment) getSupportFragmentManager()
    				.findFragmentById(R.id.map)).getView();
    		ViewTreeObserver vto = vistamapa.getViewTreeObserver();
    		if(vto.isAlive()) {
    		    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		    	@Override
    		    	public void onGlobalLayout() {
    		    		ViewTreeObserver obs = vistamapa.getViewTreeObserver();
    		    		// The listener removes itself first, so the camera is fitted on the first
    		    		// layout pass only, not on every later relayout that would undo the user's
    		    		// panning.
    		    		obs.removeGlobalOnLayoutListener(this);
    		    		// An empty notebook has no bounds, and the camera then stays where it is.
    		    		try{
    		    			mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
    		    		}catch(Exception e){}
    		    	}
    		    });
    		}
    		Log.d("DA ERROR","DA ERROR " + e.getMessage());	
        }
        
		// Set again on every rebuild, replacing the previous listener; it reads markersids, which
		// now matches the current markers.
		mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){

			public void onInfoWindowClick(Marker marcador) {
		        try{
		        	// A marker id missing from the map gives null, and irDetalle's catch swallows
		        	// the resulting exception, so the tap does nothing.
		        	CuadernoMapa.this.irDetalle(CuadernoMapa.this.markersids.get(marcador.getId()));
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 2, whatever the result code, the location listener is told to wait for
        // a fix again.
        if(requestCode==2){
				aplicacion.getLocationlistener().esperandoUbicacion(this,true);
        }
    }
    
    /**
     * Routes by tipo: "punto" to tourist points, "ruta" to routes, the five lodging and three
     * eating types to cargarDormirycomer, and anything else to services. A missing tipo throws,
     * the exception is dropped, and no screen opens.
     */
    private void irDetalle(JSONObject recurso){
    	try{
    		if (recurso.getString("tipo").equals("punto")){
    			this.cargarPunto(recurso);
    		}else if (recurso.getString("tipo").equals("ruta")){
    			this.cargarRuta(recurso);
    		}else if (recurso.getString("tipo").equals("hoteles") || recurso.getString("tipo").equals("hostales") || recurso.getString("tipo").equals("apartamentos") || recurso.getString("tipo").equals("pensiones") || recurso.getString("tipo").equals("albergues") || recurso.getString("tipo").equals("restaurantes") || recurso.getString("tipo").equals("bares") || recurso.getString("tipo").equals("cafeterias")){
    			this.cargarDormirycomer(recurso);
    		}else{
    			this.cargarServicios(recurso);
    		}
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * The selection is cleared first, so a failed search cannot open the previous point. Entries
     * whose id.text or identificador is missing are skipped by the inner catch.
     */
    private void cargarPunto(JSONObject recurso){
    	aplicacion.punto_seleccionado=null;
    	for(int i = 0; i<aplicacion.puntos_turisticos.length();i++){
    		try{
    			if(aplicacion.puntos_turisticos.getJSONObject(i).getJSONObject("id").getString("text").equals(recurso.getString("identificador"))){
    				aplicacion.punto_seleccionado= aplicacion.puntos_turisticos.getJSONObject(i);
    				break;
    			}
    		}catch(Exception e){
    			
    		}
    	}

    	
    	// No match means no activity is started; the tap is silently ignored.
    	if(aplicacion.punto_seleccionado!=null){
    		Intent i = new Intent(this, FichaVisitarActivity.class);
    		startActivity(i);
    	}
    }
    
    /**
     * Same search as cargarPunto, over aplicacion.rutas and aplicacion.ruta_seleccionada.
     */
    private void cargarRuta(JSONObject recurso){
    	aplicacion.ruta_seleccionada=null;
    	for(int i = 0; i<aplicacion.rutas.length();i++){
    		try{
    			if(aplicacion.rutas.getJSONObject(i).getJSONObject("id").getString("text").equals(recurso.getString("identificador"))){
    				aplicacion.ruta_seleccionada= aplicacion.rutas.getJSONObject(i);
    				break;
    			}
    		}catch(Exception e){
    			
    		}
    	}

    	
    	if(aplicacion.ruta_seleccionada!=null){
    		Intent i = new Intent(this, FichaRutaActivity.class);
    		startActivity(i);
    	}
    }
    
    /**
     * The selection is cleared first, so a failed search opens nothing instead of an older record.
     */
    private void cargarDormirycomer(JSONObject recurso){
    	aplicacion.recursodormirseleccionado = null;
    	
    	JSONObject elementos = new JSONObject();
    	String tipo = "";
    	try{
    		tipo = recurso.getString("tipo");
    	}catch(Exception e){
    		
    	}
    	
    	// Each type picks its collection and replaces aplicacion.tiposrecursos with a one-element
    	// array naming that type; for example "bares" gives ["bares"]. An unmatched tipo leaves
    	// elementos as an empty object.
    	if(tipo.equals("hoteles")){
    		elementos = aplicacion.hoteles;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("hoteles");
    	}else if(tipo.equals("hostales")){
    		elementos = aplicacion.hostales;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("hostales");
    	}else if(tipo.equals("apartamentos")){
    		elementos = aplicacion.apartamentos;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("apartamentos");
    	}else if(tipo.equals("pensiones")){
    		elementos = aplicacion.pensiones;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("pensiones");
    	}else if(tipo.equals("albergues")){
    		elementos = aplicacion.albergues;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("albergues");
    	}else if(tipo.equals("restaurantes")){
    		elementos = aplicacion.restaurantes;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("restaurantes");
    	}else if(tipo.equals("bares")){
    		elementos = aplicacion.bares;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("bares");
    	}else if(tipo.equals("cafeterias")){
    		elementos = aplicacion.cafeterias;
    		aplicacion.tiposrecursos = new JSONArray();
    		aplicacion.tiposrecursos.put("cafeterias");
    	}
    	
    	JSONArray recursos = new JSONArray();
    	try{
    		// With the empty object, getJSONArray throws and recursos stays empty, so the loop
    		// finds nothing and no screen opens.
    		recursos = elementos.getJSONArray("f");
    	}catch(Exception e){
    		
    	}
    	for(int i = 0; i<recursos.length();i++){
    		try{
    			// Records are matched on their "a" field against the entry's identificador; the
    			// first match wins.
    			if(recursos.getJSONObject(i).getString("a").equals(recurso.getString("identificador"))){
    				aplicacion.recursodormirseleccionado= recursos.getJSONObject(i);
    				break;
    			}
    		}catch(Exception e){
    			
    		}
    	}

    	
    	if(aplicacion.recursodormirseleccionado!=null){
    		Intent i = new Intent(this, FichaDormirycomer.class);
    		startActivity(i);
    	}
    }
    
    /**
     * Mirrors cargarDormirycomer for services, but records the type as the string
     * tiposerviciosseleccionado and not as an array. "correos" is handled here even though the map
     * gives it the default icon.
     */
    private void cargarServicios(JSONObject recurso){
    	aplicacion.servicio_seleccionado = null;
    	
    	JSONObject elementos = new JSONObject();
    	String tipo = "";
    	try{
    		tipo = recurso.getString("tipo");
    	}catch(Exception e){
    		
    	}
    	
    	if(tipo.equals("museos")){
    		elementos = aplicacion.museos;
    		aplicacion.tiposerviciosseleccionado = "museos";
    	}else if(tipo.equals("cines")){
    		elementos = aplicacion.cines;
    		aplicacion.tiposerviciosseleccionado = "cines";
    	}else if(tipo.equals("centrosculturales")){
    		elementos = aplicacion.centrosculturales;
    		aplicacion.tiposerviciosseleccionado = "centrosculturales";
    	}else if(tipo.equals("hospitales")){
    		elementos = aplicacion.hospitales;
    		aplicacion.tiposerviciosseleccionado = "hospitales";
    	}else if(tipo.equals("centrosdecongresos")){
    		elementos = aplicacion.centroscongresos;
    		aplicacion.tiposerviciosseleccionado = "centrosdecongresos";
    	}else if(tipo.equals("gasolineras")){
    		elementos = aplicacion.gasolineras;
    		aplicacion.tiposerviciosseleccionado = "gasolineras";
    	}else if(tipo.equals("aparcamientos")){
    		elementos = aplicacion.aparcamientos;
    		aplicacion.tiposerviciosseleccionado = "aparcamientos";
    	}else if(tipo.equals("estaciones")){
    		elementos = aplicacion.estaciones;
    		aplicacion.tiposerviciosseleccionado = "estaciones";
    	}else if(tipo.equals("correos")){
    		elementos = aplicacion.correos;
    		aplicacion.tiposerviciosseleccionado = "correos";
    	}
    	
    	JSONArray recursos = new JSONArray();
    	try{
    		// An unlisted type leaves elementos empty, so this throws, recursos stays empty and
    		// nothing opens.
    		recursos = elementos.getJSONArray("f");
    	}catch(Exception e){
    		
    	}
    	for(int i = 0; i<recursos.length();i++){
    		try{
    			// First record whose "a" equals identificador wins; records without "a" are
    			// skipped by the inner catch.
    			if(recursos.getJSONObject(i).getString("a").equals(recurso.getString("identificador"))){
    				aplicacion.servicio_seleccionado= recursos.getJSONObject(i);
    				break;
    			}
    		}catch(Exception e){
    			
    		}
    	}

    	
    	if(aplicacion.servicio_seleccionado!=null){
    		Intent i = new Intent(this, FichaServicioDetalle.class);
    		startActivity(i);
    	}
    }
    
    /**
     * Button handler that opens the notebook menu on the right.
     */
    public void micuaderno(View v){
    	showSecondaryMenu();
    }
    
    /**
     * Button handler that toggles the left menu; it is needed because swiping is disabled.
     */
    public void irMenu(View v){
    	toggle();
    }

    /**
     * Called with each location update. A zero latitude is ignored as no fix. Any other value
     * rebuilds every marker and refits the camera, when there is a map, as in onCreate.
     */
    public void locationChanged(double longitude, double latitude) {
		if(latitude!=0 && mapView!=null) inicializarMapa();
	}
}
