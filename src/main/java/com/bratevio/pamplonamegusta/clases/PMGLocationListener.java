/*
 * Tracks the device position through Android's LocationManager and shows dialogs when no position
 * is available. The constructor registers this listener at once, using the GPS provider when it is
 * enabled and the network provider otherwise. esperandoUbicacion registers again, remembers a
 * GPSActivity to notify and shows a cancelable progress dialog. Each onLocationChanged stores the
 * coordinates, forwards them to that GPSActivity and closes the dialog, and pararGPS unregisters.
 * noUbicacion tells the user whether location is turned off or simply unavailable.
 */
package com.bratevio.pamplonamegusta.clases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;

public class PMGLocationListener implements LocationListener {

	/**
	 * Last position received; 0 until the first onLocationChanged.
	 */
	double latitude;
	double longitude;
	String provider;
	LocationManager locationManager;
	/**
	 * True after updates are requested, false after pararGPS.
	 */
	boolean activado = false;
	Context context;
	AlertDialog alertesperando;
	/**
	 * Receiver of position callbacks; null until esperandoUbicacion sets it.
	 */
	GPSActivity activity;

	public PMGLocationListener(Context context) {

		this.context = context;
		this.activity = null;

		// The requestLocationUpdates calls below need location permission, or they throw
		// SecurityException.
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			// Minimum time 0 ms and minimum distance 20 m: updates arrive as often as the provider
			// reports once the device has moved 20 m, on the Looper of the calling thread, so the
			// constructor must run on a thread that has one.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 20, this);
			activado = true;
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 20, this);
			activado = true;
		}
	}

	
	/**
	 * GPS turned off leads to a dialog offering the location settings; otherwise the dialog only
	 * says no position was obtained. When cerraractividad is true, the dismissing button also
	 * finishes actividad.
	 */
	public void noUbicacion(final Activity actividad, final boolean cerraractividad){
		//si el GPS no está activado nos sale un mensaje
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			buildAlertMessageNoGps(actividad, cerraractividad);
		}else buildAlertMessageNoUbicacion(actividad, cerraractividad);
	}

	/**
	 * Genera un dialogo avisando de que no se ha podido obtener la ubicación.
	 * 
	 */
	private void buildAlertMessageNoUbicacion(final Activity actividad, final boolean cerraractividad) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				actividad);
		builder.setMessage(
				"No se ha podido obtener su ubicación")
				.setCancelable(false)
				.setPositiveButton("Aceptar",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
								if(cerraractividad){
									actividad.finish();
								}

							}

						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Genera un dialogo para poder activar el GPS.
	 * 
	 */
	private void buildAlertMessageNoGps(final Activity actividad, final boolean cerraractividad) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				actividad);
		builder.setMessage(
				actividad.getResources().getString(R.string.gps_desactivado))
				.setCancelable(false)
				.setPositiveButton(actividad.getResources().getString(R.string.si),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								// Opens the system location settings; the result reaches
								// actividad's onActivityResult with request code 2.
								actividad.startActivityForResult(new Intent(
												android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
										2);

							}
						})
				.setNegativeButton(actividad.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								dialog.cancel();
								if(cerraractividad){
									actividad.finish();
								}

							}

						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * actividad must also be an Activity, because it is cast to Activity and Context to reach the
	 * application and the resources. Requesting again with the same listener replaces the earlier
	 * registration.
	 */
	public void esperandoUbicacion(final GPSActivity actividad, final boolean cerraractividad){
		this.activity = actividad;
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 20, this);
			activado = true;
		} else {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 20, this);
			activado = true;
		}
		// Kept so that onLocationChanged can close the dialog when the first position arrives.
		alertesperando = ((appApplication)((Activity)actividad).getApplication()).mostrarProgressDialogCancelable(((Activity)actividad).getResources().getString(R.string.cargando), ((Context)actividad), ((Activity)actividad).getResources().getString(R.string.cancelar));
	}
	
	public void pararGPS(){
		if(locationManager != null){
			// Stops all updates for this listener, whichever provider was registered.
			locationManager.removeUpdates(this);
			Log.d("PamplonaMegusta","GPS Parado");
			activado = false;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isActivado() {
		return activado;
	}

	public void setActivado(boolean activado) {
		this.activado = activado;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Stored before notifying, so getters already return the new position inside the callback.
		longitude = location.getLongitude();
		latitude = location.getLatitude();

		if(activity!=null){
			// Longitude goes first, matching GPSActivity.locationChanged.
			activity.locationChanged(longitude, latitude);
		}
		
		// alertesperando is null when esperandoUbicacion was never called; the empty catch absorbs
		// that case.
		try{
			if(alertesperando.isShowing()){
				alertesperando.cancel();
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Provider changes are ignored; the provider chosen at registration stays in use.
	 */
	@Override
	public void onProviderDisabled(final String provider) {

	}

	@Override
	public void onProviderEnabled(final String provider) {

	}

	@Override
	public void onStatusChanged(final String provider, final int status,
			final Bundle extras) {

	}

}
