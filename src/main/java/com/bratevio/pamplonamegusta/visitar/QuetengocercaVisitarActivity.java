/*
 * Shows a map with the device position and the tourist points, and opens the detail sheet of a
 * point when its info window is tapped. The map is drawn only once there is a fix: with latitude
 * 0, onCreate defers to noUbicacion, and locationChanged redraws the whole map on each nonzero
 * fix. Each draw clears the map and markersids, adds the user marker, then adds one marker per
 * readable point, with an icon chosen by the route holding the point and by the must-see list, and
 * fits the camera around all of them. markersids maps each marker id to its point, so a tap can
 * set aplicacion.punto_seleccionado.
 */
package com.bratevio.pamplonamegusta.visitar;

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

import org.json.JSONObject;

public class QuetengocercaVisitarActivity extends SlidingFragmentActivity implements GPSActivity {

	private appApplication aplicacion;
	private GoogleMap mapView;
	/**
	 * Maps a marker id to its point object; rebuilt together with the map on each draw.
	 */
	private HashMap<String, JSONObject> markersids;
	/**
	 * Id of the user's own marker, whose info window opens nothing.
	 */
	private String markermiubicacion;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any map draw, since inicializarMapa clears and fills it.
		markersids = new HashMap<String, JSONObject>();
		setContentView(R.layout.quetengocerca);
		aplicacion = (appApplication) this.getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "QueTengoCercaVisitar");
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Starts location tracking if there is no listener, so the next line has one to query.
		if (aplicacion.getLocationlistener() == null)
			aplicacion.activarGPS(this.getBaseContext());

		// Latitude 0 means no fix yet; the map stays empty until locationChanged brings one.
		if (aplicacion.getLocationlistener().getLatitude() == 0)
			aplicacion.getLocationlistener().noUbicacion(this, true);
		else if (mapView != null)
			inicializarMapa();
		cargarMenuyCuaderno();
	}

	private void cargarMenuyCuaderno() {
		// menus on both sides
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);

		// no swipe to open, so the map keeps its gestures
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// left menu
		setBehindContentView(R.layout.menu);

		// right menu: the notebook
		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);

		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);

		setSlidingActionBarEnabled(false);
	}

	public void inicializarMapa() {
		Drawable marker;
		// Fetched again because this method also runs from locationChanged.
		mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		mapView.clear();
		markersids.clear();
		marker = getResources().getDrawable(R.drawable.marker_monumentos);
		LatLngBounds.Builder bc = new LatLngBounds.Builder();
		Marker marcadorUbicacion = mapView.addMarker(new MarkerOptions().position(
				new LatLng(aplicacion.getLocationlistener().getLatitude(), aplicacion.getLocationlistener()
						.getLongitude())).title(getResources().getString(R.string.miubicacion)).icon(
				BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.persona))
						.getBitmap())));
		bc.include(new LatLng(aplicacion.getLocationlistener().getLatitude(), aplicacion.getLocationlistener()
				.getLongitude()));
		// Stored so the info-window listener can tell the user marker from point markers.
		this.markermiubicacion = marcadorUbicacion.getId();

		// Each point has its own try, so a bad point, such as a non-numeric latitude, gets no
		// marker and the remaining points are still added.
		for (int i = 0; i < aplicacion.puntos_turisticos.length(); i++) {
			try {

				JSONObject aux = (JSONObject) aplicacion.puntos_turisticos.get(i);
				JSONObject ruta;
				String tipo = "";
				Log.d("TOTAL DE RUTAS", "TOTAL DE RUTAS" + aplicacion.rutas.length());
				// the marker icon depends on the route the point belongs to
				for (int j = 0; j < aplicacion.rutas.length(); j++) {
					ruta = (JSONObject) aplicacion.rutas.get(j);
					boolean pertenece = false;
					for (int x = 0; x < ruta.getJSONObject("puntos").getJSONArray("punto").length() && !pertenece; x++) {
						String puntoid = ruta.getJSONObject("puntos").getJSONArray("punto").getJSONObject(x).getString(
								"text");
						if (aux.getJSONObject("id").getString("text").equals(puntoid)) {
							pertenece = true;
							tipo = ruta.getJSONObject("id").getString("text");
						}
					}
				}
				// Route ids 200, 201, 202 and 204 each have their own icon; for example, a point
				// whose route id is "201" gets marker_paseo_arga.
				if (tipo.equals("200"))
					marker = getResources().getDrawable(R.drawable.marker_ciudadela_murallas);
				else if (tipo.equals("201"))
					marker = getResources().getDrawable(R.drawable.marker_paseo_arga);
				else if (tipo.equals("202"))
					marker = getResources().getDrawable(R.drawable.marker_camino_santiago);
				else if (tipo.equals("204"))
					marker = getResources().getDrawable(R.drawable.marker_sf_negro);
				else
					marker = getResources().getDrawable(R.drawable.marker_monumentos);
				boolean esimprescindible = false;
				// A must-see point overrides the route icon: a point of route "201" that is listed
				// in imprescindibles gets marker_imperdible instead.
				for (int z = 0; z < aplicacion.imprescindibles.length() && !esimprescindible; z++) {
					Log.d("ID", "ID" + aux.getString("id") + " , " + aplicacion.imprescindibles.getString(z));

					if (aux.getJSONObject("id").getString("text").equals(
							aplicacion.imprescindibles.getJSONObject(z).getString("text"))) {
						marker = getResources().getDrawable(R.drawable.marker_imperdible);
						esimprescindible = true;
					}
				}
				Log.d("PUNTO->", "PUNTO->" + aux.toString());
				Marker indicadorabajo = mapView.addMarker(new MarkerOptions().position(
						new LatLng(Double.valueOf(aux.getJSONObject("latitud").getString("text")), Double.valueOf(aux
								.getJSONObject("longitud").getString("text")))).title(
						aux.getJSONObject("nombre").getString("text")).icon(
						BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) marker).getBitmap())));
				bc.include(new LatLng(Double.valueOf(aux.getJSONObject("latitud").getString("text")), Double
						.valueOf(aux.getJSONObject("longitud").getString("text"))));
				// Only points that got a marker are registered, so any point marker's id finds its
				// object.
				markersids.put(indicadorabajo.getId(), aux);
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
		try {
			// Pads the box by 50 pixels; it holds the user position and every added point, or only
			// the user position if no point was added.
			mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
		} catch (Exception error) {
			// the map has no size yet: move the camera once it is laid out
			final View vistamapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
					.getView();
			if (vistamapa.getViewTreeObserver().isAlive()) {
				vistamapa.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener is removed first, so the camera is fitted once and not on
						// every later layout pass.
						vistamapa.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 50));
					}
				});
			}
			Log.d("DA ERROR", "DA ERROR " + error.getMessage());
		}
		mapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				try {
					// The user marker is skipped; for any other marker, the shared point is set
					// before irFicha starts the sheet that reads it.
					if (!marker.getId().equals(markermiubicacion)) {
						aplicacion.punto_seleccionado = markersids.get(marker.getId());
						irFicha();
					}
				} catch (Exception error) {
					error.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 2 the listener is asked to wait for a fix; the map is drawn later in
		// locationChanged.
		if (requestCode == 2)
			aplicacion.getLocationlistener().esperandoUbicacion(this, true);
	}

	private void irFicha() {
		Intent intent = new Intent(QuetengocercaVisitarActivity.this, FichaVisitarActivity.class);
		startActivity(intent);
	}

	public void micuaderno(View v) {
		showSecondaryMenu();
	}

	public void irMenu(View v) {
		toggle();
	}

	/**
	 * Arguments come longitude first. Unlike the detail sheet, every nonzero fix redraws the map,
	 * when there is one.
	 */
	@Override
	public void locationChanged(double longitud, double latitud) {
		if (latitud != 0 && mapView != null)
			inicializarMapa();
	}
}
