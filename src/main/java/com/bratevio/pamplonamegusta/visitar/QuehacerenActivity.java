/*
 * Shows a suggested plan for one, two or three days, using three selectable views and one text
 * area. onCreate copies the "descripcion" text of each aplicacion.quehaceren entry into textos,
 * indexed like diaseleccionado, and starts on the one-day text. Each mostrar method recolors the
 * three views, logs a page view and swaps the text, and does nothing when its plan is already
 * selected.
 */
package com.bratevio.pamplonamegusta.visitar;

import android.os.Bundle;
import android.view.View;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class QuehacerenActivity extends SlidingFragmentActivity {

	private appApplication aplicacion;
	TextViewPlus undia;
	/**
	 * 0, 1 or 2 for one, two or three days; also the index into textos.
	 */
	int diaseleccionado;
	TextViewPlus dosdias;
	TextViewPlus tresdias;
	TextViewPlus texto;
	/**
	 * Three slots, one per plan, filled in the order of aplicacion.quehaceren.
	 */
	String textos[];

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quehaceren);
		this.aplicacion = (appApplication) this.getApplication();
		cargarMenuyCuaderno();
		undia = (TextViewPlus) findViewById(R.id.undia);
		dosdias = (TextViewPlus) findViewById(R.id.dosdias);
		tresdias = (TextViewPlus) findViewById(R.id.tresdias);
		texto = (TextViewPlus) findViewById(R.id.texto);
		textos = new String[3];
		diaseleccionado = 0;
		try {
			for (int i = 0; i < aplicacion.quehaceren.length(); i++)
				try {
					// An entry without a description gets an empty string and the loop continues;
					// any other failure is swallowed by the outer catch.
					textos[i] = aplicacion.quehaceren.getJSONObject(i).getJSONObject("descripcion").getString("text");
				} catch (Exception error) {
					textos[i] = "";
				}
		} catch (Exception error) {
		}
		// Starts on the one-day plan without tracking a page view, since only the mostrar methods
		// track.
		texto.setText(textos[diaseleccionado]);

	}

	public void mostrarTresdias(View v) {
		// The guard keeps a second tap on the active plan from repeating the tracking and the
		// redraw.
		if (diaseleccionado != 2) {
			aplicacion.trackPageGoogleAnalytics(this, "QueHacerEn3Dias");
			undia.setBackgroundColor(getResources().getColor(R.color.verde_desactivado));
			dosdias.setBackgroundColor(getResources().getColor(R.color.verde_desactivado));
			tresdias.setBackgroundColor(getResources().getColor(R.color.verde_home));
			diaseleccionado = 2;
			texto.setText(textos[diaseleccionado]);
		}
	}

	public void mostrarDosdias(View v) {
		if (diaseleccionado != 1) {
			aplicacion.trackPageGoogleAnalytics(this, "QueHacerEn2Dias");
			undia.setBackgroundColor(getResources().getColor(R.color.verde_desactivado));
			tresdias.setBackgroundColor(getResources().getColor(R.color.verde_desactivado));
			dosdias.setBackgroundColor(getResources().getColor(R.color.verde_home));
			diaseleccionado = 1;
			texto.setText(textos[diaseleccionado]);
		}
	}

	public void mostrarUndia(View v) {
		if (diaseleccionado != 0) {
			aplicacion.trackPageGoogleAnalytics(this, "QueHacerEn1Dia");
			dosdias.setBackgroundColor(getResources().getColor(R.color.verde_desactivado));
			tresdias.setBackgroundColor(getResources().getColor(R.color.verde_desactivado));
			undia.setBackgroundColor(getResources().getColor(R.color.verde_home));
			diaseleccionado = 0;
			texto.setText(textos[diaseleccionado]);
		}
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
}
