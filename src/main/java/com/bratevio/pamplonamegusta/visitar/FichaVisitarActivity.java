/*
 * Shows the detail sheet of the point held in aplicacion.punto_seleccionado, which the caller must
 * set before starting this activity, and offers sharing, directions, Street View and adding the
 * point to the notebook. Each field of the point is a JSON object whose "text" member holds the
 * value, and each field is read in its own guarded block, so a missing field leaves only that part
 * empty. Directions need a location fix. When the latitude is 0, the request is parked in
 * comollegar and replayed from locationChanged once a nonzero latitude arrives.
 */
package com.bratevio.pamplonamegusta.visitar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.GPSActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FichaVisitarActivity extends SlidingFragmentActivity implements GPSActivity {

	private appApplication aplicacion;
	/**
	 * Bitmap of the first photo, or null when none loaded; compartir uses it to choose between
	 * sharing the image file and sharing plain text.
	 */
	Bitmap imagen;
	TextView titulo;
	/**
	 * True while a directions request waits for a location fix.
	 */
	private boolean comollegar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fichavisitar);
		this.aplicacion = (appApplication) this.getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "FichaVisitar");
		comollegar = false;
		titulo = (TextView) findViewById(R.id.titulo);
		ImageView img = (ImageView) findViewById(R.id.imagenRecurso);
		TextView descripcion = (TextView) findViewById(R.id.textoRecurso);
		try {
			// If the name cannot be read, the title stays empty, and comoLlegar and streetView
			// then pass that empty title on.
			titulo.setText(aplicacion.punto_seleccionado.getJSONObject("nombre").getString("text"));
			aplicacion.trackEventGoogleAnalytics(this, "FichaVisitar", aplicacion.punto_seleccionado.getJSONObject(
					"nombre").getString("text"), "", 0);
		} catch (Exception error) {
			Log.d("PMG", "Exception setTexto: " + error.getMessage());
		}
		try {
			// the first photo of the list is shown
			String fotos[] = aplicacion.punto_seleccionado.getJSONObject("fotos").getString("text").split(",");
			imagen = aplicacion.loadImage(fotos[0]);
			if (imagen != null)
				img.setImageBitmap(imagen);

		} catch (Exception error) {
			Log.d("PMG", "Exception setImage: " + error.getMessage());
		}
		try {
			descripcion.setText(aplicacion.punto_seleccionado.getJSONObject("descripcion").getString("text"));
		} catch (Exception error) {
			Log.d("PMG", "Exception setTexto: " + error.getMessage());
		}
		cargarMenuyCuaderno();
	}

	private void cargarMenuyCuaderno() {
		// menus on both sides
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);

		// open by touching anywhere
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// left menu
		setBehindContentView(R.layout.menu);

		// right menu: the notebook
		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);

		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);

		setSlidingActionBarEnabled(false);
	}

	public void micuaderno(View v) {
		showSecondaryMenu();
	}

	public void irMenu(View v) {
		toggle();
	}

	public void compartir(View v) {
		try {
			// Logs the share under the same category and point name as the page view logged in
			// onCreate.
			aplicacion.trackEventGoogleAnalytics(this, "FichaVisitar", aplicacion.punto_seleccionado.getJSONObject(
					"nombre").getString("text"), "", 0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			String texto = aplicacion.punto_seleccionado.getJSONObject("nombre").getString("text");
			if (imagen != null) {
				// share the first photo stored on disk
				String fotos[] = aplicacion.punto_seleccionado.getJSONObject("fotos").getString("text").split(",");
				Uri imageUri = Uri.parse("file://" + aplicacion.directorio + "/" + fotos[0]);
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pamplona me gusta");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setType("image/jpeg");
				// Lets the chosen app read the file behind the URI.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(Intent.createChooser(shareIntent, "Pamplona me gusta"));
			} else {
				// Plain-text fallback when no photo loaded, carrying only the point name and the
				// subject.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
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

	public void comoLlegar(View v) {
		String latitud = "";
		String longitud = "";
		try {
			// If a coordinate cannot be read it stays the empty string and is still passed on
			// below.
			latitud = aplicacion.punto_seleccionado.getJSONObject("latitud").getString("text");
			longitud = aplicacion.punto_seleccionado.getJSONObject("longitud").getString("text");

		} catch (Exception e) {
		}
		// A latitude of exactly 0 is taken as no fix yet: the flag is set and noUbicacion takes
		// over; otherwise the route is requested at once.
		if (aplicacion.getLocationlistener().getLatitude() == 0) {
			comollegar = true;
			aplicacion.getLocationlistener().noUbicacion(this, true);
		} else
			aplicacion.comoLlegar(this, "ComoLlegarFichaVisitar", titulo.getText().toString(), latitud, longitud);
	}

	public void streetView(View v) {
		String latitud = "";
		String longitud = "";
		try {
			latitud = aplicacion.punto_seleccionado.getJSONObject("latitud").getString("text");
			longitud = aplicacion.punto_seleccionado.getJSONObject("longitud").getString("text");
		} catch (Exception e) {
		}
		// Unlike comoLlegar, this needs no device fix, only the point's coordinates, which stay
		// empty strings if unreadable.
		aplicacion.streetView(this, "StreetViewFichaVisitar", titulo.getText().toString(), latitud, longitud);
	}

	public void addCuaderno(View v) {
		try {
			String nombre = aplicacion.punto_seleccionado.getJSONObject("nombre").getString("text");
			String identificador = aplicacion.punto_seleccionado.getJSONObject("id").getString("text");
			String latitud = aplicacion.punto_seleccionado.getJSONObject("latitud").getString("text");
			String longitud = aplicacion.punto_seleccionado.getJSONObject("longitud").getString("text");
			// The notebook entry copies the name, id and coordinates and is tagged with tipo
			// "punto"; a missing field throws before addCuaderno, so nothing partial is stored.
			JSONObject recurso = new JSONObject();
			recurso.put("nombre", nombre);
			recurso.put("tipo", "punto");
			recurso.put("identificador", identificador);
			recurso.put("latitud", latitud);
			recurso.put("longitud", longitud);
			aplicacion.addCuaderno(recurso);
			// Sets the notebook layout again so the right menu is rebuilt after the addition.
			getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
			aplicacion.trackEventGoogleAnalytics(this, "AddCuadernoFichaVisitar", nombre, "", 0);
		} catch (Exception error) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the location settings: wait for the fix that replays comoLlegar.
		if (requestCode == 2)
			aplicacion.getLocationlistener().esperandoUbicacion(this, true);
	}

	@Override
	public void locationChanged(double longitud, double latitud) {
		if (comollegar)
			if (latitud != 0) {
				comollegar = false;
				comoLlegar(null);
			}
	}
}
