package com.bratevio.pamplonamegusta.transporte;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Calendar;

/**
 * Trip planner screen. Origin, destination, date, time and a depart/arrive choice are sent to
 * Google Maps as a transit directions request.
 */
public class FichaTransporte extends SlidingFragmentActivity {
	//Fecha y hora
	TextViewPlus hora;
	TextViewPlus fecha;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	
	
	AutoCompleteTextView origen;
	AutoCompleteTextView destino;
	Spinner tipo;
	
	//Variable en la que guardamos la opcion de salida o de llegada del spinner
	String tipollegada;
	
	private Resources recursos;
	private appApplication aplicacion;
	
	static final int DATE_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID = 1;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transporte);

        //Usamos la aplicacion para almacenar la informacion y para cargar las preferencias
        aplicacion = (appApplication)getApplication();
        //Google Analytics
        aplicacion.trackPageGoogleAnalytics(this,"ComoLlegarTransportes");
        //Carga el cuaderno y el menu
        cargarMenuyCuaderno();

        // Cargamos los recursos
        recursos = getResources();
        
        //CARGA FECHA Y HORA ACTUALES AL INICIAR LA PANTALLA
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based. It is stored as is because DatePickerDialog expects the same,
        // and 1 is added only for display.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        
        // capture our View elements
        hora = (TextViewPlus) findViewById(R.id.hora);
        hora.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)));
        hora.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });
        fecha = (TextViewPlus) findViewById(R.id.fecha);
        // Day 5 with mMonth 2 shows as "05/03/" followed by the year.
        fecha.setText(new StringBuilder().append(pad(mDay)).append("/").append(pad(mMonth + 1)).append("/").append(mYear));
        fecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        
        //INICIALIZACION DE VARIABLES
        origen = (AutoCompleteTextView)findViewById(R.id.origen);
        // Returning false leaves the touch to the field's default handling, so focus, typing and
        // the suggestion dropdown still work.
        origen.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
        });
        destino = (AutoCompleteTextView)findViewById(R.id.destino);
        destino.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
        });
        // Without a loaded callejero the fields take free text with no suggestions. The
        // suggestions themselves come from calles.
        if (aplicacion.callejero!= null){
        	origen.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item , aplicacion.calles));
        	destino.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item , aplicacion.calles));
        }
        tipo = (Spinner)findViewById(R.id.tipo);
        tipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Holds the spinner's displayed text. irComoLlegar compares it with "Salir a las",
				// so that entry must keep this exact wording (case ignored).
				tipollegada =  parent.getItemAtPosition(pos).toString() ;
			}
			@Override public void onNothingSelected(AdapterView<?> parent) { }
        });
	}
	 
	 
	 // updates the date in the TextView
	 private void updateDisplayDate() {
	    fecha.setText(
	    new StringBuilder()
	        .append(pad(mDay)).append("/")
	        .append(pad(mMonth + 1)).append("/")
	        .append(mYear));
	 }
	 
	 // updates the time in the TextView
	 private void updateDisplayTime() {
	    hora.setText(
	    new StringBuilder()
	        .append(pad(mHour)).append(":")
	        .append(pad(mMinute)));
	 }
	 // Used so we can show 2 digit values
	 private static String pad(int valor) {
	    // Pads to two digits: 7 becomes "07", 12 stays "12".
	    if (valor >= 10)
	        return String.valueOf(valor);
	    else
	        return "0" + String.valueOf(valor);
	 }
	 // the DatePickerDialog listener
	 private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	    // monthOfYear is 0-based, the same as Calendar.MONTH, so it is stored unchanged.
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        mYear = year;
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateDisplayDate();
	    }
	 };
	 // the TimePickerDialog listener
	 private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
	     public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
	         mHour = hourOfDay;
	         mMinute = minuteOfHour;
	         updateDisplayTime();
	     }
	 };
	 // creates the date or time picker dialog
	 @Override
	 protected Dialog onCreateDialog(int id) {
		 Dialog dialog;
		 switch(id) {
	        	case DATE_DIALOG_ID:
	         		dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
	         		break;
	        	case TIME_DIALOG_ID:
	         		// true selects the 24-hour picker, matching the HH:mm display.
	         		dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, true);
	         		break;
	        	default:
	         		dialog = null;
	         		break;
	         }
		 return dialog;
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
	public void irInformacion(View v){
		finish();
		Intent i = new Intent(this, FichaInformacion.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	overridePendingTransition(0, 0);
		startActivityForResult(i, 1);
	}
	
	/**
	 * mapas: Ordena la intención de ir a la aplicación de mapas, con las paradas de salida y destino.
	 * 
	 * @param context Hereda el contexto.
	 * @param origen Lugar de origen.
	 * @param destino Lugar de destino.
	 * @param transporte Tipo de transporte para ir al destino.
	 * @param tipo Tipo de salida o llegada a la hora indicada.
	 * @param fecha Dia a realizar el viaje.
	 * @param hora Hora para llegar o salir a la hora indicada
	 */
    public void mapas(Activity context, String origen, String destino, String transporte, String tipo, String fecha, String hora) {

    	// The addresses are encoded; date and time are sent exactly as displayed (dd/MM/yyyy and
    	// HH:mm), and tipo is "dep" or "arr".
    	Uri uri = Uri.parse("http://maps.google.com/maps?view=map&saddr=" + Uri.encode(origen) + "&daddr=" + Uri.encode(destino) +  "&directionsmode=" + transporte + "&ttype=" + tipo + "&date=" + fecha + "&time=" + hora + "&output=embed&z=12&dirflg=w" );
    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
    	// Targets the Maps activity by explicit class. If that package or class is absent,
    	// startActivity throws ActivityNotFoundException, which is not caught here.
    	intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
    	context.startActivity(intent);

    }
    
    public void irComoLlegar(View v){
		// Compared ignoring case, so "Calle Mayor" and "calle mayor" count as the same. Two empty
		// fields also count as equal and get this alert, not the empty-field one.
		if (origen.getText().toString().equalsIgnoreCase(destino.getText().toString()) ){
			aplicacion.alert( recursos.getString(R.string.aviso), recursos.getString(R.string.direccionesIguales),
					FichaTransporte.this);
		}else{
			if ( !origen.getText().toString().equals("") && !destino.getText().toString().equals("")){
				// Appends the city and region so a bare street name is searched within Pamplona.
				String o = origen.getText().toString() + ", Pamplona, Navarra";
				String d = destino.getText().toString() + ", Pamplona, Navarra";
				String f = fecha.getText().toString();
				String h = hora.getText().toString();
				String tra = "transit";
				String ti;
				// Any option other than "Salir a las" is sent as arrival time.
				if (tipollegada.equalsIgnoreCase("Salir a las")){
					ti = "dep";
				}else{
					ti = "arr";
				}
				mapas(FichaTransporte.this, o, d, tra, ti, f, h );
			}else{

				aplicacion.alert( recursos.getString(R.string.aviso), recursos.getString(R.string.direcciones),
						FichaTransporte.this);
			}
		}
	}

    
}
