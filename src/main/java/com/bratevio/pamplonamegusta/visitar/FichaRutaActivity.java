/*
 * Shows the detail page for the route held in the application's ruta_seleccionada: its title,
 * first photo, description and one tappable row for each of its stops, looked up in the
 * application's puntos_turisticos list. Each JSON field is read as an object whose "text" key
 * holds the value, and each block fails on its own, so one missing field leaves only its own view
 * unfilled. Tapping a row stores that stop in punto_seleccionado before opening
 * FichaVisitarActivity, which is how the stop is handed on. The imagen field loaded in onCreate
 * later decides whether compartir shares a photo or plain text.
 */
package com.bratevio.pamplonamegusta.visitar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaRutaActivity extends SlidingFragmentActivity {

	private appApplication aplicacion;
	/**
	 * Set in onCreate from the route's first photo; stays null if loading failed, which makes
	 * compartir fall back to a text-only share.
	 */
	Bitmap imagen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ficha_ruta);
		
		this.aplicacion = (appApplication) this.getApplication();
		this.aplicacion.trackPageGoogleAnalytics(FichaRutaActivity.this,"PaseosPorLaCiudadInfo");
		
		TextView titulo = (TextView) findViewById(R.id.titulo);
		ImageView img = (ImageView)findViewById(R.id.imagenRecurso);
		TextView desc = (TextView)findViewById(R.id.textoRecurso);
		
		LinearLayout contenido = (LinearLayout)findViewById(R.id.listado);
		
		
		System.out.println("ruta seleccionada: " + this.aplicacion.ruta_seleccionada);
		System.out.println("puntos turisticiossssssssssssssssssssssssssssss " + this.aplicacion.puntos_turisticos);
		
		try {
			
			// On failure the exception is swallowed, so the title keeps its layout text and the
			// analytics event on the next line is skipped too.
			titulo.setText(aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"));
			aplicacion.trackEventGoogleAnalytics(FichaRutaActivity.this,"PaseosPorLaCiudadInfo", aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"), "" , 0);
            
		} catch (Exception e) {}
		
        try {
			// The fotos field holds comma-separated file names and only the first is shown, e.g.
			// "a.jpg,b.jpg" loads a.jpg; a missing field or failed load is only logged and leaves
			// the layout's image.
			String[] fotos = aplicacion.ruta_seleccionada.getJSONObject("fotos").getString("text").split(",");
			imagen = this.aplicacion.loadImage(fotos[0]);	
			if(imagen!=null){
				img.setImageBitmap(imagen);	
			}
			
		} catch (Exception e) {
			Log.d("PMG", "Exception setImage: " + e.getMessage());
		}
        
        String desctexto = "";
        
        try {
        	desctexto = aplicacion.ruta_seleccionada.getJSONObject("descripcion").getString("text") + "\n";
        	
        	
        } catch (Exception e) {
			Log.d("PMG", "Exception descripcion ruta: " + e.getMessage());
		}
        // Set even when reading failed, so the view is cleared to an empty string rather than
        // keeping its layout text.
        desc.setText(desctexto);

        try {
			JSONArray puntos = aplicacion.ruta_seleccionada.getJSONObject("puntos").getJSONArray("punto");
			for(int i=0;i< puntos.length();i++){
				// Entries that are not objects are skipped; an exception inside the loop ends it,
				// so rows already added stay and later stops are dropped.
				if(puntos.optJSONObject(i)!=null){
					LinearLayout fila = cargarPunto(puntos.getJSONObject(i).getString("text"));
					// cargarPunto returns null when the id matches no tourist point, and such a
					// stop gets no row.
					if(fila!=null){
						contenido.addView(fila);
					}
				}
			}
			
		} catch (Exception e) {
			Log.d("PMG", "Exception cargar punto" + e.getMessage());
		}
		
		
		// Must run after setContentView, since it attaches the sliding menu's panels around this
		// content.
		cargarMenuyCuaderno();
		
	}
		
	
	/**
	 * Finds the tourist point whose id text equals the given id by a linear scan, stopping at the
	 * first match and skipping entries that throw while read. Returns a vertical row 40 px high
	 * with the name on one line above a 2 px colored rule, or null when no point matches.
	 */
	private LinearLayout cargarPunto(String id){
		JSONObject punto = null;
		for(int i=0;i<aplicacion.puntos_turisticos.length();i++){
			try {
				if(aplicacion.puntos_turisticos.getJSONObject(i).getJSONObject("id").getString("text").equals(id)){
					punto =aplicacion.puntos_turisticos.getJSONObject(i);
					break;
				}
			} catch (Exception e) {}
			
		}
		// A final copy is needed so the click listener below can capture the matched point.
		final JSONObject puntoElegido = punto;
		
		LinearLayout fila = null;
		
		if(punto!=null){
			fila = new LinearLayout(this);
			ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
			fila.setLayoutParams(LLParams);
			fila.setOrientation(LinearLayout.VERTICAL);
			
			TextViewPlus nombre = new TextViewPlus(this);
			nombre.setTag(0);
			nombre.setTextSize(14);
			nombre.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			nombre.setGravity(Gravity.CENTER_VERTICAL);
			nombre.setMaxLines(1);
			try {
				nombre.setText(punto.getJSONObject("nombre").getString("text"));
			} catch (Exception e) {}
			fila.addView(nombre);
			
	        LinearLayout borde = new LinearLayout(this);
			borde.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
			borde.setBackgroundColor(getResources().getColor(R.color.verde_boton));
			borde.setGravity(Gravity.BOTTOM);
			fila.addView(borde);
	        
			fila.setClickable(true);
			fila.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The chosen point travels through the shared application object, so it must
					// be set before the next screen starts.
					aplicacion.punto_seleccionado = puntoElegido;
					irFicha();
				}
			});
		
		}
		
		
		return fila;
	}

	private void irFicha(){
		Intent intent = new Intent(this, FichaVisitarActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The left panel uses R.layout.menu and the right panel R.layout.cuaderno; micuaderno opens
	 * the right one and irMenu toggles the primary one.
	 */
	private void cargarMenuyCuaderno(){
	//*************************** Creacion del menu lateral deslizable************	
			  
			  // customize the SlidingMenu
			  getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			  getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			  setBehindContentView(R.layout.menu);
			  getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
			  getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
			  getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
			  getSlidingMenu().setFadeDegree(0.35f);
			  setSlidingActionBarEnabled(false);
	//**********************************************************************************
		
	}
	
	/**
	 * Public with a single View parameter, the form Android requires for handlers named in a
	 * layout's onClick attribute.
	 */
	public void micuaderno(View v){
		
		showSecondaryMenu();
	}
	
	public void irMenu(View v){	
		toggle();
	}
	
	public void compartir(View v){
		
		try {
			aplicacion.trackEventGoogleAnalytics(FichaRutaActivity.this,"PaseosPorLaCiudadInfo", aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"), "" , 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			String texto = aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text");
            if(imagen!=null){
            	String[] fotos = aplicacion.ruta_seleccionada.getJSONObject("fotos").getString("text").split(",");
            	Uri imageUri = Uri.parse("file://" + aplicacion.directorio  + "/" +fotos[0]);
    	        Intent shareIntent = new Intent();
    	        shareIntent.setAction(Intent.ACTION_SEND);
    	        shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
    	        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pamplona me gusta");
    	        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
    	        shareIntent.setType("image/jpeg");
    	        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	        startActivity(Intent.createChooser(shareIntent, "Pamplona me gusta"));
            }else{
            	

        	  // Without an image, shares only the route name as plain text under the same subject.
        	  Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        	  sharingIntent.setType("text/plain");
        	  sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Pamplona me gusta");
        	  sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, texto);
        	  startActivityForResult(Intent.createChooser(sharingIntent, "Pamplona me gusta"), 0);
        }
					} catch (JSONException e) {
			System.out.println("error en compartir");
		e.printStackTrace();
		}
		
		
		
	}
	
	 public void mapa(View v){
			startActivity(new Intent(this, FichaRutaMapaActivity.class));
		}
	 
/*** Cuaderno ***/
		
		
		public void addCuaderno(View v){
			// Builds a notebook entry of type "ruta" with empty coordinates; any failure, such as
			// a missing name or id, skips the add silently.
			try{
				String nombre = aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text");
				String identificador = aplicacion.ruta_seleccionada.getJSONObject("id").getString("text");
				String latitud = "";
				String longitud = "";
				
				JSONObject recurso = new JSONObject();
				
				recurso.put("nombre", nombre);
				recurso.put("tipo", "ruta");
				recurso.put("identificador", identificador);
				recurso.put("latitud", latitud);
				recurso.put("longitud", longitud);
				
				
				
				this.aplicacion.addCuaderno(recurso);
				// Re-applies the notebook layout to the right panel after the add so the panel is
				// rebuilt.
				getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
				aplicacion.trackEventGoogleAnalytics(FichaRutaActivity.this,"AddCuadernoPaseosPorLaCiudad", nombre , "" , 0);
			}catch (Exception e) {
			}
			// Runs whether or not the add succeeded, so a successful add records two analytics
			// events.
			try {
				aplicacion.trackEventGoogleAnalytics(FichaRutaActivity.this,"PaseosPorLaCiudadInfo", aplicacion.ruta_seleccionada.getJSONObject("nombre").getString("text"), "" , 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	

	
}
