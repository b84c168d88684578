/*
 * Runs the splash in three situations and checks what it leaves on aplicacion. The first is a run
 * with every feed served. The second is a later run with the served host folder moved away and no
 * active network. The third is a run where services feeds are missing. The later-run test depends
 * on a first splash in the same test having already stored copies.
 */
package com.bratevio.pamplonamegusta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash, its first and later runs, offline runs and empty feeds. */
public class SplashTest extends PMGTest {

	@Test
	public void firstRunDownloadsEveryFeedAndOpensPrincipal() throws Exception {
		servirFeeds();
		Intent siguiente = splash();

		assertEquals(Principal.class.getName(), siguiente.getComponent().getClassName());
		assertEquals("Descargando contenidos…", ShadowToast.getTextOfLatestToast());
		assertEquals(0, aplicacion.vacios);
		// The counts follow servirFeeds: 3 points, 2 must-sees, 4 topics, 6 forecast days and 2
		// agenda categories.
		assertEquals(3, aplicacion.puntos_turisticos.length());
		assertEquals(2, aplicacion.imprescindibles.length());
		assertEquals("Calle Estafeta", aplicacion.calles[1]);
		assertEquals("hoteles uno", aplicacion.hoteles.getJSONArray("f").getJSONObject(0).getString("a0"));
		assertEquals(4, aplicacion.transportes.length());
		assertEquals(6, aplicacion.tiempo.length());
		assertEquals(2, aplicacion.agenda_eventos.length());
		assertTrue(new File(aplicacion.directorio, "catedral.png").isFile());
		assertTrue(aplicacion.getLocationlistener().isActivado());
		assertTrue(aplicacion.estaServicio("correos"));
		assertEquals("1", aplicacion.getPrimeraVez());
		arranque.pause().stop().destroy();
		// TimerTask.cancel returns false when no run is still pending, so destroying the splash
		// must already have cancelled its image timer.
		assertFalse("the splash's images still change", ((java.util.TimerTask) org.robolectric.util.ReflectionHelpers.getField(arranque.get(), "updateBCK")).cancel());
	}

	@Test
	public void laterRunOfflineLoadsTheSavedCopies() throws Exception {
		servirFeeds();
		splash();
		aplicacion.puntos_turisticos = null;
		aplicacion.tiempo = null;
		// The fields were cleared so that only a reload can fill them. Renaming the host folder
		// stops every one of its feeds being answered, and a null network makes the app see itself
		// offline.
		new File(datos, M).renameTo(new File(datos, "fuera"));
		shadowOf((ConnectivityManager) aplicacion.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Intent siguiente = splash();

		assertEquals(Principal.class.getName(), siguiente.getComponent().getClassName());
		assertEquals("Actualizando contenidos…", ShadowToast.getTextOfLatestToast());
		assertFalse(aplicacion.conectado);
		assertEquals(3, aplicacion.puntos_turisticos.length());
		assertEquals(4, aplicacion.transportes.length());
		// The forecast is not reloaded from any saved copy.
		assertNull(aplicacion.tiempo);
	}

	@Test
	public void twoEmptyFeedsShowTheProblemsDialogButOneStillOpensPrincipal() throws Exception {
		servirFeeds();
		File correos = new File(datos, M + "damexml.asp?id=221&tipo=fichas&idioma=en");
		// Correos' feed is kept so it can be served again later.
		String texto = new String(java.nio.file.Files.readAllBytes(correos.toPath()), "UTF-8");
		correos.delete();
		new File(datos, M + "damexml.asp?id=220&tipo=fichas&idioma=en").delete();

		// null means the splash ended in a dialog, not a screen.
		assertNull(splash());
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, aplicacion.vacios);
		assertEquals(aplicacion.getString(R.string.errorproblemastecnicos), shadowOf(dialogo).getMessage());
		assertEquals("", aplicacion.getPrimeraVez());

		servir(M + "damexml.asp?id=221&tipo=fichas&idioma=en", texto);
		// splash() stops waiting at the first alert dialog it sees, so the old dialog has to be
		// cleared first.
		ShadowAlertDialog.reset();
		assertEquals(Principal.class.getName(), splash().getComponent().getClassName());
		// With only one feed empty, Principal still opens.
		assertEquals(1, aplicacion.vacios);
	}
}
