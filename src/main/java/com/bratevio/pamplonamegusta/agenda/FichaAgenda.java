/*
 * Shows one day's agenda as a list of category headers, each followed by its activities, with a
 * date picker to load another day. On create it downloads today's agenda when the application
 * holds none; otherwise it reuses the JSON already stored in the application object. Picking a
 * date downloads that day's agenda. Each download task stores the raw JSON in
 * aplicacion.agenda_eventos and then starts TaskAgenda, which flattens it into InfoAgenda rows,
 * stores them with setAgenda and binds them to the list through CustomAdapter. Tapping an activity
 * row records it as the selected event in the application and opens FichaEvento.
 */
package com.bratevio.pamplonamegusta.agenda;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.DatePicker;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.bratevio.pamplonamegusta.clases.XmlParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaAgenda extends SlidingFragmentActivity {
	
	/**
	 * Date shown in the fecha view and used as the picker's starting values; month is 0-based as
	 * in Calendar, so 0 is January.
	 */
	private int year;
	private int month;
	private int day;
	
	 /**
	  * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	  */
	 static final int DATE_DIALOG_ID = 0;
	 
	private Resources r;
	TextViewPlus fecha;
	private appApplication aplicacion;
	/**
	 * Raw agenda JSON copied from aplicacion.agenda_eventos by TaskAgenda on its background
	 * thread, with one element per category group.
	 */
	public JSONArray agenda;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda);
        
        aplicacion = (appApplication)getApplication();
        aplicacion.trackPageGoogleAnalytics(this, "EventosAgenda");
        
        cargarMenuyCuaderno();
        
        r=getResources();
        
        // Start from today's date; e.g. day 5 with Calendar month 2 is shown as 05/03/ followed by
        // the year.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        fecha = (TextViewPlus) findViewById(R.id.fecha);
        fecha.setText(
        	    new StringBuilder()
                // Month is 0 based so add 1
                .append(pad(day)).append("/")
                .append(pad(month + 1)).append("/")
                .append(year));
        
         // Tapping the date opens the picker; showDialog builds it through onCreateDialog on first
         // use and reuses that dialog afterwards.
         fecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
                
            }
        });
        
        // Download only when the application holds no agenda yet; otherwise the stored JSON is
        // listed again without a network call.
        if (aplicacion.agenda_eventos==null)
        {
        	new TaskdescargarAgendaInicio().execute("");
        }
        else  new TaskAgenda().execute("");
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
	    	
	       return new DatePickerDialog(this, datePickerListener, year, month, day);


	    }
	    return null;
	}

	/**
	 * Runs when the user confirms a date: it stores the date in the fields, refreshes the label,
	 * then downloads that day's agenda with the month converted to 1-based.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
	                = new DatePickerDialog.OnDateSetListener() {

	            // when dialog box is closed, below method will be called.
	                public void onDateSet(DatePicker view, int selectedYear,
	                                        int selectedMonth, int selectedDay) {
	                    // The fields must be updated first, because updateDisplayDate and the
	                    // download arguments are both built from them.
	                    year = selectedYear;
	                    month = selectedMonth;
	                    day = selectedDay;
	                    
	                    
	                    
	                    // set selected date into textview
	                    updateDisplayDate();
	                    
	                    // Month is 0 based so add 1
	                    new TaskdescargarAgenda().execute(Integer.toString(day),Integer.toString(month + 1),Integer.toString(year));
	                    
	                }
	    };
	    
	 /**
	  * Rewrites the label as dd/mm/yyyy from the fields; e.g. day 9 with month index 10 gives
	  * 09/11/ followed by the year.
	  */
	 private void updateDisplayDate() {
		    fecha.setText(
		    		  new StringBuilder()
		              // Month is 0 based so add 1
		              .append(pad(day)).append("/")
		              .append(pad(month + 1)).append("/")
		              .append(year));
		}
	 
	 /**
	  * Adds a leading zero below 10: 7 becomes "07", while 12 stays "12".
	  */
	 private static String pad(int c) {
		    if (c >= 10)
		       return String.valueOf(c);
		    else
		       return "0" + String.valueOf(c);
		}

	
/**
 * Closes this screen and opens FichaTwitter; the no-animation flag and
 * overridePendingTransition(0, 0) suppress the transition.
 */
