/*
 * Checks the side menu: each of its eleven rows, in order, starts its screen, and these indices
 * are the ones the other tests click. Offline, the agenda and weather rows show the need-internet
 * alert and start nothing.
 */
package com.bratevio.pamplonamegusta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.agenda.FichaAgenda;
import com.bratevio.pamplonamegusta.dormirycomer.QuetengocercaDormirycomer;
import com.bratevio.pamplonamegusta.servicios.FichaServicios;
import com.bratevio.pamplonamegusta.tiempo.FichaTiempo;
import com.bratevio.pamplonamegusta.transporte.FichaTransporte;
import com.bratevio.pamplonamegusta.visitar.ImprescindiblesActivity;
import com.bratevio.pamplonamegusta.visitar.QuehacerenActivity;
import com.bratevio.pamplonamegusta.visitar.QuetengocercaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.RutasporlaciudadActivity;
import com.bratevio.pamplonamegusta.visitar.VisitarHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The side menu. */
public class MenuTest extends PMGTest {

	/**
	 * The menu list lives in the fragment with id menufragment.
	 */
	static ListView menu(FragmentActivity actividad) {
		return ((ListFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.menufragment)).getListView();
	}

	@Test
	public void elevenRowsOpenTheirScreens() throws Exception {
		Principal principal = principal();
		clic(principal, "irMenu");
		ListView menu = menu(principal);
		assertTrue(menu.isShown());
		Class<?>[] pantallas = {Principal.class, VisitarHome.class, QuetengocercaVisitarActivity.class, ImprescindiblesActivity.class,
				QuehacerenActivity.class, RutasporlaciudadActivity.class, QuetengocercaDormirycomer.class, FichaServicios.class,
				FichaTransporte.class, FichaAgenda.class, FichaTiempo.class};
		// Equal counts show there are no rows beyond those listed.
		assertEquals(pantallas.length, menu.getAdapter().getCount());
		for (int i = 0; i < pantallas.length; i++) {
			// Row 0 starts Principal again, even from Principal itself.
			fila(menu, i).performClick();
			assertEquals(pantallas[i].getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void agendaAndWeatherNeedInternet() throws Exception {
		Principal principal = principal();
		// With no active network the device reads as offline.
		shadowOf((ConnectivityManager) aplicacion.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int fila : new int[] {9, 10}) {
			// Reset so the alert read belongs to this row's click alone.
			ShadowAlertDialog.reset();
			fila(menu(principal), fila).performClick();
			assertEquals(aplicacion.getString(R.string.necesariointernet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// Offline, neither row starts a screen.
			assertEquals(null, shadowOf(principal).getNextStartedActivity());
		}
	}
}
