/*
 * Stand-in for Google Maps' fragment, which needs Google Play services on the device and is not
 * served: a plain view, and the GoogleMap stand-in that keeps what the screens draw.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	/**
	 * Never null here; Google Maps' getMap gives null until its map is ready.
	 */
	public GoogleMap getMap() {
		if (map == null) map = new GoogleMap();
		return map;
	}
}
