/*
 * Shows the detail of the event selected on the agenda screen: its title at once, then a list of
 * labelled fields loaded in the background. The selected InfoAgenda comes from the application
 * object. TaskEvento downloads the event's page as XML by the activity id and converts it to JSON
 * with XmlParser. It then reads the date, venue, schedule, price, managing body and other data
 * under the "Ficha" root. These are collected as Evento label and value pairs and bound to the
 * list through CustomAdapter when the task ends, with a progress dialog shown meanwhile.
 */
package com.bratevio.pamplonamegusta.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.bratevio.pamplonamegusta.clases.XmlParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FichaEvento extends SlidingFragmentActivity {
	
	private Resources r;
	private appApplication aplicacion;
	/**
	 * Selected agenda entry, read in onCreate and used by TaskEvento for the activity id.
	 */
	InfoAgenda eventosel;
	/**
	 * The "Ficha" object of the downloaded page, assigned on the background thread by TaskEvento.
	 */
	public JSONObject evento_seleccionado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evento);

		aplicacion = (appApplication) getApplication();
        aplicacion.trackPageGoogleAnalytics(this, "EventosAgenda");
		
        cargarMenuyCuaderno();
        r=getResources();
        
        // Set by FichaAgenda, or by Principal for a featured event, just before starting this
        // screen. Without it the next line throws and the screen fails to open.
        eventosel = aplicacion.getEventoSeleccionado();
        
        System.out.println("evento seleccionado: "+eventosel.getActividad().getId());
        
        TextViewPlus titulo = (TextViewPlus) findViewById(R.id.titulo);
        titulo.setText(eventosel.getActividad().getTitulo());
        
        // Started only after eventosel is set, since the task reads its id.
        new TaskEvento().execute();
        
	}
	
	/**
	 * Closes this screen and opens FichaTwitter with no transition animation.
	 */
	public void irTwitter(View v){
		
		finish();
		Intent i = new Intent(this,FichaTwitter.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
		overridePendingTransition(0, 0);
	    startActivityForResult(i, 1);
		
	}
	
    /**
     * Same sliding menu set-up as the agenda screen: the menu layout on the left and the cuaderno
     * layout on the right, draggable from the whole screen.
     */
    private void cargarMenuyCuaderno(){
        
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
     * Opens the right-hand cuaderno menu.
     */
    public void micuaderno(View v){
        showSecondaryMenu();
    }
    /**
     * Opens or closes the left menu.
     */
    public void irMenu(View v){
        toggle();
    }
    
    /**
     * Binds Evento label and value pairs to rows of the event list.
     */
    private class CustomAdapter extends ArrayAdapter<Evento> {

	    private ArrayList<Evento> items;
	    private LayoutInflater inflater;

	    public CustomAdapter(Context context, int textViewResourceId, ArrayList<Evento> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	           
	            
	            try {
	            	
	            	 final Evento event = items.get(position);
	            	 // Every entry gets a new row, as the list needs one; only those that have a value
	            	 // fill it.
	            	 convertView = inflater.inflate(R.layout.custom_row_view_evento, null);
	            	 if (event.getElemento()!=null)
	                 {
	            		
	            		 
	            		TextViewPlus titulo = (TextViewPlus) convertView.findViewById(R.id.titulo);
			            TextViewPlus elemento = (TextViewPlus) convertView.findViewById(R.id.elemento);
			            
			            
			            // The label goes in the titulo view and the value in the elemento view.
			            titulo.setText(event.getTipo());
			            
			            
			           
			            elemento.setText(event.getElemento());
			            
			            
			            
			            
			            
	            	
	                 }
	            	
	                
		            
		            
		           
	            	

	            } 
	            catch (Exception e) {
					// On failure the error is logged and convertView is returned as it stands at
					// that point.
					System.out.println("fallo cargar lista eventos");
					e.printStackTrace();
				}
	            
	            
	            return convertView;
	    }

	 }
    
    
    /**
     * Downloads the event page and builds its detail rows in display order; a failure partway
     * keeps the rows already added, and onPostExecute still shows them.
     */
    private class TaskEvento extends AsyncTask<String, Float, Integer> {

	    ArrayList<Evento> todos = new ArrayList<Evento>();

		    protected void onPreExecute() {
		    	
		    	aplicacion.mostrarProgressDialog(r.getString(R.string.cargando),FichaEvento.this);
		    	
		    
		    }
	
		    protected Integer doInBackground(String... urls) {
		    		

		    	
		    		
		    		try {
		    			
		    			
		    			// Fetches the page by the activity id as raw XML text.
		    			String tiempo = aplicacion.llamarGET2("http://www.pamplona.es/verpaginaxml.asp?idpag="+eventosel.getActividad().getId(),"");
		    			// Stays null if XML conversion throws JSONException; the getJSONObject
		    			// call below then throws, and the outer catch ends the task with no rows.
		    			JSONObject jsonObj = null;

						try {
							
							
							XmlParser xmlparser = new XmlParser();

							jsonObj = xmlparser.xmltojson(tiempo);

						} 
						
						catch (JSONException e) {
							Log.e("JSON exception", e.getMessage());
							e.printStackTrace();
						} 

						evento_seleccionado = jsonObj.getJSONObject("Ficha");
						System.out.println("eventooo: "+evento_seleccionado);
						
						/***** FECHAS ***********************************/
						
						
						String fecha = evento_seleccionado.getJSONObject("actividades").getJSONObject("celebracion").getJSONObject("fechaInicio").getString("text");
						
							
							// The start date is always the first row; a missing fechaInicio throws
							// before any row is added.
							todos.add(new Evento("Día de celebración:",fecha));
						
						/******** LUGAR DE CELEBRACIÓN *******************/

						
						String lugar = "";
						// Stays null when the feed has no horario, which gives a row with a blank
						// value.
						String horario=null;
						
						// optJSONObject is null both when elemento is an array and when it is
						// missing. An object uses its first txt entry, and an array uses the first
						// txt entry of its first element. A missing elemento falls into the array
						// branch and throws.
						if (evento_seleccionado.getJSONObject("actividades").getJSONObject("celebracion").getJSONObject("lcelebracion").optJSONObject("elemento")!=null)
						{
							lugar = evento_seleccionado.getJSONObject("actividades").getJSONObject("celebracion").getJSONObject("lcelebracion").getJSONObject("elemento").getJSONArray("txt").getJSONObject(0).getString("text");
						}
						
						else 
						{
							lugar = evento_seleccionado.getJSONObject("actividades").getJSONObject("celebracion").getJSONObject("lcelebracion").getJSONArray("elemento").getJSONObject(0).getJSONArray("txt").getJSONObject(0).getString("text");
						
						}
						
						todos.add(new Evento("Lugar de Celebración:",lugar));
						
						  if (evento_seleccionado.getJSONObject("actividades").getJSONObject("celebracion").optJSONObject("horario")!=null)
				            {
							  horario = evento_seleccionado.getJSONObject("actividades").getJSONObject("celebracion").getJSONObject("horario").getString("text");
						  
				            }
						  
						  todos.add(new Evento("Horario:",horario));
						  
						  /************* IMPORTE ************************/
						  
						  
						  String importe = null;
						  // importe is optional, and null leaves the Entradas row blank; a missing
						  // inscripcionSolicitudVenta block still throws.
						  if (evento_seleccionado.getJSONObject("actividades").getJSONObject("inscripcionSolicitudVenta").optJSONObject("importe")!=null)
				            {
						  		importe = evento_seleccionado.getJSONObject("actividades").getJSONObject("inscripcionSolicitudVenta").getJSONObject("importe").getString("text");
				            }
						  
						  todos.add(new Evento("Entradas:",importe));
						  
						  /***************** ORGANO GESTOR **********************/
						  
						  String gestor = "";
						  // ogestor comes in three shapes: elemento as an object (its txt.text),
						  // elemento as an array (the first element's text), or plain text on
						  // ogestor itself.
						  if (evento_seleccionado.getJSONObject("actividades").getJSONObject("ogestor").optJSONObject("elemento")!=null)
				            {
							  gestor = evento_seleccionado.getJSONObject("actividades").getJSONObject("ogestor").optJSONObject("elemento").getJSONObject("txt").getString("text");
				            }
							else if (evento_seleccionado.getJSONObject("actividades").getJSONObject("ogestor").optJSONArray("elemento")!=null)
				            {
							    gestor = evento_seleccionado.getJSONObject("actividades").getJSONObject("ogestor").getJSONArray("elemento").getJSONObject(0).getString("text");
				            }
							else  
							{
								
								gestor = evento_seleccionado.getJSONObject("actividades").getJSONObject("ogestor").getString("text");
							}	
						  
						  todos.add(new Evento("Organo Gestor:",gestor));
						  
						  /****************** OTROS DATOS ********************/
						  
						  String otros = evento_seleccionado.getJSONObject("otrosDatos").getString("text");
								  
						  // Last row; otrosDatos sits directly under Ficha, not under actividades.
						  todos.add(new Evento("Otros datos:",otros));
						  
		    			
		    			
		    			
		    			
		    			
		    			
		            } catch (Exception e) {
		            	
		    			
		                e.printStackTrace();
		            }
	
		    	
		        return 0;
		        
		    }
	
		    /**
		     * Runs on the UI thread after the download, whatever its outcome: closes the dialog
		     * and binds the collected rows.
		     */
		    protected void onPostExecute(Integer bytes) {
		    	
		    	aplicacion.quitarProgressDialog(FichaEvento.this);
				ListView lista = (ListView) findViewById(R.id.listaevento);
	        	
		    	CustomAdapter adapter = new CustomAdapter(FichaEvento.this, R.layout.custom_row_view_evento, todos);
	        	
	        	 lista.setAdapter(adapter);
	        	
	
		    }
	
		}

}
