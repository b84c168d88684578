/*
 * Shows a list of tweets fetched as JSON from a remote feed, on a screen with a left menu and a
 * right notebook panel that slide in. onCreate sets the layout and the sliding panels, then starts
 * TaskTwitter. The task shows a progress dialog, posts an empty form to the feed on a background
 * thread and keeps each JSON object in the returned array. Back on the UI thread it hides the
 * dialog and binds the list to CustomAdapter, which shows each object's "text" field in a row.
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
import android.widget.TextView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FichaTwitter extends SlidingFragmentActivity {

	private appApplication aplicacion;

	private Resources r;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the menus are configured and before onPostExecute looks up
		// the list view by id.
		setContentView(R.layout.twitter);

		aplicacion = (appApplication) getApplication();
		// Records this screen view under the name "TwitterAgenda" through the application object.
		aplicacion.trackPageGoogleAnalytics(this, "TwitterAgenda");

		cargarMenuyCuaderno();
		// TaskTwitter.onPreExecute reads r, so it must be set before the task is started below.
		r = getResources();

		// The string argument is ignored by doInBackground.
		new TaskTwitter().execute("");

	}

	/*
	 * Métodos para el menu
	 */
	private void cargarMenuyCuaderno() {
		// menú a ambos lados, arrastre desde toda la pantalla
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// The menu layout sits behind the content as the primary panel; the notebook layout
		// becomes the secondary panel that micuaderno opens.
		setBehindContentView(R.layout.menu);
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
	 * Replaces this screen with the event list; finishing first and turning off the transition
	 * animations makes the switch look instant.
	 */
	public void irEventos(View v) {
		finish();
		Intent i = new Intent(this, FichaAgenda.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		overridePendingTransition(0, 0);
		startActivityForResult(i, 1);

	}

	// ///////////////////////////////////////
	// //////// PARA LA CARGA EN SEGUNDO PLANO
	// ///////////////////////////////////////
	private class TaskTwitter extends AsyncTask<String, Float, Integer> {

		/**
		 * Parsed response; set to null when the body is missing or any step fails.
		 */
		private JSONArray tweets;
		/**
		 * Holds only the array elements that are JSON objects; it is filled on the worker thread
		 * and read in onPostExecute after doInBackground returns.
		 */
		ArrayList<JSONObject> todos = new ArrayList<JSONObject>();

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the download starts, and removed in onPostExecute.
			aplicacion.mostrarProgressDialog(r.getString(R.string.cargando),
					FichaTwitter.this);
		}

		@Override
		protected Integer doInBackground(String... urls) {
			try {

				String url_select = "http://twitter-feed.example/";

				// Building Parameters
				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

				// getting JSON string from URL
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url_select);
				// The parameter list is empty, so the POST body is an empty form.
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// The whole body is decoded as UTF-8 and must be a JSON array; a JSON object
					// or other text makes the constructor throw, and control goes to the catch
					// below.
					tweets = new JSONArray(EntityUtils
							.toString(entity, "UTF-8"));
				} else {
					Log.d("RESPUESTA else", "RESPUESTA else ");
					tweets = null;
				}

				// recorremos el array
				for (int i = 0; i < tweets.length(); i++) {
					// optJSONObject returns null for elements that are not objects, so those are
					// skipped; for example [{"text":"a"}, 5] keeps one entry.
					if (tweets.optJSONObject(i) != null) {
						todos.add(tweets.getJSONObject(i));
					}
				}

			} catch (Exception e) {

				Log.d("ERROR array ", "ERROR array" + e.getMessage());
				e.printStackTrace();
				tweets = null;

			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer bytes) {
			// Runs on the UI thread after doInBackground, which is why the dialog is dismissed and
			// the views are touched here.
			aplicacion.quitarProgressDialog(FichaTwitter.this);
			CustomAdapter adapter = new CustomAdapter(FichaTwitter.this,
					R.layout.custom_row_view_twitter, todos);
			// listatwitter must exist in the twitter layout, otherwise findViewById returns null.
			ListView myList = (ListView) findViewById(R.id.listatwitter);
			myList.setAdapter(adapter);

		}
	};
	
	
	/**
	 * Binds each JSONObject to a row that shows its "text" field.
	 */
	private class CustomAdapter extends ArrayAdapter<JSONObject> {

		private ArrayList<JSONObject> items;
		private LayoutInflater inflater;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> items) {

			super(context, textViewResourceId, items);

			this.items = items;
			// Calls the activity's getSystemService, since this is an inner class of the activity.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view = inflater.inflate(R.layout.custom_row_view_twitter, null);

			try {

				JSONObject o = items.get(position);

				TextView nombre = (TextView) view.findViewById(R.id.elemento);
				// getString throws when the object has no "text" key; the catch then leaves the
				// row with its layout's default text.
				nombre.setText(o.getString("text"));

			} catch (Exception e) {
				System.out.println("error en lista twitter");
				e.printStackTrace();
			}

			return view;
		}
	}
}
