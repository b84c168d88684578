/*
 * Stand-in for the SlidingMenu library, which no registry serves: the left menu and the right
 * (secondary) menu are inflated with the activity's own inflater into its content, hidden, and
 * shown over the screen when opened. Touch modes, shadow, offset and fade are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final Activity actividad;
	private View menu;
	private View secundario;
	int mode;
	int touchModeAbove;
	int shadowWidth;
	int behindOffset;
	float fadeDegree;

	public SlidingMenu(Activity actividad) {
		this.actividad = actividad;
	}

	public void setMenu(int layout) {
		menu = poner(menu, layout);
	}

	public void setSecondaryMenu(int layout) {
		secundario = poner(secundario, layout);
	}

	// The new view replaces the old one only once it has inflated.
	private View poner(View anterior, int layout) {
		ViewGroup contenido = (ViewGroup) actividad.findViewById(android.R.id.content);
		View vista = actividad.getLayoutInflater().inflate(layout, contenido, false);
		vista.setVisibility(View.GONE);
		contenido.removeView(anterior);
		contenido.addView(vista);
		return vista;
	}

	/** Opens the left menu, or closes whichever menu is open. */
	public void toggle() {
		boolean abierto = menu.isShown() || (secundario != null && secundario.isShown());
		if (secundario != null) secundario.setVisibility(View.GONE);
		menu.setVisibility(abierto ? View.GONE : View.VISIBLE);
	}

	public void showSecondaryMenu() {
		if (menu != null) menu.setVisibility(View.GONE);
		secundario.setVisibility(View.VISIBLE);
	}

	public void setMode(int mode) {
		// Only stored here; the real SlidingMenu uses the mode to choose which side menus can
		// slide out.
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = actividad.getResources().getDimensionPixelSize(res);
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = actividad.getResources().getDimensionPixelSize(res);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}
}
