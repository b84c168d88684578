/*
 * Builds the home screen: four section tiles drawn with rounded corners, a left menu and a right
 * notebook menu, and one featured item ("destacado"). cargarDestacado first tries the online
 * featured item held on the application object, checking its yyyyMMdd publication and expiry
 * dates. If that item is not fully shown, cargarDestacadoOffline parses a built-in XML list of
 * day/month windows and takes the first window that contains the current time. The chosen item is
 * stored in aplicacion.destacadoactivo, and irDestacado later reads it to decide which screen to
 * open from its tipo and destino.
 */
package com.bratevio.pamplonamegusta;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bratevio.pamplonamegusta.agenda.Actividad;
import com.bratevio.pamplonamegusta.agenda.FichaEvento;
import com.bratevio.pamplonamegusta.agenda.InfoAgenda;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.bratevio.pamplonamegusta.clases.XmlParser;
import com.bratevio.pamplonamegusta.visitar.FichaRutaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.ImprescindiblesActivity;
import com.bratevio.pamplonamegusta.visitar.QuehacerenActivity;
import com.bratevio.pamplonamegusta.visitar.QuetengocercaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.RutasporlaciudadActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Principal extends SlidingFragmentActivity {

	/**
	 * Reused for each of the four section tiles, so after onCreate it refers only to the last one
	 * (imageView7).
	 */
	ImageView imViewSeccion;
	ImageView imViewDestacado;
	TextViewPlus textViewDestacado;

	/**
	 * Application object that holds shared state: connectivity, the online featured item, tourist
	 * points, routes and the current selections that other activities read.
	 */
	private appApplication aplicacion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_principal);

		aplicacion = ((appApplication)getApplication());
		aplicacion.trackPageGoogleAnalytics(this, "Home");
		
		// Mostrar imagenes cuadradas a bordes redondeados
		imViewSeccion = (ImageView) findViewById(R.id.imageView4);
		// Corner radius scales with the drawable height: 640 px high gives 120 px, 320 px gives 60
		// px. Integer division truncates before Math.round sees the value.
		imViewSeccion.setImageBitmap(roundCornerImage(BitmapFactory.decodeResource(getResources(), R.drawable.pantalla_de_carga1_y_que_tengo_cerca), Math.round(BitmapFactory.decodeResource(getResources(), R.drawable.pantalla_de_carga1_y_que_tengo_cerca).getHeight()*120/640)));
		// Mostrar imagenes cuadradas a bordes redondeados
		imViewSeccion = (ImageView) findViewById(R.id.imageView5);
		imViewSeccion.setImageBitmap(roundCornerImage(BitmapFactory.decodeResource(getResources(), R.drawable.imprescindibles), Math.round(BitmapFactory.decodeResource(getResources(), R.drawable.imprescindibles).getHeight()*120/640)));
		// Mostrar imagenes cuadradas a bordes redondeados
		imViewSeccion = (ImageView) findViewById(R.id.imageView6);
		imViewSeccion.setImageBitmap(roundCornerImage(BitmapFactory.decodeResource(getResources(), R.drawable.que_hacer_en_123_dias), Math.round(BitmapFactory.decodeResource(getResources(), R.drawable.que_hacer_en_123_dias).getHeight()*120/640)));
		// Mostrar imagenes cuadradas a bordes redondeados
		imViewSeccion = (ImageView) findViewById(R.id.imageView7);
		imViewSeccion.setImageBitmap(roundCornerImage(BitmapFactory.decodeResource(getResources(), R.drawable.paseos_por_la_ciudad), Math.round(BitmapFactory.decodeResource(getResources(), R.drawable.paseos_por_la_ciudad).getHeight()*120/640)));
		
		//Mostrar imagen de destacado
		imViewDestacado = (ImageView) findViewById(R.id.imageView8);
		//Mostrar texto de destacado
		textViewDestacado = (TextViewPlus) findViewById(R.id.textView5);
				
		// Both featured-item loaders write to imViewDestacado and textViewDestacado, so those
		// views must be looked up before this call.
		cargarMenuyCuaderno();		
		cargarDestacado();
	}
	
	private void cargarDestacado(){
		// Stays false unless the online item's title and image were both shown; any other outcome
		// falls through to the offline list.
		boolean destacadoonline = false;
		if (aplicacion.conectado) {
			try {
				String fechapublicacion = aplicacion.destacadoonline.getJSONObject("fechapublicacion").getString("text");
				String fechacaducidad = aplicacion.destacadoonline.getJSONObject("fechacaducidad").getString("text");
				
				// Empty date strings skip the online item entirely.
				if(fechapublicacion.length() > 0 && fechacaducidad.length() > 0){
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
					Date fechapu = dateformat.parse(fechapublicacion);
					Date fechaca = dateformat.parse(fechacaducidad);
					Date now = new Date();
					
					// Both bounds are exclusive and each date parses to midnight, so the item
					// shows from just after the start of the publication day until just before the
					// start of the expiry day.
					if (fechapu.getTime() < now.getTime() && fechaca.getTime() > now.getTime()) {
						// The title is read under the device language key; a missing key throws
						// into the catch below, and the offline list is used instead.
						String titulo = aplicacion.destacadoonline.getJSONObject("titulo").getJSONObject(aplicacion.idiomaDispotivo()).getString("text");
						textViewDestacado.setText(titulo);
						
						String imagen = aplicacion.destacadoonline.getJSONObject("imagen").getString("text");
						// If the image fails to load, the title set above stays on screen until
						// the offline loader overwrites it.
						Bitmap img = aplicacion.loadImage(imagen);
						if(img != null){
							// Half the home tiles' ratio: a 640 px high image gets a 60 px corner
							// radius.
							imViewDestacado.setImageBitmap(roundCornerImage(img, img.getHeight()*60/640));
							// destacadoactivo takes the online item only once its image is shown,
							// so irDestacado acts on what the user actually sees.
							aplicacion.destacadoactivo = aplicacion.destacadoonline;
							destacadoonline = true;
						}
					}
				}
				
			} catch (Exception e) {
			}
		}
		if(!destacadoonline)
			cargarDestacadoOffline();
	}
	
	private void cargarDestacadoOffline(){
		//-- Cargar los destacados si no hay conexion
		String destacadosOffline = "<destacados>" +
				"<destacado>" +
					"<fechapublicacion>07/01</fechapublicacion>" +
					"<fechacaducidad>01/03</fechacaducidad>" +
					"<titulo><es>Centro de Interpretación de las Fortificaciones</es><eu>Gotorleku Interpretazio Zentroa</eu><en>Interpretation Center of the Fortifications</en><fr>Centre d'interprétation des fortifications</fr></titulo>" +
					"<imagen>centro_interpretacion_1</imagen>" +
					"<tipo>1</tipo>" +
					"<destino><es>80</es><eu>80</eu><en>80</en><fr>80</fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>01/03</fechapublicacion>" +
					"<fechacaducidad>13/04</fechacaducidad>" +
					"<titulo><es>Paseo del Camino de Santiago</es><eu>Done Jakue ibilbidea</eu><en>Walk of Camino de Santiago</en><fr>Marcher le Camino de Santiago</fr></titulo>" +
					"<imagen>pantalla_de_carga4_y_paseo_camino_de_santiago</imagen>" +
					"<tipo>2</tipo>" +
					"<destino><es>202</es><eu>202</eu><en>202</en><fr>202</fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>13/04</fechapublicacion>" +
					"<fechacaducidad>01/06</fechacaducidad>" +
					"<titulo><es>Paseo Pamplona verde: parques y jardines</es><eu>Iruña berdea ibilbidea: parke eta lorategiak</eu><en>Green Pamplona Walk: parks and gardens</en><fr>Marcher Vert Pampelune: parcs et jardins</fr></titulo>" +
					"<imagen>parques_2</imagen>" +
					"<tipo>2</tipo>" +
					"<destino><es>201</es><eu>201</eu><en>201</en><fr>201</fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>01/06</fechapublicacion>" +
					"<fechacaducidad>15/07</fechacaducidad>" +
					"<titulo><es>Paseo de los Sanfermines</es><eu>Sanferminetako ibilbidea</eu><en>San Fermin Walk</en><fr>Marcher San Fermin</fr></titulo>" +
					"<imagen>sanfermines_2</imagen>" +
					"<tipo>2</tipo>" +
					"<destino><es>204</es><eu>204</eu><en>204</en><fr>204</fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>15/07</fechapublicacion>" +
					"<fechacaducidad>01/09</fechacaducidad>" +
					"<titulo><es>Paseo de Pamplona monumental</es><eu>Iruña monumentala ibilbidea</eu><en>Pamplona monumental Walk</en><fr>Marcher de Pampelune monumental</fr></titulo>" +
					"<imagen>monumental_plazacastillo</imagen>" +
					"<tipo>2</tipo>" +
					"<destino><es>203</es><eu>203</eu><en>203</en><fr>203</fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>01/09</fechapublicacion>" +
					"<fechacaducidad>01/11</fechacaducidad>" +
					"<titulo><es>Gastronomía y compras</es><eu>Gastronomia eta erosketak</eu><en>Food and shopping</en><fr>Gastronomie et achats</fr></titulo>" +
					"<imagen>gastronomia</imagen>" +
					"<tipo>5</tipo>" +
					"<destino><es></es><eu></eu><en></en><fr></fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>01/11</fechapublicacion>" +
					"<fechacaducidad>01/12</fechacaducidad>" +
					"<titulo><es>Ciudadela y murallas</es><eu>Ciudadela y murallas</eu><en>Ciudadela y murallas</en><fr>Ciudadela y murallas</fr></titulo>" +
					"<imagen>paseoporlasmurallas</imagen>" +
					"<tipo>2</tipo>" +
					"<destino><es>200</es><eu>200</eu><en>200</en><fr>200</fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>01/12</fechapublicacion>" +
					"<fechacaducidad>01/01</fechacaducidad>" +
					"<titulo><es>Pamplona Navidad</es><eu>Iruña Eguberria</eu><en>Pampelune Noël</en><fr>Pampelune Noël</fr></titulo>" +
					"<imagen>pantalla_de_carga2_e_imprescindibles</imagen>" +
					"<tipo>6</tipo>" +
					"<destino><es></es><eu></eu><en></en><fr></fr></destino>" +
				"</destacado>" +
				"<destacado>" +
					"<fechapublicacion>01/01</fechapublicacion>" +
					"<fechacaducidad>07/01</fechacaducidad>" +
					"<titulo><es>Pamplona Navidad</es><eu>Iruña Eguberria</eu><en>Pampelune Noël</en><fr>Pampelune Noël</fr></titulo>" +
					"<imagen>pantalla_de_carga2_e_imprescindibles</imagen>" +
					"<tipo>6</tipo>" +
					"<destino><es></es><eu></eu><en></en><fr></fr></destino>" +
				"</destacado>" +
			"</destacados>";
		 
		// If parsing fails this array stays empty, the loop below does nothing and destacadoactivo
		// ends up null.
		JSONArray destacados = new JSONArray();
		try {
			XmlParser xmlparser = new XmlParser();
			JSONObject aux = xmlparser.xmltojson(destacadosOffline);
			// The code relies on each XML element becoming an object with its content under
			// "text", and repeated destacado elements becoming an array.
			destacados = aux.getJSONObject("destacados").getJSONArray("destacado");
		} catch (Exception ex) {
			Log.e("JSON exception",ex.getMessage());
			ex.printStackTrace();
		}
		
		// Only the current year is taken from now; each entry's day/month gets this year appended.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy", Locale.getDefault());
		Date now = new Date();
		String anio = dateformat.format(now);
		SimpleDateFormat dateformatfecha = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		// Cleared first so a stale item from an earlier load cannot survive when no window
		// matches.
		aplicacion.destacadoactivo = null;
		for (int i=0;i< destacados.length();i++) {
			try {
				// For example "01/03" becomes "01/03/" plus the current year, which dd/MM/yyyy
				// reads as the first of March.
				String fechapublicacion = destacados.getJSONObject(i).getJSONObject("fechapublicacion").getString("text") + "/" + anio;
				String fechacaducidad = destacados.getJSONObject(i).getJSONObject("fechacaducidad").getString("text") + "/" + anio;
				
				long fechapu = dateformatfecha.parse(fechapublicacion).getTime();
				long fechaca = dateformatfecha.parse(fechacaducidad).getTime();
				
				// A window whose caducidad falls before its publicacion is taken to cross the year
				// end, so its caducidad is that day of the next year.
				if(fechaca < fechapu) fechaca = dateformatfecha.parse(destacados.getJSONObject(i).getJSONObject("fechacaducidad").getString("text") + "/" + (Integer.parseInt(anio) + 1)).getTime();
				
				// Trace: in early January the December window starts on 1 December of this year,
				// which is still ahead, so it fails; the "01/01"–"07/01" entry matches instead.
				// The first matching entry wins.
				if(fechapu < now.getTime() && fechaca > now.getTime()){
					aplicacion.destacadoactivo = destacados.getJSONObject(i);
					break;
				}
			} catch (Exception e) {
			}
		}
		//Mostrar destacado activo
		try {
			// When no window matched, the featured views keep whatever the layout gave them.
			if(aplicacion.destacadoactivo != null){
				String titulo = aplicacion.destacadoactivo.getJSONObject("titulo").getJSONObject(aplicacion.idiomaDispotivo()).getString("text");
				textViewDestacado.setText(titulo);
				
				String imagen = aplicacion.destacadoactivo.getJSONObject("imagen").getString("text");
				// The image name is resolved to a drawable id by name in the app package. Here the
				// radius uses the width (width*60/640), unlike the height used elsewhere. A name
				// with no matching drawable ends in an exception that the catch swallows.
				imViewDestacado.setImageBitmap(roundCornerImage(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(imagen, "drawable", "com.bratevio.pamplonamegusta")), BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(imagen, "drawable", "com.bratevio.pamplonamegusta")).getWidth()*60/640));
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Configures the sliding menus that SlidingFragmentActivity provides: a left menu and a right
	 * secondary menu.
	 */
	private void cargarMenuyCuaderno(){
		// Configurar slidingmenu
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		// Lets a swipe anywhere on the content open a menu, not only from the screen edge.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The library expects the behind view to be set during onCreate, which is why onCreate
		// calls this method directly.
		setBehindContentView(R.layout.menu);
		// The secondary (right) menu only exists because the mode is LEFT_RIGHT; micuaderno opens
		// it.
		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		// Keeps the action bar fixed instead of sliding with the content.
		setSlidingActionBarEnabled(false);
	}

	/**
	 * Returns a new bitmap the size of src whose corners are transparent with radius round in
	 * pixels on both axes; src is not modified.
	 */
	public Bitmap roundCornerImage(Bitmap src, float round){
	    int width = src.getWidth();
	    int height = src.getHeight();
	    
	    Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);

	    Canvas canvas = new Canvas(result);
	    // Starts fully transparent so the corners outside the mask stay see-through.
	    canvas.drawARGB(0, 0, 0, 0);

	    final int color = Color.BLACK;
	    final Paint paint = new Paint();
	    // Antialiasing softens the curved edge of the mask instead of leaving jagged steps.
	    paint.setAntiAlias(true);
	    paint.setColor(color);

	    final Rect rect = new Rect(0, 0, width, height);
	    final RectF rectF = new RectF(rect);
	    canvas.drawRoundRect(rectF, round, round, paint);

	    // With SRC_IN the source bitmap is kept only where the black rounded rectangle was drawn,
	    // which cuts off the corners.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(src, rect, rect, paint);
	    
	    return result;
	}
	
	/**
	 * Opens the screen for the featured item according to its tipo. If destacadoactivo is null or
	 * lacks a field, the exception is swallowed, tipo stays empty and no branch runs.
	 */
	public void irDestacado(View v) {
		String tipo = "";
		String destino = "";
		try {
			tipo = aplicacion.destacadoactivo.getJSONObject("tipo").getString("text");
			destino = aplicacion.destacadoactivo.getJSONObject("destino").getJSONObject(aplicacion.idiomaDispotivo()).getString("text");
		} catch (Exception e) {
		}
		
		// Tipo 1: find the tourist point whose id text equals destino; the selection is cleared
		// first so a failed search opens nothing.
		if (tipo.equalsIgnoreCase("1")){
			aplicacion.punto_seleccionado = null;
			try {
				for (int i=0;i< aplicacion.puntos_turisticos.length();i++) {
					if(aplicacion.puntos_turisticos.getJSONObject(i).getJSONObject("id").getString("text").equals(destino)){
						aplicacion.punto_seleccionado = aplicacion.puntos_turisticos.getJSONObject(i);
						break;
					}
				}
			} catch (Exception e) {
			}
			if(aplicacion.punto_seleccionado != null){
				startActivity(new Intent(this, FichaVisitarActivity.class));
			}
		}else if(tipo.equalsIgnoreCase("2")){
			// Tipo 2: same search-then-open pattern over the routes, feeding FichaRutaActivity
			// through ruta_seleccionada.
			aplicacion.ruta_seleccionada = null;
			try {
				for (int i = 0; i< aplicacion.rutas.length(); i++) {
					if(aplicacion.rutas.getJSONObject(i).getJSONObject("id").getString("text").equals(destino)){
						aplicacion.ruta_seleccionada = aplicacion.rutas.getJSONObject(i);
						break;
					}
				}
			} catch (Exception e) {
			}
			if(aplicacion.ruta_seleccionada != null){
				startActivity(new Intent(this, FichaRutaActivity.class));
			}
		}else if(tipo.equalsIgnoreCase("3")){
			// Tipo 3: builds a minimal event holding only the title shown on screen and destino as
			// its id.
			try {
				JSONObject titulo = new JSONObject();
				titulo.put("text", textViewDestacado.getText().toString());
				JSONObject id = new JSONObject();
				id.put("text", destino);
				
				aplicacion.evento_seleccionado = new JSONObject ();
				aplicacion.evento_seleccionado.put("titulo", titulo);
				aplicacion.evento_seleccionado.put("id", id);
				// FichaEvento reads the event as an InfoAgenda
				aplicacion.setEventoSeleccionado(new InfoAgenda("", "", new Actividad(destino, titulo.getString("text"), "", ""), 0));
				startActivity(new Intent(this, FichaEvento.class));
			} catch (Exception e) {
			}
		}else if(tipo.equalsIgnoreCase("4")){
			// Tipo 4: destino is treated as a URI and handed to whatever app handles ACTION_VIEW
			// for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(destino)));
		}else if(tipo.equalsIgnoreCase("5") || tipo.equalsIgnoreCase("6")){
			// Tipos 5 and 6 carry empty destinos in the offline list and open FichaDestacado
			// without a lookup.
			startActivity(new Intent(this, FichaDestacado.class));
		}
	}

	/**
	 * Takes a View parameter so it can be bound as a click handler from a layout; the other
	 * launchers below follow the same pattern.
	 */
	public void lanzarQuetengocerca(View v) {
		Intent intent;
		intent = new Intent(this, QuetengocercaVisitarActivity.class);
		startActivity(intent);
	}

	public void lanzarImprescindibles(View v) {
		Intent intent;
		intent = new Intent(this, ImprescindiblesActivity.class);
		startActivity(intent);
	}

	public void lanzarQuehaceren(View v) {
		Intent intent;
		intent = new Intent(this, QuehacerenActivity.class);
		startActivity(intent);
	}

	public void lanzarRutasporlaciudad(View v) {
		Intent intent;
		intent = new Intent(this, RutasporlaciudadActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the right-hand notebook menu set as the secondary menu in cargarMenuyCuaderno.
	 */
	public void micuaderno(View v) {
		showSecondaryMenu();
	}

	/**
	 * toggle opens the left menu if it is closed and closes it if it is open.
	 */
	public void irMenu(View v) {
		toggle();
	}
}
