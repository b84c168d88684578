/*
 * Lists the entries of the travel notebook kept in the shared application object, and lets the
 * user open an entry's detail screen, remove an entry, or open the notebook map. When the activity
 * is ready, the fragment fills an adapter with the entries' names, loading the notebook first if
 * it is still null. Tapping a row sends its position to irDetalle, which picks one of four loaders
 * by the entry's "tipo". Each loader finds the matching record in a catalogue on the application
 * object, stores it in a selection field there, and only then starts the detail activity. Tapping
 * a row's icon removes the entry by its identifier and rebuilds the list.
 */
package com.bratevio.pamplonamegusta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.bratevio.pamplonamegusta.dormirycomer.FichaDormirycomer;
import com.bratevio.pamplonamegusta.servicios.FichaServicioDetalle;
import com.bratevio.pamplonamegusta.visitar.FichaRutaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CuadernoFragment extends ListFragment{
  /**
   * Shared application object holding the notebook, the catalogues searched below, and the
   * selection fields the loaders write.
   */
  private appApplication aplicacion;
 
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.cuaderno_list,null);
    return v;
  }
 
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    // Must be set before cargarListado runs, because every later step reads notebook and catalogue
    // data through it.
    aplicacion = ((appApplication)getActivity().getApplication());
    
    // Searched in the whole activity's view hierarchy rather than only in the view returned by
    // onCreateView.
    ImageView mapa = (ImageView) getActivity().findViewById(R.id.mapacuadernodeviaje);
	mapa.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			irMapa();		
		}
	});

    cargarListado();
  }

  /**
   * A new adapter is built on each call, so the list always matches the current contents of
   * listadoCuaderno, including after a removal.
   */
  private void cargarListado(){
	// Aqui se carga la lista de objetos. 
    SampleAdapter adapter = new SampleAdapter(getActivity());
    //Se recogen todos los tipos, las categorias y se prepara la lista
    if (aplicacion.listadoCuaderno == null){
    	// Loads the notebook on first use; the loop below calls length() on listadoCuaderno
    	// straight after.
    	aplicacion.cogerCuaderno();
    }
    for(int i =0 ; i < aplicacion.listadoCuaderno.length() ; i ++){
    	try {
			// An entry without "nombre" throws, and the catch skips it. irDetalle and
			// quitarRecurso read a row position as an index into listadoCuaderno, which holds only
			// while every entry yields a name here.
			adapter.add(new SampleItem(aplicacion.listadoCuaderno.getJSONObject(i).getString("nombre")));
		} catch (Exception e1) {
		}
    }

    setListAdapter(adapter);
  }

  /**
   * Passes 0 as the layout resource because getView always inflates cuaderno_row itself.
   */
  public class SampleAdapter extends ArrayAdapter<SampleItem> {
 
    public SampleAdapter(Context context) {
      super(context, 0);
    }
 
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Recycled row views are reused. The listeners below are set again on every call so each one
      // captures the row's current position.
      if (convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.cuaderno_row, null);
      }
      // Pulsar el icono quita el recurso; pulsar la fila abre el detalle.
      ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
      icon.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			quitarRecurso(position);
		}
	});
      icon.setImageResource(getItem(position).iconRes);
      
      TextViewPlus title = (TextViewPlus) convertView.findViewById(R.id.row_title);
      title.setText(getItem(position).tag);
   
      convertView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			irDetalle(position);
			
		}
	});
      
      return convertView;
    }
 
  }
 
  /**
   * Holds the text shown in one row. iconRes is read for the row icon, the one that removes it.
   */
  private class SampleItem {
		public String tag;
		public int iconRes = android.R.drawable.ic_delete;
		
		public SampleItem(String tag) {
		  this.tag = tag;
		}
	}
	/**
	 * Picks a loader from the entry's "tipo". For example, "bares" goes to cargarDormirycomer, and
	 * an unlisted value such as "museos" falls through to cargarServicios. If the entry or its
	 * "tipo" cannot be read, the catch ends the tap with no screen opened.
	 */
	private void irDetalle(int indice) {
		// Cargar las variables correspondientes en aplicacion
		try {
			JSONObject recurso = aplicacion.listadoCuaderno.getJSONObject(indice);

			if (recurso.getString("tipo").equals("punto")) {
				//punto_seleccionado
				cargarPunto(recurso);

			} else if (recurso.getString("tipo").equals("ruta")) {
				//ruta seleccionada
				cargarRuta(recurso);

			} else if (recurso.getString("tipo").equals("hoteles")
					|| recurso.getString("tipo").equals("hostales")
					|| recurso.getString("tipo").equals("apartamentos")
					|| recurso.getString("tipo").equals("pensiones")
					|| recurso.getString("tipo").equals("albergues")
					|| recurso.getString("tipo").equals("restaurantes")
					|| recurso.getString("tipo").equals("bares")
					|| recurso.getString("tipo").equals("cafeterias")) {

				cargarDormirycomer(recurso);

			} else // el resto de tipos son servicios
			{
				// Also receives types cargarServicios does not map. For those, elementos stays an
				// empty object, the "f" lookup throws, and nothing opens.
				cargarServicios(recurso);

			}
		} catch (Exception e) {

		}
	}

	  /**
	   * Clears the previous selection first, so a failed search cannot open the screen with a
	   * stale point. The search compares each point's id.text with the entry's identificador and
	   * stops at the first match.
	   */
	  private void cargarPunto(JSONObject recurso){
		  	aplicacion.punto_seleccionado = null;
			for(int i =0 ; i < aplicacion.puntos_turisticos.length() ; i ++){
				try {
					if (aplicacion.puntos_turisticos.getJSONObject(i).getJSONObject("id").getString("text").equals(recurso.getString("identificador"))){
						aplicacion.punto_seleccionado = aplicacion.puntos_turisticos.getJSONObject(i);
						break;
					}
				} catch (Exception e) {
					
				}
			}
			// The detail activity is started only when the search found a record.
			if (aplicacion.punto_seleccionado != null){
				//Abrir activity de punto turistico
				Intent in = new Intent(CuadernoFragment.this.getActivity(), FichaVisitarActivity.class);
				startActivity(in);
				
			}
	  }
	  /**
	   * Same search as cargarPunto, run over the route catalogue. It clears ruta_seleccionada
	   * first and stops at the first id.text match.
	   */
	  private void cargarRuta(JSONObject recurso){
		  	aplicacion.ruta_seleccionada = null;
			for(int i =0 ; i < aplicacion.rutas.length() ; i ++){
				try {
					if (aplicacion.rutas.getJSONObject(i).getJSONObject("id").getString("text").equals(recurso.getString("identificador"))){
						aplicacion.ruta_seleccionada = aplicacion.rutas.getJSONObject(i);
						break;
					}
				} catch (Exception e) {
					
				}
			}
			if (aplicacion.ruta_seleccionada != null){
				//Abrir activity de ruta
				Intent in = new Intent(CuadernoFragment.this.getActivity(), FichaRutaActivity.class);
				startActivity(in);
				
			}
	  }
	  /**
	   * Maps the entry's type to its catalogue and resets tiposrecursos to a one-element array
	   * holding that type. Catalogue records sit in the catalogue's "f" array and match on their
	   * "a" field.
	   */
	  private void cargarDormirycomer(JSONObject recurso){
		  aplicacion.recursodormirseleccionado = null;
		  // These empty defaults mean an unmatched or unreadable type leaves an empty search that
		  // opens nothing.
		  JSONObject elementos = new JSONObject();
		  String tipo = "";
		  try {
				tipo = recurso.getString("tipo");

			} catch (Exception e1) {
			}
		  if (tipo.equals("hoteles")){
				elementos = aplicacion.hoteles;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("hoteles");
			}
			else if (tipo.equals("hostales")){
				elementos = aplicacion.hostales;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("hostales");
			}
			else if (tipo.equals("apartamentos")){
				elementos = aplicacion.apartamentos;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("apartamentos");
			}
			else if (tipo.equals("pensiones")){
				elementos = aplicacion.pensiones;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("pensiones");
			}
			else if (tipo.equals("albergues")){
				elementos = aplicacion.albergues;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("albergues");
			}
			else if (tipo.equals("restaurantes")){
				elementos = aplicacion.restaurantes;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("restaurantes");
			}
			else if (tipo.equals("bares")){
				elementos = aplicacion.bares;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("bares");
			}
			else if (tipo.equals("cafeterias")){
				elementos = aplicacion.cafeterias;
				aplicacion.tiposrecursos = new JSONArray();
				aplicacion.tiposrecursos.put("cafeterias");
			}
		    // If the catalogue has no "f" array, or reading it throws, recursos stays empty and
		    // the loop below finds nothing.
		    JSONArray recursos = new JSONArray();
			try {
				recursos = elementos.getJSONArray("f");
			} catch (Exception e1) {
			}
			for(int i =0 ; i < recursos.length() ; i ++){
				try {
					if (recursos.getJSONObject(i).getString("a").equals(recurso.getString("identificador"))){
						aplicacion.recursodormirseleccionado = recursos.getJSONObject(i);
						break;
					}
				} catch (Exception e) {
					
				}
			}
			if (aplicacion.recursodormirseleccionado != null){
				Intent in = new Intent(CuadernoFragment.this.getActivity(), FichaDormirycomer.class);
				startActivity(in);
			}
	  }
	  /**
	   * Works like cargarDormirycomer, but records the type as the string
	   * tiposerviciosseleccionado instead of an array. Note that type "centrosdecongresos" reads
	   * the catalogue field centroscongresos.
	   */
	  private void cargarServicios(JSONObject recurso){
		  aplicacion.servicio_seleccionado = null;
		  JSONObject elementos = new JSONObject();
		  String tipo = "";
		  try {
				tipo = recurso.getString("tipo");

			} catch (Exception e1) {
			}
		  if (tipo.equals("museos")){
				elementos = aplicacion.museos;
				aplicacion.tiposerviciosseleccionado = "museos";
			}
			else if (tipo.equals("cines")){
				elementos = aplicacion.cines;
				aplicacion.tiposerviciosseleccionado = "cines";
			}
			else if (tipo.equals("centrosculturales")){
				elementos = aplicacion.centrosculturales;
				aplicacion.tiposerviciosseleccionado = "centrosculturales";
			}
			else if (tipo.equals("hospitales")){
				elementos = aplicacion.hospitales;
				aplicacion.tiposerviciosseleccionado = "hospitales";
			}
			else if (tipo.equals("centrosdecongresos")){
				elementos = aplicacion.centroscongresos;
				aplicacion.tiposerviciosseleccionado = "centrosdecongresos";
			}
			else if (tipo.equals("gasolineras")){
				elementos = aplicacion.gasolineras;
				aplicacion.tiposerviciosseleccionado = "gasolineras";
			}
			else if (tipo.equals("aparcamientos")){
				elementos = aplicacion.aparcamientos;
				aplicacion.tiposerviciosseleccionado = "aparcamientos";
			}
			else if (tipo.equals("estaciones")){
				elementos = aplicacion.estaciones;
				aplicacion.tiposerviciosseleccionado = "estaciones";
			}
			else if (tipo.equals("correos")){
				elementos = aplicacion.correos;
				aplicacion.tiposerviciosseleccionado = "correos";
			}
		    JSONArray recursos = new JSONArray();
			try {
				recursos = elementos.getJSONArray("f");
			} catch (Exception e1) {
			}
			for(int i =0 ; i < recursos.length() ; i ++){
				try {
					if (recursos.getJSONObject(i).getString("a").equals(recurso.getString("identificador"))){
						aplicacion.servicio_seleccionado = recursos.getJSONObject(i);
						break;
					}
				} catch (Exception e) {
					
				}
			}
			if (aplicacion.servicio_seleccionado != null){
				Intent in = new Intent(CuadernoFragment.this.getActivity(), FichaServicioDetalle.class);
				startActivity(in);
			}
	  }
	  /**
	   * Removes the entry through the application object using its identificador. The list is
	   * rebuilt even if reading the entry or removing it failed.
	   */
	  private void quitarRecurso(int indice) {
		  // Llamar a appApplication y borrar el recurso del cuaderno.
		  try {
				JSONObject recurso = aplicacion.listadoCuaderno.getJSONObject(indice);
				aplicacion.quitarCuaderno(recurso.getString("identificador"));

			} catch (Exception e) {
				
			}
		  
		  // Needed because the adapter holds names copied from listadoCuaderno when it was built.
		  // Without this the removed row would stay on screen, and later positions would be out of
		  // step with the notebook.
		  cargarListado();
	  }

	  /**
	   * Opens the notebook map screen, started through the host activity.
	   */
	  private void irMapa() {
		  Intent in = new Intent(getActivity(), CuadernoMapa.class);
		  
		  getActivity().startActivity(in);
	  }

}
