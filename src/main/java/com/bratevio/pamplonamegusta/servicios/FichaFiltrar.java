/*
 * Lets the user choose which service categories are active, with one toggle per category key. On
 * creation each toggle is set from the application's current state via estaServicio. Every later
 * change is written straight back with modificarServicio, so the selection lives on the shared
 * application object and not in this screen. The sliding menus are configured before the toggles,
 * and irCerca leaves this screen for FichaServicios without a transition.
 */
package com.bratevio.pamplonamegusta.servicios;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class FichaFiltrar extends SlidingFragmentActivity {
	private appApplication aplicacion;
	private Resources r;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicios_filtrar);
		
		
		aplicacion = (appApplication) getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "FiltrarServicios");
		
		cargarMenuyCuaderno();
		
		
		r=getResources();
		
		ToggleButton museos = (ToggleButton) findViewById(R.id.museos);;
		// The checked state is set before the listener is attached, so restoring it does not call
		// modificarServicio back with the value just read.
		if(aplicacion.estaServicio("museos")) museos.setChecked(true);
		else museos.setChecked(false);
		museos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				// The branch only forwards ischecked, so a tap stores true when the button turns
				// on and false when it turns off.
				if(ischecked) aplicacion.modificarServicio("museos", true);
				else aplicacion.modificarServicio("museos", false);
				
			}
		});
		
		// Each block repeats the same three steps for its own key: find the button, restore its
		// state, and attach a listener that writes the new state.
		ToggleButton cines = (ToggleButton) findViewById(R.id.cines);;
		if(aplicacion.estaServicio("cines")) cines.setChecked(true);
		else cines.setChecked(false);
		cines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("cines", true);
				else aplicacion.modificarServicio("cines", false);
				
			}
		});
		
		// The view id and the key string differ here; only the string "centrosculturales" is
		// passed to the application, so that is the name the state is stored under.
		ToggleButton centrosculturales = (ToggleButton) findViewById(R.id.centroculturales);;
		if(aplicacion.estaServicio("centrosculturales")) centrosculturales.setChecked(true);
		else centrosculturales.setChecked(false);
		centrosculturales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("centrosculturales", true);
				else aplicacion.modificarServicio("centrosculturales", false);
				
			}
		});
		
		
		// A category added to the layout needs its own block like this one, with the same key in
		// both the read call and the write call.
		ToggleButton hospitales = (ToggleButton) findViewById(R.id.hospitales);;
		if(aplicacion.estaServicio("hospitales")) hospitales.setChecked(true);
		else hospitales.setChecked(false);
		hospitales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("hospitales", true);
				else aplicacion.modificarServicio("hospitales", false);
				
			}
		});
		
		// As with centrosculturales, the application sees the key "centrosdecongresos", not the
		// view id.
		ToggleButton centrosdecongresos = (ToggleButton) findViewById(R.id.centrodecongresos);;
		if(aplicacion.estaServicio("centrosdecongresos")) centrosdecongresos.setChecked(true);
		else centrosdecongresos.setChecked(false);
		centrosdecongresos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("centrosdecongresos", true);
				else aplicacion.modificarServicio("centrosdecongresos", false);
				
			}
		});
		
		ToggleButton gasolineras = (ToggleButton) findViewById(R.id.gasolineras);;
		if(aplicacion.estaServicio("gasolineras")) gasolineras.setChecked(true);
		else gasolineras.setChecked(false);
		gasolineras.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("gasolineras", true);
				else aplicacion.modificarServicio("gasolineras", false);
				
			}
		});
		
		ToggleButton aparcamientos = (ToggleButton) findViewById(R.id.aparcamientos);;
		if(aplicacion.estaServicio("aparcamientos")) aparcamientos.setChecked(true);
		else aparcamientos.setChecked(false);
		aparcamientos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("aparcamientos", true);
				else aplicacion.modificarServicio("aparcamientos", false);
				
			}
		});
		
		ToggleButton estaciones = (ToggleButton) findViewById(R.id.estaciones);;
		if(aplicacion.estaServicio("estaciones")) estaciones.setChecked(true);
		else estaciones.setChecked(false);
		estaciones.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean ischecked) {
				if(ischecked) aplicacion.modificarServicio("estaciones", true);
				else aplicacion.modificarServicio("estaciones", false);
				
			}
		});
		
		// Last of the nine categories; no block reads the states together, since each listener
		// updates only its own key.
		ToggleButton correos = (ToggleButton) findViewById(R.id.correos);;
		if(aplicacion.estaServicio("correos")) correos.setChecked(true);
		else correos.setChecked(false);
		correos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton v, boolean ischecked) {
			if(ischecked) aplicacion.modificarServicio("correos", true);
			else aplicacion.modificarServicio("correos", false);
			
		}
	});
		
		
		
		
		
		
	}
	/**
	 * The primary behind view is the menu layout and the secondary one is the cuaderno layout,
	 * with a 0.35 fade as a menu opens.
	 */
	private void cargarMenuyCuaderno() {
		// menu on both sides, opened by a swipe anywhere
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		setBehindContentView(R.layout.menu);

		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);

		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		setSlidingActionBarEnabled(false);
	}
	/**
	 * Opens the secondary, right-hand menu, the cuaderno layout.
	 */
	public void micuaderno(View view) {
		showSecondaryMenu();
	}

	/**
	 * toggle opens the primary menu if it is closed and closes it if it is open.
	 */
	public void irMenu(View view) {
		toggle();
	}
	public void irCerca(View view) {
		// finish only marks this activity to close, so the intent below still starts, and this
		// screen is not kept on the back stack.
		finish();
		 Intent i = new Intent(this, FichaServicios.class);
		 // The flag and overridePendingTransition(0,0) together suppress the switch animation.
		 i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 overridePendingTransition(0,0);
		 startActivityForResult(i,1);			
		
	}
	
}
