/*
 * Turns the search results held on the application object into a tappable list. Each entry of
 * recursosbuscados supplies the objects in its "f" array. Each object is tagged with the string at
 * the same index of tiposrecursos, and all are flattened into one list for the row adapter.
 * Tapping a row writes that object, plus a one-element array holding its category, back onto the
 * application object and opens the detail activity. Both sliding menus are set up once the list is
 * attached.
 */
package com.bratevio.pamplonamegusta.dormirycomer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Resultadosdomirycomer extends SlidingFragmentActivity {
    private appApplication aplicacion;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultadosdomirycomer);
		// The application object is the shared store: results are read from it here, and the
		// chosen row is written to it on tap.
		aplicacion = (appApplication)getApplication();
		
		aplicacion.trackPageGoogleAnalytics(this, "ResultadosBuscarDormirYComer");
		
		
		ArrayList<JSONObject> recursos= new ArrayList<JSONObject>();
		// Index i pairs a result group with the entry of tiposrecursos at i, so the two arrays
		// must have matching order and length.
		for (int i = 0; i < aplicacion.recursosbuscados.length(); i++) {
			// The try covers a whole group. A group without "f", or a missing category at i, stops
			// that group's loop but keeps any items already added from it. The index is then
			// logged and the next group is read.
			try {
				JSONArray todos =  aplicacion.recursosbuscados.getJSONObject(i).getJSONArray("f");
			    for (int j = 0; j < todos.length(); j++) {
			    	// optJSONObject yields null for entries that are not objects, so strings,
			    	// numbers or JSON null inside "f" are skipped instead of throwing.
			    	if(todos.optJSONObject(j)!=null){
			    		JSONObject recurso = todos.getJSONObject(j);
			    		// put changes the object stored inside recursosbuscados, so the "tipo" tag
			    		// stays on it after this screen.
			    		recurso.put("tipo", aplicacion.tiposrecursos.getString(i));
			    		recursos.add(recurso);
			    	}
								}
			}catch (Exception e) {
				Log.d("PMG", "Exception add ruta: "+i);
			}

		}
		
		
		

		CustomAdapter adapter = new CustomAdapter(this,
				R.layout.custom_row_view, recursos);
		ListView myList=(ListView)findViewById(R.id.listView1);
		myList.setAdapter(adapter); 
		
		
		
		
		cargarMenuyCuaderno();
	}
	private void cargarMenuyCuaderno(){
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
	
	private void irFicha(){
		Intent intent = new Intent(this, FichaDormirycomer.class);
		startActivity(intent);
	}
	public void irQuetengocerca(View view){
		Intent intent = new Intent(this, QuetengocercaDormirycomer.class);
		startActivity(intent);
	}
	
	public void buscar(View view){
		Intent intent = new Intent(this, BuscadorDormirycomer.class);
		startActivity(intent);
	}
	
	public void micuaderno(View view){
		showSecondaryMenu();
	}
	
	public void irMenu(View view){
		toggle();
	} 
	private class CustomAdapter extends ArrayAdapter<JSONObject>{
		private ArrayList<JSONObject> items;
		private LayoutInflater inflater;
		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items= items;
			
			
			// Called from the inner class, getSystemService is the activity's own, giving an
			// inflater bound to this activity.
			inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JSONObject o = items.get(position);
			// convertView is ignored, so every call inflates a fresh row.
			View view = inflater.inflate(R.layout.custom_row_view,null);
			
			 ImageView img = (ImageView)view.findViewById(R.id.icono);
			 try{
			 // Matching ignores case. A category outside these eight sets no icon, and a missing
			 // "tipo" throws and is only logged.
			 if(o.getString("tipo").equalsIgnoreCase("restaurantes")) {
				 img.setImageResource(R.drawable.restaurantes);
			 }else if(o.getString("tipo").equalsIgnoreCase("bares")) {
				 img.setImageResource(R.drawable.pantalla_de_carga5_y_bares);
			 }else if(o.getString("tipo").equalsIgnoreCase("cafeterias")) {
				 img.setImageResource(R.drawable.cafeteria1);
			 }else if(o.getString("tipo").equalsIgnoreCase("hoteles")) {
				 img.setImageResource(R.drawable.hotel2);
			 }else if(o.getString("tipo").equalsIgnoreCase("hostales")) {
				 img.setImageResource(R.drawable.hostal1);
			 }else if(o.getString("tipo").equalsIgnoreCase("pensiones")) {
				 img.setImageResource(R.drawable.pension);
			 }else if(o.getString("tipo").equalsIgnoreCase("apartamentos")) {
				 img.setImageResource(R.drawable.apartamento);
			 }else if(o.getString("tipo").equalsIgnoreCase("albergues")) {
				 img.setImageResource(R.drawable.albergue);
			 }
			 }catch (Exception e) {
				Log.d("PMG", "Exception setImage: "+ e.getMessage());
			}
			 try{
				 TextView nombre = (TextView)view.findViewById(R.id.text);
				 // The name shown comes from key "a0"; without it the text is not set and the
				 // error is logged.
				 nombre.setText(o.getString("a0"));
			}catch (Exception e) {
				Log.d("PMG", "Exception setImage: "+ e.getMessage());
			}
			 
			 view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// o is the final row object captured for this row, so each listener stores
						// its own entry.
						aplicacion.recursodormirseleccionado=o;
						// The sheet takes its category from index 0: this row's own, not the search's first.
						aplicacion.tiposrecursos=new JSONArray().put(o.optString("tipo"));
						Intent intent = new Intent(getBaseContext(), FichaDormirycomer.class);
						startActivityForResult(intent, 0);
						
					}
				});
			 return view;
			
			
		}
		
	}
}
