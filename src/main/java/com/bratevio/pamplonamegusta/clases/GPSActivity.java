/*
 * Callback for a new position, given longitude first, then latitude.
 */
package com.bratevio.pamplonamegusta.clases;

public interface GPSActivity {
	public void locationChanged(double lng, double lat);
}
