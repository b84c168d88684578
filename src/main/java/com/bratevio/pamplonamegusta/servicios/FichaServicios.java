/*
 * Shows the services near the user's current position on a map and opens a detail screen for the
 * one the user taps. onCreate sets up the two sliding side panels and the map. It then either
 * hands a missing position fix to the shared location listener or calls inicializarMapa.
 * locationChanged calls inicializarMapa again on later fixes. Each rebuild draws markers from JSON
 * held on the application object and records each marker's source record in markersids. The info
 * window click handler reads markersids to put the chosen record and its category on the
 * application object before starting FichaServicioDetalle.
 */
package com.bratevio.pamplonamegusta.servicios;

import android.content.Intent;
import android.content.res.Resources;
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

/**
 * Besides the map screen, it serves as the GPSActivity whose locationChanged method redraws the
 * map from a new position.
 */
public class FichaServicios extends SlidingFragmentActivity implements GPSActivity{

	private appApplication aplicacion;
	private Resources r;
	private GoogleMap mapView;
	/**
	 * Id of the marker for the user's own position, reset on every rebuild. The click handler
	 * compares against it so that tapping that marker opens nothing.
	 */
	private String markermiubicacion;
	/**
	 * Maps each service marker's id to the JSON record it was drawn from. The user's marker is
	 * never put in. The map is cleared together with the map markers on each rebuild, so ids of
	 * removed markers do not linger.
	 */
	private HashMap<String, JSONObject> markersids = new HashMap<String, JSONObject>();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicios);
		aplicacion = (appApplication)getApplication();
		aplicacion.trackPageGoogleAnalytics(this,"QueTengoCercaServicios");


		cargarMenuyCuaderno();		
		r = getResources();
		// getMap can return null, and then no markers are drawn here. inicializarMapa looks the
		// map up again itself rather than trusting this field.
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Starts GPS when no listener exists yet, because the next line reads the listener without
		// a null check.
		if(aplicacion.getLocationlistener()==null) aplicacion.activarGPS(getBaseContext());
		// A latitude of exactly 0 is taken as "no fix yet". The listener's noUbicacion is told
		// about this activity instead of drawing a map centred on nothing.
		if (aplicacion.getLocationlistener().getLatitude() == 0)
		{
			aplicacion.getLocationlistener().noUbicacion(this, true);
		}
		else if (mapView != null) inicializarMapa();
	}
	
	/**
	 * Rebuilds the whole map. It adds the user's marker first, then one block per service category
	 * that estaServicio reports as enabled, all growing one bounds builder. The camera is fitted
	 * to those bounds, and the info window click handler is installed last. Calling it again
	 * replaces every marker, so it must run on the UI thread like any other map call.
	 */
	public void inicializarMapa()
	{
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Clearing both the map and markersids together keeps marker ids and records in step;
		// clearing only one would let taps resolve to stale or missing records.
		mapView.clear();
		markersids.clear();
		Drawable icono = getResources().getDrawable(R.drawable.marker_monumentos);
		/**
		 * Una vez cargados los monumentos los añadimos al mAPA
		 */
		LatLngBounds.Builder bc = new LatLngBounds.Builder();
		
		
		//poner marcador de la ubicación del usuario
		Marker marcadorUbicacion = mapView.addMarker(new MarkerOptions()
        .position(new LatLng(aplicacion.getLocationlistener().getLatitude(), aplicacion.getLocationlistener().getLongitude()))
        .title(getResources().getString(R.string.miubicacion))
        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)getResources().getDrawable((R.drawable.persona))).getBitmap())));
		// Because the user's position is always included, the bounds hold at least one point.
		// bc.build() therefore has something to build even when every category is off or empty.
		bc.include(new LatLng(aplicacion.getLocationlistener().getLatitude(),aplicacion.getLocationlistener().getLongitude()));
		this.markermiubicacion = marcadorUbicacion.getId();
		
		// Each category block follows the same steps: pick the icon, turn the category's JSON into
		// an array, then add one marker per entry with the category's string as snippet.
		if(aplicacion.estaServicio("museos"))
		{
			icono = getResources().getDrawable(R.drawable.marker_monumentos);
		
			JSONArray museos = new JSONArray();
			
			try
			{
				// The "f" key may hold an array or a single object. {"f":[{..},{..}]} gives two
				// entries, {"f":{..}} is wrapped into a one-entry array, and a missing "f" leaves
				// the array empty so the loop runs zero times. A null museos object throws here,
				// is swallowed, and also leaves it empty.
				if (aplicacion.museos.optJSONArray("f")!=null)
				{
					museos = aplicacion.museos.getJSONArray("f");

				}
				else
				{
					if(aplicacion.museos.optJSONObject("f")!=null)
					{
						museos.put(aplicacion.museos.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			//AÑADIR MARCADORES DE MUSEOS
			
			for (int i = 0;i < museos.length();i++)
			{					
				try
				{
					// Each entry is tried on its own, so one bad record skips only its marker. For
					// example, an "a19" of "" makes Double.valueOf throw before addMarker runs, so
					// neither a marker nor a bounds point is added for it.
					JSONObject aux = museos.getJSONObject(i);
					
					// "a19" is parsed as latitude and "a20" as longitude, "a0" becomes the title,
					// and the snippet carries the category text that the click handler later
					// matches on.
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.museos))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					// Only entries whose marker was actually added get an id here, so every key in
					// markersids belongs to a live marker.
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		if(aplicacion.estaServicio("cines"))
		{
			// Same steps as the museos block, with the cinema icon and snippet.
			icono = getResources().getDrawable(R.drawable.marker_cine);
			
			//AÑADIR MARCADORES DE CINES
			JSONArray cines = new JSONArray();
			
			try
			{
				if (aplicacion.cines.optJSONArray("f")!=null)
				{
					cines = aplicacion.cines.getJSONArray("f");
				}
				else
				{
					if(aplicacion.cines.optJSONObject("f")!=null)
					{
						cines.put(aplicacion.cines.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < cines.length();i++)
			{					
				try
				{
					JSONObject aux = cines.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.cines))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		if(aplicacion.estaServicio("centrosculturales"))
		{
			// Same steps again; the snippet text comes from R.string.centrosculturales.
			icono = getResources().getDrawable(R.drawable.marker_centro_cultural);
			
			JSONArray centrosculturales = new JSONArray();
			
			try
			{
				if (aplicacion.centrosculturales.optJSONArray("f")!=null)
				{
					centrosculturales = aplicacion.centrosculturales.getJSONArray("f");
				}
				else
				{
					if(aplicacion.centrosculturales.optJSONObject("f")!=null)
					{
						centrosculturales.put(aplicacion.centrosculturales.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < centrosculturales.length();i++)
			{					
				try
				{
					JSONObject aux = centrosculturales.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.centrosculturales))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		if(aplicacion.estaServicio("hospitales"))
		{
			// Same steps, with the hospital icon and snippet.
			icono = getResources().getDrawable(R.drawable.marker_hospital);
			
			JSONArray hospitales = new JSONArray();
			
			try
			{
				if (aplicacion.hospitales.optJSONArray("f")!=null)
				{
					hospitales = aplicacion.hospitales.getJSONArray("f");
				}
				else
				{
					if(aplicacion.hospitales.optJSONObject("f")!=null)
					{
						hospitales.put(aplicacion.hospitales.getJSONObject("f"));						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < hospitales.length();i++)
			{					
				try
				{
					JSONObject aux = hospitales.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.hospitales))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		if(aplicacion.estaServicio("centrosdecongresos"))
		{
			// Congress centres reuse the monument icon that museums use, so only the snippet tells
			// the two apart.
			icono = getResources().getDrawable(R.drawable.marker_monumentos);
			
			//AÑADIR MARCADORES DE CENTROS DE CONGRESOS
			JSONArray centroscongresos = new JSONArray();
			
			try
			{
				if (aplicacion.centroscongresos.optJSONArray("f")!=null)
				{
					centroscongresos = aplicacion.centroscongresos.getJSONArray("f");
				}
				else
				{
					if(aplicacion.centroscongresos.optJSONObject("f")!=null)
					{
						centroscongresos.put(aplicacion.centroscongresos.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < centroscongresos.length();i++)
			{					
				try
				{
					JSONObject aux = centroscongresos.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.centrosdecongresos))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		
		if(aplicacion.estaServicio("gasolineras"))
		{
			// Same steps, with the petrol station icon and snippet.
			icono = getResources().getDrawable(R.drawable.marker_gasolinera);
			
			//AÑADIR MARCADORES DE GASOLINERAS
			JSONArray gasolineras = new JSONArray();
			
			try
			{
				if (aplicacion.gasolineras.optJSONArray("f")!=null)
				{
					gasolineras = aplicacion.gasolineras.getJSONArray("f");
				}
				else
				{
					if(aplicacion.gasolineras.optJSONObject("f")!=null)
					{
						gasolineras.put(aplicacion.gasolineras.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < gasolineras.length();i++)
			{					
				try
				{
					JSONObject aux = gasolineras.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.gasolineras))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		if(aplicacion.estaServicio("aparcamientos"))
		{
			// Same steps, with the car park icon and snippet.
			icono = getResources().getDrawable(R.drawable.marker_aparcamiento);
			
			JSONArray aparcamientos = new JSONArray();
			
			try
			{
				if (aplicacion.aparcamientos.optJSONArray("f")!=null)
				{
					aparcamientos = aplicacion.aparcamientos.getJSONArray("f");
				}
				else
				{
					if(aplicacion.aparcamientos.optJSONObject("f")!=null)
					{
						aparcamientos.put(aplicacion.aparcamientos.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < aparcamientos.length();i++)
			{					
				try
				{
					JSONObject aux = aparcamientos.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.aparcamientos))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		
		if(aplicacion.estaServicio("estaciones"))
		{
			// Same steps, with the station icon and snippet.
			icono = getResources().getDrawable(R.drawable.marker_estacion);
			
			JSONArray estaciones = new JSONArray();
			
			try
			{
				if (aplicacion.estaciones.optJSONArray("f")!=null)
				{
					estaciones = aplicacion.estaciones.getJSONArray("f");
				}
				else
				{
					if(aplicacion.estaciones.optJSONObject("f")!=null)
					{
						estaciones.put(aplicacion.estaciones.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < estaciones.length();i++)
			{					
				try
				{
					JSONObject aux = estaciones.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.estaciones))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		if(aplicacion.estaServicio("correos"))
		{
			// Post offices also reuse the monument icon; the snippet distinguishes them.
			icono = getResources().getDrawable(R.drawable.marker_monumentos);
			
			//AÑADIR MARCADORES DE CORREOS
			JSONArray correos = new JSONArray();
			
			try
			{
				if (aplicacion.correos.optJSONArray("f")!=null)
				{
					correos = aplicacion.correos.getJSONArray("f");
				}
				else
				{
					if(aplicacion.correos.optJSONObject("f")!=null)
					{
						correos.put(aplicacion.correos.getJSONObject("f"));
						
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
			for (int i = 0;i < correos.length();i++)
			{					
				try
				{
					JSONObject aux = correos.getJSONObject(i);
					
					Marker marcador =  mapView.addMarker(new MarkerOptions()		
			        .position(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))))
			        .title(aux.getString("a0"))
			        .snippet(getResources().getString(R.string.correos))
			        .icon(BitmapDescriptorFactory.fromBitmap(((BitmapDrawable)icono).getBitmap())));
					
					bc.include(new LatLng(Double.valueOf(aux.getString("a19")), Double.valueOf(aux.getString("a20"))));
					
					markersids.put(marcador.getId(), aux);

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		try
		{
			// Fits all markers inside the view with 50 pixels of padding. This form of camera
			// update throws if the map view has not been laid out yet, which leads to the catch
			// below.
			mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
		}
		catch (Exception e)
		{
			// The map has no size yet: wait for its layout before moving the camera
			final View vistamapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();
			// A dead observer cannot take listeners, so in that case the camera is simply left
			// where it is.
			if (vistamapa.getViewTreeObserver().isAlive()) {
			    vistamapa.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			        @Override
			        public void onGlobalLayout() {
			            // The listener removes itself first so the camera is fitted once, not on
			            // every later layout pass.
			            vistamapa.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			            mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
			        }
			    });
			}
			Log.d("DA ERROR", "DA ERROR " + e.getMessage());
		}
		
		
		
		// Info window taps are the only way from a marker to the detail screen. The handler relies
		// on markersids and markermiubicacion as filled in by this same rebuild.
		mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
		{

			@Override
			public void onInfoWindowClick(Marker selectedMarker) 
			{
				try
				{
					// The user's own marker has no record in markersids, so it is skipped here.
					if(!selectedMarker.getId().equals(FichaServicios.this.markermiubicacion))
					{
						
						// The category is recovered by comparing the snippet with each category's
						// string. If none matches, tiposerviciosseleccionado keeps whatever value
						// it had before.
						if(selectedMarker.getSnippet().equals(getResources().getString(R.string.museos)))
						{
							aplicacion.tiposerviciosseleccionado = "museos";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.cines)))
						{
							aplicacion.tiposerviciosseleccionado = "cines";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.centroculturales)))
						{
							aplicacion.tiposerviciosseleccionado = "centrosculturales";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.hospitales)))
						{
							aplicacion.tiposerviciosseleccionado = "hospitales";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.centrodecongresos)))
						{
							aplicacion.tiposerviciosseleccionado = "centrosdecongresos";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.gasolineras)))
						{
							aplicacion.tiposerviciosseleccionado = "gasolineras";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.aparcamientos)))
						{
							aplicacion.tiposerviciosseleccionado = "aparcamientos";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.estaciones)))
						{
							aplicacion.tiposerviciosseleccionado = "estaciones";
						}
						else if(selectedMarker.getSnippet().equals(getResources().getString(R.string.correos)))
						{
							aplicacion.tiposerviciosseleccionado = "correos";
						}
						
						// The record is looked up by marker id. A marker not in the map yields
						// null, which is still stored before the detail screen starts.
						aplicacion.servicio_seleccionado = markersids.get(selectedMarker.getId());
						irFicha();
	
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}});
	}
	
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		   // Only request code 2 is handled; other codes, such as the 1 used by irFiltrar, fall
		   // through with no action. The listener goes back to waiting for a position for this
		   // activity.
		   if (requestCode == 2 )
		   {
			   aplicacion.getLocationlistener().esperandoUbicacion(this, true);
		   }
	}
	
	/**
	 * Opens the detail screen. It reads the category and record from the application object, so
	 * those must be set before this call.
	 */
	private void irFicha()
	{
		Intent intent = new Intent(this, FichaServicioDetalle.class);	
		startActivity(intent);
	}
	
	
	/*
	 * 
	 * METODOS PARA GESTIONAR EL USO DEL MENU Y DEL CUADERNO
	 * 
	 */
	
	private void cargarMenuyCuaderno()
	{
		 // Enables panels on both sides: the menu layout on the left and the cuaderno layout as
		 // the secondary panel on the right. A full-screen swipe opens either one.
		 getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
	        // Allow the swipe gesture anywhere on the screen
	        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	        // Use this to set up your desired View as the Behind view
	        setBehindContentView(R.layout.menu);
	        // Use this to set up your desired View as the Secondary Behind view
	        getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);	       
	        // Set up your desired shadow of the Main View when the Menu is presented
	        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
	        //Sidebackground = width - actual - value dependiente del tamaño del menu
	        getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
	        // Set up your desired fadeout degree of the Main View when the Menu is presented
	        getSlidingMenu().setFadeDegree(0.35f);
	        // The action bar stays fixed instead of sliding with the content.
	        setSlidingActionBarEnabled(false);
	   
	}
	
	
	/**
	 * Takes a View so it can serve as a layout click handler; opens the right-hand cuaderno panel.
	 */
	public void micuaderno(View v)
	{
        showSecondaryMenu();
	}
	
	/**
	 * toggle opens the left menu if closed and closes it if open.
	 */
	public void irMenu(View v)
	{
		toggle();
	}
	
	/**
	 * finish is called before starting the filter screen, so this map is not left on the back
	 * stack behind it.
	 */
	public void irFiltrar(View v)
	{
		finish();
		Intent i = new Intent(this, FichaFiltrar.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Passing 0 for both animations, together with the no-animation flag, makes the switch to
		// the filter screen instant.
		overridePendingTransition(0, 0);
		startActivityForResult(i, 1);
	}

	@Override
	public void locationChanged(double longitude, double latitude) {
		// Parameters arrive as longitude then latitude. A zero latitude, or no map, is ignored, as
		// in onCreate; any other update rebuilds the whole map from the user's new position.
		if (latitude != 0 && mapView != null) inicializarMapa();
	}
}
