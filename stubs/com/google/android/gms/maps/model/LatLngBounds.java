/* Stand-in for Google Maps' bounds (see SupportMapFragment): the box around the points included. */
package com.google.android.gms.maps.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static class Builder {

		private double sur = Double.POSITIVE_INFINITY, oeste = Double.POSITIVE_INFINITY;
		private double norte = Double.NEGATIVE_INFINITY, este = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng punto) {
			sur = Math.min(sur, punto.latitude);
			norte = Math.max(norte, punto.latitude);
			// Plain min and max; Google Maps' builder may wrap the box across the 180° meridian
			// instead.
			oeste = Math.min(oeste, punto.longitude);
			este = Math.max(este, punto.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (sur > norte) throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(sur, oeste), new LatLng(norte, este));
		}
	}
}
