/*
 * Shows the details of the transport category picked on the previous screen. onCreate reads the
 * label held by the application, and getInfo finds the entry in the shared aplicacion.transportes
 * array whose Ficha.tituloenlace.text matches it. It puts that entry's description in the title
 * view and the bitmap loaded from its fotos value in the image view, then records the entry's
 * index. info() later uses that index to open the entry's link.
 */
package com.bratevio.pamplonamegusta.transporte;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class FichaInformacionDetalle extends SlidingFragmentActivity{
	
	private Resources recursos;
	private appApplication aplicacion;
	TextViewPlus titulo;
	ImageView imagen;
	/**
	 * Index of the matched entry in aplicacion.transportes, written by getInfo and read by info().
	 * It stays 0 when nothing matched.
	 */
	int elemento;
	String urlenlace;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transporte_informacion_ficha);
		
		//Usamos la aplicacion para almacenar la informacion y para cargar las preferencias
        aplicacion = (appApplication)getApplication();
        //Google Analytics
        aplicacion.trackPageGoogleAnalytics(this,"InfoTransportes");
        //Carga el cuaderno y el menu
        cargarMenuyCuaderno();

        // Cargamos los recursos
        recursos = getResources();
        
        // Both views must be looked up before getInfo, which writes into them.
        titulo = (TextViewPlus)findViewById(R.id.titulo);
        imagen = (ImageView)findViewById(R.id.imagen);
        
        System.out.println(aplicacion.transportes);
        getInfo(aplicacion.getTipoInfoComoLlegar());
        
	}
	
	public void getInfo(String nombre){
		JSONArray t = aplicacion.transportes;
		try {
			
		
		// Every entry is checked, so if several match, the last one sets the views and elemento. A
		// missing key in any entry throws JSONException, which ends the whole loop in the catch
		// below, so later entries are never examined.
		for(int j = 0; j < t.length(); j++){
			// The comparison ignores case: a label of "Nbici" also matches "NBICI".
			if (t.getJSONObject(j).getJSONObject("Ficha").getJSONObject("tituloenlace").getString("text").equalsIgnoreCase(nombre)){
				System.out.println("nombre: " + t.getJSONObject(j).getJSONObject("Ficha").getJSONObject("descripcion").getString("text") );
				titulo.setText(t.getJSONObject(j).getJSONObject("Ficha").getJSONObject("descripcion").getString("text"));
				
				Bitmap mDrawable = aplicacion.loadImage(t.getJSONObject(j).getJSONObject("Ficha").getJSONObject("fotos").getString("text"));
				imagen.setImageBitmap(mDrawable);
				elemento = j;
			}
		}
		}catch(Exception e){
			System.out.println("Error en ficha info detalle");
			e.printStackTrace();
		}
	}
	
	public void info(View v){
		try{
		// "Aparcamientos" always opens the fixed store link, whatever its entry contains. Other
		// categories use their own urlenlace.text. optString returns "" when text is absent, which
		// leads to the toast instead of a parse.
		if (aplicacion.getTipoInfoComoLlegar().equalsIgnoreCase("Aparcamientos")){
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.comingapps.parkings"));
		    startActivity(marketIntent);
		}else{
			try {
				System.out.println("----" + aplicacion.transportes.getJSONObject(elemento).getJSONObject("Ficha").getJSONObject("urlenlace").optString("text") + "---");
				if (!aplicacion.transportes.getJSONObject(elemento).getJSONObject("Ficha").getJSONObject("urlenlace").optString("text").isEmpty()){
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aplicacion.transportes.getJSONObject(elemento).getJSONObject("Ficha").getJSONObject("urlenlace").getString("text")));
				    startActivity(marketIntent);
				}else{
		
					Toast.makeText(this, "Proximamente mas info", Toast.LENGTH_LONG).show();
		
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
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
	/**
	 * Same instant switch to the route-planner screen as on the list screen.
	 */
	public void irComoLlegar(View v){
		finish();
		Intent i = new Intent(this, FichaTransporte.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	overridePendingTransition(0, 0);
		startActivityForResult(i, 1);
	}

}
