/*
 * Drives the screens that need the user's location through the cases where there is no fix. GPS is
 * switched on or off through Robolectric's LocationManager shadow before a screen opens, and the
 * test then answers the alert that screen raises. volverDeAjustes is the shared path for answering
 * Sí: it expects the location settings to be started for a result with request code 2, returns
 * RESULT_OK to the activity and hands back the waiting dialog. The first test then sets a fix and
 * checks that the nearby map fills and the directions request goes out, with the wait closing each
 * time; the second checks that the dialogs' other answers finish the screen.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.VisitarTest.mapa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;

import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.ImprescindiblesActivity;
import com.bratevio.pamplonamegusta.visitar.QuetengocercaVisitarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The location listener and the no-location dialogs: the fix, the location settings and the wait for a fix. */
public class UbicacionTest extends PMGTest {

	/**
	 * Sets the GPS provider on the shadow of the application's LocationManager, so a screen opened
	 * afterwards sees GPS as on or off.
	 */
	void gps(boolean activado) {
		shadowOf((LocationManager) aplicacion.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, activado);
	}

	/** Answers the no-GPS dialog with Sí and comes back from the location settings. */
	static Dialog volverDeAjustes(Activity actividad) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> true);
		ShadowActivity.IntentForResult ajustes = shadowOf(actividad).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ajustes.intent.getAction());
		// The request code matters because receiveResult looks up the code stored for this intent
		// among the activities started for a result, and passes it with RESULT_OK to the
		// activity's onActivityResult.
		assertEquals(2, ajustes.requestCode);
		shadowOf(actividad).receiveResult(ajustes.intent, Activity.RESULT_OK, null);
		esperar(() -> true);
		// Coming back from the settings must leave a dialog showing, the wait for a fix; callers
		// check that it closes once fijarUbicacion delivers one.
		Dialog esperando = ShadowDialog.getLatestDialog();
		assertTrue(esperando.isShowing());
		return esperando;
	}

	@Test
	public void afterTheSettingsAFixDrawsTheMapReplaysDirectionsAndClosesTheWait() throws Exception {
		Principal principal = principal();
		// GPS is off before the nearby screen opens, so it raises the gps_desactivado alert and
		// draws no markers until a fix arrives.
		gps(false);
		clic(principal, "lanzarQuetengocerca");
		QuetengocercaVisitarActivity cerca = abrir(principal, QuetengocercaVisitarActivity.class);
		assertEquals(cerca.getString(R.string.gps_desactivado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(0, mapa(cerca).markers.size());
		Dialog esperando = volverDeAjustes(cerca);
		// A fix that arrives during the wait is what draws the map: the same four markers that
		// VisitarTest's nearby test counts appear, and the wait dialog is dismissed.
		fijarUbicacion(42.80, -1.63);
		assertEquals(4, mapa(cerca).markers.size());
		assertFalse(esperando.isShowing());

		clic(principal, "lanzarImprescindibles");
		ImprescindiblesActivity imprescindibles = abrir(principal, ImprescindiblesActivity.class);
		fila((android.widget.ListView) imprescindibles.findViewById(R.id.listView1), 0).performClick();
		FichaVisitarActivity ficha = abrir(imprescindibles, FichaVisitarActivity.class);
		// Setting latitude 0 clears the earlier fix, so with GPS still off, comoLlegar raises the
		// no-GPS dialog again instead of sending directions right away.
		aplicacion.getLocationlistener().setLatitude(0);
		clic(ficha, "comoLlegar");
		esperando = volverDeAjustes(ficha);
		fijarUbicacion(42.90, -1.60);
		assertEquals(42.90, aplicacion.getLocationlistener().getLatitude(), 0);
		// The fix that arrives during the wait is used in the directions request: saddr is
		// 42.9,-1.6 (Java prints 42.90 and -1.60 without trailing zeros) and daddr is the
		// coordinates of row 0's point.
		assertEquals("http://maps.google.com/maps?saddr=42.9,-1.6&daddr=42.8179,-1.6424", shadowOf(ficha).getNextStartedActivity().getDataString());
		assertFalse(esperando.isShowing());
	}

	@Test
	public void withoutAFixTheDialogsCloseTheScreen() throws Exception {
		Principal principal = principal();
		// GPS off gives the gps_desactivado alert, answered with No; GPS on without a fix gives
		// the could-not-get-location alert, answered with its positive button; both must close the
		// nearby screen.
		for (boolean activado : new boolean[] {false, true}) {
			gps(activado);
			// Clears the dialog from the previous pass, so getLatestAlertDialog can only return
			// the one raised by this opening.
			ShadowAlertDialog.reset();
			clic(principal, "lanzarQuetengocerca");
			QuetengocercaVisitarActivity cerca = abrir(principal, QuetengocercaVisitarActivity.class);
			AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activado ? "No se ha podido obtener su ubicación" : cerca.getString(R.string.gps_desactivado), shadowOf(dialogo).getMessage());
			dialogo.getButton(activado ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			esperar(() -> true);
			assertTrue(cerca.isFinishing());
		}
	}
}
