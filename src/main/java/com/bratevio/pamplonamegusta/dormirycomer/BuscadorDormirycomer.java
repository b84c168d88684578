/*
 * Searches the accommodation and eating places held on the shared application object, then opens
 * the results screen when anything matches. Each of the four search handlers resets
 * aplicacion.recursosbuscados and aplicacion.tiposrecursos and fills them with one or more whole
 * type objects. It then filters each object's "f" list by the zone spinner through compararZona
 * and, if the name box has text, by name through compararNombre. The two arrays stay parallel:
 * entry k of tiposrecursos names the type of entry k of recursosbuscados. iraResultados then
 * starts Resultadosdomirycomer if any filtered "f" list is non-empty, and shows a toast otherwise.
 */
package com.bratevio.pamplonamegusta.dormirycomer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search screen with a sliding menu on the left and a notebook panel, the cuaderno layout, on the
 * right.
 */
public class BuscadorDormirycomer extends SlidingFragmentActivity  {
	
	/**
	 * The application object cast from getApplication(); it holds the loaded type data and
	 * receives the search output that other screens read.
	 */
	private appApplication aplicacion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buscador_dormirycomer);
		
		aplicacion=(appApplication)getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "BuscadorDormirYComer");
		
		cargarMenuyCuaderno();
	}
	
	private void cargarMenuyCuaderno(){
		// customize the SlidingMenu
		SlidingMenu menu = getSlidingMenu();
		// LEFT_RIGHT enables both side panels. With TOUCHMODE_NONE, swiping over the content opens
		// neither of them, so they open only through irMenu and micuaderno.
		menu.setMode(SlidingMenu.LEFT_RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// set the Behind View
		setBehindContentView(R.layout.menu);
		// The right-hand panel, which micuaderno shows.
		menu.setSecondaryMenu(R.layout.cuaderno);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		setSlidingActionBarEnabled(false);
	}
	
	/**
	 * Click handler for the accommodation search. Spinner position 0 selects all five types and
	 * positions 1 to 5 pick one each. Any other position leaves both arrays empty, and the search
	 * ends in the no-results toast.
	 */
	public void buscarDormir(View v){
		// New arrays on each call, so types and results from an earlier search never carry into
		// this one.
		aplicacion.recursosbuscados=new JSONArray();
		aplicacion.tiposrecursos=new JSONArray();
		int i,j;
		
		Spinner cat=(Spinner)findViewById(R.id.catdormir);
		Spinner zona=(Spinner)findViewById(R.id.zonadormir);
		EditText nombre=(EditText)findViewById(R.id.nombredormir);
		
		// The types go in the order hoteles, hostales, apartamentos, pensiones, albergues. The
		// results screen hands FichaDormirycomer the type of the row picked.
		if (cat.getSelectedItemPosition()==0){
			aplicacion.tiposrecursos.put("hoteles");
			aplicacion.recursosbuscados.put(aplicacion.hoteles);
			aplicacion.tiposrecursos.put("hostales");
			aplicacion.recursosbuscados.put(aplicacion.hostales);
			aplicacion.tiposrecursos.put("apartamentos");
			aplicacion.recursosbuscados.put(aplicacion.apartamentos);
			aplicacion.tiposrecursos.put("pensiones");
			aplicacion.recursosbuscados.put(aplicacion.pensiones);
			aplicacion.tiposrecursos.put("albergues");
			aplicacion.recursosbuscados.put(aplicacion.albergues);
		}
		else if (cat.getSelectedItemPosition()==1){
			aplicacion.tiposrecursos.put("hoteles");
			aplicacion.recursosbuscados.put(aplicacion.hoteles);
		}
		else if (cat.getSelectedItemPosition()==2){
			aplicacion.tiposrecursos.put("hostales");
			aplicacion.recursosbuscados.put(aplicacion.hostales);
		}
		else if (cat.getSelectedItemPosition()==3){
			aplicacion.tiposrecursos.put("apartamentos");
			aplicacion.recursosbuscados.put(aplicacion.apartamentos);
		}
		else if (cat.getSelectedItemPosition()==4){
			aplicacion.tiposrecursos.put("pensiones");
			aplicacion.recursosbuscados.put(aplicacion.pensiones);
		}
		else if (cat.getSelectedItemPosition()==5){
			aplicacion.tiposrecursos.put("albergues");
			aplicacion.recursosbuscados.put(aplicacion.albergues);	
		}
		
		//aplicamos filtro por zona
		JSONArray elementosaux=new JSONArray();
		// Builds a copy of each type object holding its "cs" block unchanged and only the "f"
		// entries whose zone matches. The source objects on aplicacion are not modified, so every
		// search starts from the full data. A type with no matches is still kept with an empty
		// "f". A type object that lacks "cs" or "f" throws and is left out of elementosaux.
		for (i=0;i<aplicacion.recursosbuscados.length();i++){
				try {
					JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
					JSONObject filtrados= new JSONObject();
					JSONArray elem = new JSONArray();
					filtrados.put("cs", todos.getJSONObject("cs"));
					for (j=0;j<todos.getJSONArray("f").length();j++){
						if (compararZona(todos.getJSONArray("f").getJSONObject(j),zona.getSelectedItemPosition())){
							elem.put(todos.getJSONArray("f").getJSONObject(j));
						}
					}
					filtrados.put("f", elem);
					elementosaux.put(filtrados);
					
				} catch (Exception e) {}
		}
		// Replaces the unfiltered array, so the name filter below works on the zone-filtered
		// result.
		aplicacion.recursosbuscados=elementosaux;
		
		//aplicamos filtro por nombre
		if (nombre.getText().toString().length()>0){
			elementosaux=new JSONArray();
			for (i=0;i<aplicacion.recursosbuscados.length();i++){
					try {
						JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
						JSONObject filtrados= new JSONObject();
						JSONArray elem = new JSONArray();
						filtrados.put("cs", todos.getJSONObject("cs"));
						for (j=0;j<todos.getJSONArray("f").length();j++){
							// Case-insensitive substring test on the entry's "a0" field: typing
							// "hotel" keeps an entry whose "a0" is "Gran Hotel".
							if (compararNombre(todos.getJSONArray("f").getJSONObject(j),nombre.getText().toString())){
								elem.put(todos.getJSONArray("f").getJSONObject(j));
							}
						}
						filtrados.put("f", elem);
						elementosaux.put(filtrados);
					} catch (Exception e) {}
			}
			aplicacion.recursosbuscados=elementosaux;
		}
		
		iraResultados();
	}
	
	
	/**
	 * Same two-stage filter as buscarDormir, with the single type restaurantes and its own zone
	 * spinner and name field.
	 */
	public void buscarRestaurantes(View v){
		aplicacion.recursosbuscados=new JSONArray();
		aplicacion.tiposrecursos=new JSONArray();
		int i,j;
		
		aplicacion.tiposrecursos.put("restaurantes");
		aplicacion.recursosbuscados.put(aplicacion.restaurantes);
		
		Spinner zona=(Spinner)findViewById(R.id.zonarestaurante);
		EditText nombre=(EditText)findViewById(R.id.nombrerestaurante);
		
		//aplicamos filtro por zona
		JSONArray elementosaux=new JSONArray();
		for (i=0;i<aplicacion.recursosbuscados.length();i++){
				try {
					JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
					JSONObject filtrados= new JSONObject();
					JSONArray elem = new JSONArray();
					filtrados.put("cs", todos.getJSONObject("cs"));
					for (j=0;j<todos.getJSONArray("f").length();j++){
						if (compararZona(todos.getJSONArray("f").getJSONObject(j),zona.getSelectedItemPosition())){
							elem.put(todos.getJSONArray("f").getJSONObject(j));
						}
					}
					filtrados.put("f", elem);
					elementosaux.put(filtrados);
					
				} catch (Exception e) {}
		}
		aplicacion.recursosbuscados=elementosaux;
		
		//aplicamos filtro por nombre
		if (nombre.getText().toString().length()>0){
			elementosaux=new JSONArray();
			for (i=0;i<aplicacion.recursosbuscados.length();i++){
					try {
						JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
						JSONObject filtrados= new JSONObject();
						JSONArray elem = new JSONArray();
						filtrados.put("cs", todos.getJSONObject("cs"));
						for (j=0;j<todos.getJSONArray("f").length();j++){
							if (compararNombre(todos.getJSONArray("f").getJSONObject(j),nombre.getText().toString())){
								elem.put(todos.getJSONArray("f").getJSONObject(j));
							}
						}
						filtrados.put("f", elem);
						elementosaux.put(filtrados);
					} catch (Exception e) {}
			}
			aplicacion.recursosbuscados=elementosaux;
		}
		
		iraResultados();
	}
	
	
	/**
	 * Same flow as buscarRestaurantes, using the bares data and the bar spinner and field.
	 */
	public void buscarBares(View v){
		aplicacion.recursosbuscados=new JSONArray();
		aplicacion.tiposrecursos=new JSONArray();
		int i,j;
		
		aplicacion.tiposrecursos.put("bares");
		aplicacion.recursosbuscados.put(aplicacion.bares);
		
		Spinner zona=(Spinner)findViewById(R.id.zonabar);
		EditText nombre=(EditText)findViewById(R.id.nombrebar);
		
		//aplicamos filtro por zona
		JSONArray elementosaux=new JSONArray();
		for (i=0;i<aplicacion.recursosbuscados.length();i++){
				try {
					JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
					JSONObject filtrados= new JSONObject();
					JSONArray elem = new JSONArray();
					filtrados.put("cs", todos.getJSONObject("cs"));
					for (j=0;j<todos.getJSONArray("f").length();j++){
						if (compararZona(todos.getJSONArray("f").getJSONObject(j),zona.getSelectedItemPosition())){
							elem.put(todos.getJSONArray("f").getJSONObject(j));
						}
					}
					filtrados.put("f", elem);
					elementosaux.put(filtrados);
					
				} catch (Exception e) {}
		}
		aplicacion.recursosbuscados=elementosaux;
		
		//aplicamos filtro por nombre
		if (nombre.getText().toString().length()>0){
			elementosaux=new JSONArray();
			for (i=0;i<aplicacion.recursosbuscados.length();i++){
					try {
						JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
						JSONObject filtrados= new JSONObject();
						JSONArray elem = new JSONArray();
						filtrados.put("cs", todos.getJSONObject("cs"));
						for (j=0;j<todos.getJSONArray("f").length();j++){
							if (compararNombre(todos.getJSONArray("f").getJSONObject(j),nombre.getText().toString())){
								elem.put(todos.getJSONArray("f").getJSONObject(j));
							}
						}
						filtrados.put("f", elem);
						elementosaux.put(filtrados);
					} catch (Exception e) {}
			}
			aplicacion.recursosbuscados=elementosaux;
		}
		
		iraResultados();
	}
	
	
	/**
	 * Same flow as buscarRestaurantes, using the cafeterias data and the cafeteria spinner and
	 * field.
	 */
	public void buscarCafeterias(View v){
		aplicacion.recursosbuscados=new JSONArray();
		aplicacion.tiposrecursos=new JSONArray();
		int i,j;
		
		aplicacion.tiposrecursos.put("cafeterias");
		aplicacion.recursosbuscados.put(aplicacion.cafeterias);
		
		Spinner zona=(Spinner)findViewById(R.id.zonacafeteria);
		EditText nombre=(EditText)findViewById(R.id.nombrecafeteria);
		
		//aplicamos filtro por zona
		JSONArray elementosaux=new JSONArray();
		for (i=0;i<aplicacion.recursosbuscados.length();i++){
				try {
					JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
					JSONObject filtrados= new JSONObject();
					JSONArray elem = new JSONArray();
					filtrados.put("cs", todos.getJSONObject("cs"));
					for (j=0;j<todos.getJSONArray("f").length();j++){
						if (compararZona(todos.getJSONArray("f").getJSONObject(j),zona.getSelectedItemPosition())){
							elem.put(todos.getJSONArray("f").getJSONObject(j));
						}
					}
					filtrados.put("f", elem);
					elementosaux.put(filtrados);
					
				} catch (Exception e) {}
		}
		aplicacion.recursosbuscados=elementosaux;
		
		//aplicamos filtro por nombre
		if (nombre.getText().toString().length()>0){
			elementosaux=new JSONArray();
			for (i=0;i<aplicacion.recursosbuscados.length();i++){
					try {
						JSONObject todos=aplicacion.recursosbuscados.getJSONObject(i);
						JSONObject filtrados= new JSONObject();
						JSONArray elem = new JSONArray();
						filtrados.put("cs", todos.getJSONObject("cs"));
						for (j=0;j<todos.getJSONArray("f").length();j++){
							if (compararNombre(todos.getJSONArray("f").getJSONObject(j),nombre.getText().toString())){
								elem.put(todos.getJSONArray("f").getJSONObject(j));
							}
						}
						filtrados.put("f", elem);
						elementosaux.put(filtrados);
					} catch (Exception e) {}
			}
			aplicacion.recursosbuscados=elementosaux;
		}
		
		iraResultados();
	}
	
	/**
	 * Counts as having results if at least one type keeps a non-empty "f" list. For example,
	 * hotels filtered down to 0 entries and hostales to 2 still opens the results screen. The loop
	 * breaks at the first hit, and a type object without "f" is skipped.
	 */
	private void iraResultados(){
		boolean hayresultados=false;
		for (int aux=0;aux<aplicacion.recursosbuscados.length();aux++){
			try {
				if (aplicacion.recursosbuscados.getJSONObject(aux).getJSONArray("f").length()>0){
					hayresultados=true;
					break;
				}
			} catch (Exception e) {}
		}

		if (hayresultados){
			Intent intent = new Intent(this,Resultadosdomirycomer.class);
			startActivity(intent);
		}
		else 
			Toast.makeText(this, getResources().getString(R.string.nohayresultados), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Upper-cases both strings and tests containment. If the entry has no "a0" field, getString
	 * throws and the entry counts as no match.
	 */
	private boolean compararNombre(JSONObject recurso,String nombre){
		try {
			if (recurso.getString("a0").toUpperCase().contains(nombre.toUpperCase()))
				return true;
		} catch (Exception e) {}
		
		return false;
	}
	
	/**
	 * Spinner positions 0 and 1 both accept every entry. Position 2 compares the entry's "a21"
	 * field with CENTRO, position 3 with HOSPITALES, and any higher position with OTRAS ZONAS,
	 * ignoring case. If "a21" is missing, the exception falls through to false.
	 */
	private boolean compararZona(JSONObject recurso,int zona){
		if (zona==0 ||zona==1)
			return true;
		else if (zona==2){
			try {
				return recurso.getString("a21").equalsIgnoreCase("CENTRO");
			} catch (Exception e) {}
		}
		else if (zona==3){
			try {
				return recurso.getString("a21").equalsIgnoreCase("HOSPITALES");
			} catch (Exception e) {}
		}
		else {
			try {
				return recurso.getString("a21").equalsIgnoreCase("OTRAS ZONAS");
			} catch (Exception e) {return false;}
		}
		return false;
	}
	
	/**
	 * Opens the nearby-places screen. The intent carries no extras.
	 */
	public void irQuetengocerca(View v){
		Intent intent = new Intent(this, QuetengocercaDormirycomer.class);
		startActivity(intent);
	}
	
	
	
	
	//BOTONES
		public void micuaderno(View v){
			// Slides in the notebook panel on the right.
			showSecondaryMenu();
		}
		public void irMenu(View v){
			// Opens or closes the left menu.
			toggle();
		}
	
}
