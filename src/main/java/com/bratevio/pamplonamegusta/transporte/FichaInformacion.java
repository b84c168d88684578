/*
 * Shows the transport information menu inside a sliding-menu activity, with the main menu on the
 * left and the notebook panel on the right. Each category handler stores a label in the shared
 * application object and then opens FichaInformacionDetalle, which reads that label back to decide
 * which entry to show. irComoLlegar closes this screen and switches to FichaTransporte without a
 * transition.
 */
package com.bratevio.pamplonamegusta.transporte;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class FichaInformacion extends SlidingFragmentActivity{
	
	private Resources recursos;
	private appApplication aplicacion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transporte_informacion);
		
		//Usamos la aplicacion para almacenar la informacion y para cargar las preferencias
        aplicacion = (appApplication)getApplication();
        //Google Analytics
        aplicacion.trackPageGoogleAnalytics(this,"InfoTransportes");
        //Carga el cuaderno y el menu
        cargarMenuyCuaderno();

        // Cargamos los recursos
        recursos = getResources();
	}
	
	/**
	 * Mode LEFT_RIGHT puts R.layout.menu on the left and the notebook on the right, and
	 * full-screen touch lets a swipe anywhere open either one. The action bar stays fixed. This
	 * runs from onCreate because SlidingFragmentActivity needs the behind view set there.
	 */
	private void cargarMenuyCuaderno(){
		 // configure the SlidingMenu
        this.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        setBehindContentView(R.layout.menu);
        this.getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
        this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        this.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.getSlidingMenu().setFadeDegree(0.35f);
        setSlidingActionBarEnabled(false);
	}

	public void micuaderno(View v){
		showSecondaryMenu();
	}
	
	public void irMenu(View v){
		toggle();
	}
	public void irComoLlegar(View v){
		// Finishing first removes this screen from the back stack, and the flag plus
		// overridePendingTransition(0, 0) make the swap look instant.
		finish();
		Intent i = new Intent(this, FichaTransporte.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	overridePendingTransition(0, 0);
		startActivityForResult(i, 1);
	}
	public void irAvion(View v){
		// The label must equal, ignoring case, some Ficha.tituloenlace.text in
		// aplicacion.transportes, or the detail screen shows nothing from the data.
		aplicacion.setTipoInfoComoLlegar("Cómo llegar");
	   	Intent i = new Intent(this, FichaInformacionDetalle.class);
		startActivityForResult(i, 1);
	}
	public void irBus(View v){
		aplicacion.setTipoInfoComoLlegar("Cómo moverse");
		Intent i = new Intent(this, FichaInformacionDetalle.class);
		startActivityForResult(i, 1);
	}
	public void irAparcamientos(View v){
		aplicacion.setTipoInfoComoLlegar("Aparcamientos");
		Intent i = new Intent(this, FichaInformacionDetalle.class);
		startActivityForResult(i, 1);
	}
	public void irBici(View v){
		aplicacion.setTipoInfoComoLlegar("Nbici");
		Intent i = new Intent(this, FichaInformacionDetalle.class);
		startActivityForResult(i, 1);
	}
}
