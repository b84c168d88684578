/*
 * Lists the must-see points. Ids in aplicacion.imprescindibles are matched against
 * aplicacion.puntos_turisticos, and the matching point objects feed a list whose rows show the
 * first photo and the name. Tapping a row stores the point in aplicacion.punto_seleccionado and
 * opens FichaVisitarActivity, which reads it from there.
 */
package com.bratevio.pamplonamegusta.visitar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import org.json.JSONObject;

public class ImprescindiblesActivity extends SlidingFragmentActivity {

	private appApplication aplicacion;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imprescindibles);
		this.aplicacion = (appApplication) this.getApplication();
		aplicacion.trackPageGoogleAnalytics(this, "Imprescindibles");
		ArrayList<JSONObject> puntos = new ArrayList<JSONObject>();
		try {
			// For each must-see id, in its order, the first tourist point with the same id text is
			// added and the scan stops; an id with no match adds nothing, and a repeated id adds
			// the point again.
			for (int i = 0; i < aplicacion.imprescindibles.length(); i++)
				for (int j = 0; j < aplicacion.puntos_turisticos.length(); j++)
					try {
						// A malformed point throws here and is skipped, and the search goes on
						// with the next point.
						if (aplicacion.imprescindibles.optJSONObject(i).getString("text").equals(
								aplicacion.puntos_turisticos.optJSONObject(j).getJSONObject("id").getString("text"))) {
							puntos.add(aplicacion.puntos_turisticos.getJSONObject(j));
							break;
						}
					} catch (Exception error) {
					}

		} catch (Exception error) {
			Log.d("PMG", "Exception add ruta:");
		}
		// The list holds the matched points in must-see order and may be empty.
		CustomAdapter adapter = new CustomAdapter(this, R.layout.custom_row_view, puntos);
		ListView myList = (ListView) findViewById(R.id.listView1);
		myList.setAdapter(adapter);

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

	/**
	 * Keeps its own reference to the point list so getView can fetch point objects by position.
	 */
	private class CustomAdapter extends ArrayAdapter<JSONObject> {
		private ArrayList<JSONObject> items;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			inflater = (LayoutInflater) ImprescindiblesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final JSONObject o = items.get(position);
			// A fresh row is inflated for every position; convertView is not reused.
			View view = inflater.inflate(R.layout.custom_row_view, null);
			ImageView img = (ImageView) view.findViewById(R.id.icono);
			try {
				// As on the detail sheet, the first name in the comma-separated "fotos" text is
				// the thumbnail; if it does not load, the row keeps the layout's default image.
				String fotos[] = o.getJSONObject("fotos").getString("text").split(",");
				Bitmap imagen = aplicacion.loadImage(fotos[0]);
				if (imagen != null)
					img.setImageBitmap(imagen);

			} catch (Exception error) {
				Log.d("PMG", "Exception setImage: " + error.getMessage());
			}
			try {
				TextView nombre = (TextView) view.findViewById(R.id.text);
				nombre.setText(o.getJSONObject("nombre").getString("text"));
			} catch (Exception error) {
				Log.d("PMG", "Exception setImage: " + error.getMessage());
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Must be set before the sheet starts, since FichaVisitarActivity reads it in
					// onCreate; o is final, so each listener keeps its own row's point.
					aplicacion.punto_seleccionado = o;
					Intent intent = new Intent(ImprescindiblesActivity.this.getBaseContext(), FichaVisitarActivity.class);
					startActivityForResult(intent, 0);
					Log.d("PMG", "Ruta seleccionada: " + o);
				}
			});
			return view;
		}

	}
}