public void irTwitter(View v){
		
		finish();
		Intent i = new Intent(this,FichaTwitter.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
		overridePendingTransition(0, 0);
	    startActivityForResult(i, 1);
		
	}
	
    /**
     * Left menu is the menu layout and right menu the cuaderno layout, both draggable from
     * anywhere on the screen; setSlidingActionBarEnabled(false) keeps the action bar out of the
     * sliding content.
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
	  * Renders the flattened agenda: an InfoAgenda with tipo 0 becomes a clickable activity row,
	  * and any other tipo becomes a bold category header.
	  */
	 private class CustomAdapter extends ArrayAdapter<InfoAgenda> {

	    private ArrayList<InfoAgenda> items;
	    private LayoutInflater inflater;

	    public CustomAdapter(Context context, int textViewResourceId, ArrayList<InfoAgenda> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	            // A new row is inflated for every position and convertView is not reused; both
	            // branches inflate their own layout, so this first view is returned only if
	            // reading the item throws.
	            View view = inflater.inflate(R.layout.custom_row_view_agenda, null);
	            
	            try {
	            	
	            	final InfoAgenda o = items.get(position);
		                
		            
		            if (o.getTipo()==0) //actividad
		            {
		            	view = inflater.inflate(R.layout.custom_row_view_agenda, null);
		            	TextViewPlus titulo = (TextViewPlus) view.findViewById(R.id.titulo);
			            TextViewPlus lugar = (TextViewPlus) view.findViewById(R.id.lugar);
			            TextViewPlus fechafin = (TextViewPlus) view.findViewById(R.id.fechafin);
			                       
			            
			            titulo.setText(o.getActividad().getTitulo());
			            
			            lugar.setText(o.getActividad().getLugar());
			            
			            fechafin.setText(o.getActividad().getFechaFin());
			            
	            // The listener captures this row's item; the application object carries it to
	            // FichaEvento, which reads it back with getEventoSeleccionado.
	            view.setOnClickListener(new View.OnClickListener() {
                	
                	public void onClick(View v) {
                		
                		
                		aplicacion.setEventoSeleccionado(o);
                        
						
                		Intent intent = new Intent(getBaseContext(),FichaEvento.class);
						startActivityForResult(intent, 0); 
                	}

                	
        			});
		            }
		            
		            else //cabecera categoría
		            {
		            	// Header rows show only the category; their activity is not read.
		            	view =inflater.inflate(R.layout.header_agenda, null);
		            	TextViewPlus titulocat = (TextViewPlus) view.findViewById(R.id.categoria);
			            titulocat.setText(o.getCategoria());
			            titulocat.setTypeface(null, android.graphics.Typeface.BOLD);
			            
		            }
		            
		            
		            
	            } 
	            catch (Exception e) {
					// A failing row is logged and the view inflated so far is returned, so one bad
					// item does not stop the rest of the list.
					System.out.println("Error en lista agenda");
					e.printStackTrace();
				}
	            
	            
	            return view;
	    }

	 }
	 
	 /**
	  * Turns the stored agenda JSON into the flat list of header and activity rows shown on
	  * screen.
	  */
	 private class TaskAgenda extends AsyncTask<String, Float, Integer> {

	        /**
	         * Last activity built; it is also passed to each header InfoAgenda, so a header
	         * carries the previous group's final activity, or null for the first group.
	         */
	        Actividad a;
	        InfoAgenda infoa;
	        /**
	         * Rows in display order: each category's header (tipo 1), then its activities (tipo
	         * 0).
	         */
	        ArrayList<InfoAgenda> todos = new ArrayList<InfoAgenda>();

	    protected void onPreExecute() {
	    	System.out.println("Entrando en taskagenda..");
	    	
	    	// The dialog opened here is closed in onPostExecute, and also in the catch of
	    	// doInBackground when parsing fails.
	    	aplicacion.mostrarProgressDialog(r.getString(R.string.cargando),FichaAgenda.this);
	    
	    }

	    protected Integer doInBackground(String... urls) {
	    		    		
	             // The download tasks fill agenda_eventos before starting this task from their
	             // onPostExecute.
	             agenda = aplicacion.agenda_eventos;
	    		
	    		try {
	    			
	    			// Each group has "total" and "categoria"; "actividad" is read as a single
	    			// object when total is 1 and as an array otherwise, hence the two branches.
	    			for (int i=0; i<agenda.length();i++)
	    			{
		    			
	    				// A non-numeric total throws NumberFormatException, which ends the whole
	    				// loop in the catch below.
	    				int tot = Integer.parseInt(agenda.getJSONObject(i).getString("total"));
	    				String cat = (agenda.getJSONObject(i).getString("categoria"));
	    				
		    			if (tot ==1) 
		    			{
		    				
		    				todos.add(new InfoAgenda(agenda.getJSONObject(i).getString("total"),
		    						 cat,
		    						 a, 1));
		    				
		    				// Each field is read as actividad.<field>.text; a missing key throws
		    				// JSONException and stops the loop at this group.
		    				a = new Actividad(agenda.getJSONObject(i)
		    				                              .getJSONObject("actividad")
		    				                              .getJSONObject("id")
		    				                              .getString("text"),
		    				                  agenda.getJSONObject(i)
			    				                          .getJSONObject("actividad")
			    				                          .getJSONObject("titulo")
			    				                          .getString("text"),
			    				             agenda.getJSONObject(i)
				    				                          .getJSONObject("actividad")
				    				                          .getJSONObject("fechafin")
				    				                          .getString("text"),
				    				        agenda.getJSONObject(i)
					    				                          .getJSONObject("actividad")
					    				                          .getJSONObject("lugarcelebracion")
					    				                          .getString("text"));
		    				
		    				todos.add(new InfoAgenda(agenda.getJSONObject(i).getString("total"),
		   						 cat,
		   						 a, 0));
		    					    				   				
		    				
		    				
		    				
		    			}
		    			else
		    			{
		    				// Example: total "3" gives one header row, then three activity rows
		    				// from actividad[0] to actividad[2]; total "0" leaves only the header.
		    				todos.add(new InfoAgenda(agenda.getJSONObject(i).getString("total"),
		    						 cat,
		    						 a, 1));
		    				for (int j=0;j<tot;j++)
		    				{
			    				a = new Actividad(agenda.getJSONObject(i)
		    				                              .getJSONArray("actividad")
		    				                              .getJSONObject(j)
		    				                              .getJSONObject("id")
		    				                              .getString("text"),
		    				                  agenda.getJSONObject(i)
			    				                          .getJSONArray("actividad")
			    				                          .getJSONObject(j)
			    				                          .getJSONObject("titulo")
			    				                          .getString("text"),
			    				             agenda.getJSONObject(i)
				    				                          .getJSONArray("actividad")
			    				                          .getJSONObject(j)
				    				                          .getJSONObject("fechafin")
				    				                          .getString("text"),
				    				        agenda.getJSONObject(i)
					    				                          .getJSONArray("actividad")
			    				                          .getJSONObject(j)
					    				                          .getJSONObject("lugarcelebracion")
					    				                          .getString("text")
					    				                          );
			    				
			    				todos.add(new InfoAgenda(agenda.getJSONObject(i).getString("total"),
			   						 cat,
			   						 a, 0));
		    				}
		    					    				
		    				
		    			}
		    			
	    			}
	    			
	    			System.out.println("tamaño agenda: "+todos.size());
	    			
	    			// The application keeps the list, which onPostExecute reads back; if anything
	    			// above throws, this call is skipped and the list stored before stays in
	    			// place.
	    			aplicacion.setAgenda(todos);
	    			
	            } catch (Exception e) {
	            	aplicacion.quitarProgressDialog(FichaAgenda.this);
	    			System.out.println("Error en la obtencion de datos agenda");
	                e.printStackTrace();
	            }
	    	
	        // The result code is not used; onPostExecute reads the list from the application.
	        return 0;
	        
	    }

	    /**
	     * Runs on the UI thread: closes the progress dialog and binds aplicacion.getAgenda() to
	     * the list view.
	     */
	    protected void onPostExecute(Integer bytes) {
	    	
	    	aplicacion.quitarProgressDialog(FichaAgenda.this);
	    	ListView lista = (ListView) findViewById(R.id.listaagenda);
        	
	    	CustomAdapter adapter = new CustomAdapter(FichaAgenda.this, R.layout.custom_row_view_agenda, aplicacion.getAgenda());
        	
        	 lista.setAdapter(adapter);
        	

	    }

	}
	 
	 /**
	  * Downloads the agenda for the date chosen in the picker; its arguments are day, 1-based
	  * month and year as strings.
	  */
	 private class TaskdescargarAgenda extends AsyncTask<String, Float, Integer> {


	    protected void onPreExecute() {
	    	System.out.println("Descargando agenda..");
	    	
	    
	    }

	    protected Integer doInBackground(String... arg) {
	    		
	    		try {
	    			
	    			// Builds a query such as dia=5&mes=3&anyo= followed by the year; the values
	    			// are not zero-padded here, unlike in the start-up download.
	    			String dateString = "dia="+arg[0]+"&mes="+arg[1]+"&anyo="+arg[2];
	    			
	    			// llamarGET returns the response already as a JSONObject; without an "agenda"
	    			// key the next line throws and the catch below runs.
	    			JSONObject jsonObj = aplicacion.llamarGET("http://www.pamplona.es/srv/agenda/lista_agenda_xml.aspx?"+dateString,"");
	    			// If "datos" is neither an array nor an object, agenda_eventos keeps its
	    			// previous value.
	    			Object aux = jsonObj.getJSONObject("agenda").get("datos");
	    			
	    			if (aux instanceof JSONArray)//Si es array ponemos que agenda sea lo que me haya devuelto el servicio y si no, un vector con el objeto dentro para que no pete el parser
	    			{	    				
	    				aplicacion.agenda_eventos=jsonObj.getJSONObject("agenda").getJSONArray("datos");
	    			}
	    			else if (aux instanceof JSONObject)
	    			{
	    				
	    				aplicacion.agenda_eventos = new JSONArray().put(jsonObj.getJSONObject("agenda").getJSONObject("datos"));
	    			}
	    			
	    			
	            } catch (Exception e) {
	    			// The picked date has no agenda to show, not the previous date's
	    			aplicacion.agenda_eventos = new JSONArray();
	                e.printStackTrace();
	            }

	    	
	        return 0;
	        
	    }

	    /**
	     * Always rebuilds the list; after a failed download it is empty.
	     */
	    protected void onPostExecute(Integer bytes) {
	    	
	    	new TaskAgenda().execute("");
	    	
	    }

	}
	 
	 /**
	  * Start-up download: fetches today's agenda as text, converts it to JSON with XmlParser and
	  * stores it in the same two shapes as TaskdescargarAgenda.
	  */
	 private class TaskdescargarAgendaInicio extends AsyncTask<String, Float, Integer> {


		    protected void onPreExecute() {
		    	System.out.println("Descargando agenda..");
		    	
		    
		    }

		    protected Integer doInBackground(String... urls) {
		    		
		    		try {
		    			
		    			// The date parts come from SimpleDateFormat, so they are zero-padded, e.g.
		    			// "05" and "03".
		    			Calendar cal = Calendar.getInstance();
						Date date = cal.getTime();
						SimpleDateFormat simpleDayDateFormat = new SimpleDateFormat("dd",
							Locale.getDefault());
						SimpleDateFormat simpleMonthDateFormat = new SimpleDateFormat("MM",
								Locale.getDefault());
						SimpleDateFormat simpleYearDateFormat = new SimpleDateFormat("yyyy",
								Locale.getDefault());
						
						String dia =simpleDayDateFormat.format(date);
						String mes =simpleMonthDateFormat.format(date);
						String anio =simpleYearDateFormat.format(date);
		    			
						
		    			
		    			String dateString = "dia="+dia+"&mes="+mes+"&anyo="+anio;

						
		    			
		    			
		    			// llamarGET2 returns the raw response text, which is parsed below rather
		    			// than by the call.
		    			String res = aplicacion.llamarGET2("http://www.pamplona.es/srv/agenda/lista_agenda_xml.aspx?"+dateString,"");
						
						// Stays null if the conversion throws JSONException; the next
						// getJSONObject call then throws NullPointerException, which the outer
						// catch handles.
						JSONObject jsonObj = null;

						try {
							
							XmlParser xmlparser = new XmlParser();

							jsonObj = xmlparser.xmltojson(res);

						} 
						catch (JSONException e) {
							Log.e("JSON exception", e.getMessage());
							e.printStackTrace();
						}
		    			
		    			
		    			Object aux = jsonObj.getJSONObject("agenda").get("datos");
		    			
		    			if (aux instanceof JSONArray)//Si es array ponemos que agenda sea lo que me haya devuelto el servicio y si no, un vector con el objeto dentro para que no pete el parser
		    			{	    				
		    				aplicacion.agenda_eventos=jsonObj.getJSONObject("agenda").getJSONArray("datos");
		    			}
		    			else if (aux instanceof JSONObject)
		    			{
		    				
		    				aplicacion.agenda_eventos = new JSONArray().put(jsonObj.getJSONObject("agenda").getJSONObject("datos"));
		    			}
		    			
		    			
		            } catch (Exception e) {
		    			
		                // Unlike the picker download, a failure here leaves agenda_eventos
		                // unchanged.
		                e.printStackTrace();
		            }

		    	
		        return 0;
		        
		    }

		    /**
		     * Builds the list from whatever agenda_eventos now holds, whether or not the download
		     * succeeded.
		     */
		    protected void onPostExecute(Integer bytes) {
		    	
		    	new TaskAgenda().execute("");
		    	
		    }

		}
}
