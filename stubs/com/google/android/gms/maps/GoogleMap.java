/*
 * Stand-in for Google Maps' map (see SupportMapFragment): it draws nothing, and keeps the markers
 * and lines added until clear(), the info-window click listener and the last camera update.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	public OnInfoWindowClickListener infoWindowClickListener;
	public CameraUpdate cameraUpdate;
	private int siguienteId;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + siguienteId++, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraUpdate = update;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}
}
