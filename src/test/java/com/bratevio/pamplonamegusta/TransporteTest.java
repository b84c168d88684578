/*
 * Drives the transport screen, opened from menu row 8. It fills in origin and destination, picks
 * arrival or departure, a date and a time, and checks the directions intent the screen builds or
 * the alert it shows for unusable addresses. The information screen's topics are opened too, each
 * checked against the topic feeds that servirFeeds serves.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bratevio.pamplonamegusta.transporte.FichaInformacion;
import com.bratevio.pamplonamegusta.transporte.FichaInformacionDetalle;
import com.bratevio.pamplonamegusta.transporte.FichaTransporte;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The transit request and the transport information. */
public class TransporteTest extends PMGTest {

	FichaTransporte transporte() throws Exception {
		Principal principal = principal();
		fila(MenuTest.menu(principal), 8).performClick();
		return abrir(principal, FichaTransporte.class);
	}

	/**
	 * Sets both fields' text directly, without going through the suggestions.
	 */
	static void escribir(FichaTransporte transporte, String origen, String destino) {
		((AutoCompleteTextView) transporte.findViewById(R.id.origen)).setText(origen);
		((AutoCompleteTextView) transporte.findViewById(R.id.destino)).setText(destino);
	}

	@Test
	public void sendsATransitRequestArrivingAtThePickedDateAndTime() throws Exception {
		FichaTransporte transporte = transporte();
		// The suggestions come from the street list, whose second entry is Calle Estafeta.
		assertEquals("Calle Estafeta", ((AutoCompleteTextView) transporte.findViewById(R.id.destino)).getAdapter().getItem(1));
		// Entry 1 of the type spinner set next asks to arrive, which gives ttype=arr; the default
		// entry 0 gives dep.
		escribir(transporte, "Calle Mayor", "Calle Estafeta");
		((Spinner) transporte.findViewById(R.id.tipo)).setSelection(1);
		transporte.findViewById(R.id.fecha).performClick();
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so 2027, 0, 5 is 5 January 2027, sent as 05/01/2027.
		fecha.updateDate(2027, 0, 5);
		fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> true);
		transporte.findViewById(R.id.hora).performClick();
		TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9:07 is sent as 09:07.
		hora.updateTime(9, 7);
		hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		clic(transporte, "irComoLlegar");

		Intent mapas = shadowOf(transporte).getNextStartedActivity();
		// The intent targets the maps app's package.
		assertEquals("com.google.android.apps.maps", mapas.getComponent().getPackageName());
		// Each address has ", Pamplona, Navarra" appended and is URL-encoded, turning spaces into
		// %20 and commas into %2C. The mode is transit.
		assertEquals("http://maps.google.com/maps?view=map&saddr=Calle%20Mayor%2C%20Pamplona%2C%20Navarra&daddr=Calle%20Estafeta%2C%20Pamplona%2C%20Navarra"
				+ "&directionsmode=transit&ttype=arr&date=05/01/2027&time=09:07&output=embed&z=12&dirflg=w", mapas.getDataString());
	}

	@Test
	public void equalOrEmptyAddressesAreAlertedAndLeavingIsTheDefault() throws Exception {
		FichaTransporte transporte = transporte();
		// Empty matches empty, and the comparison ignores case, so both of the first two cases
		// give direccionesIguales. A filled origin with an empty destination gives direcciones.
		String[][] casos = {{"", "", "direccionesIguales"}, {"calle mayor", "Calle Mayor", "direccionesIguales"}, {"Calle Mayor", "", "direcciones"}};
		for (String[] caso : casos) {
			// Cleared so that the latest dialog is the one this click raised.
			ShadowAlertDialog.reset();
			escribir(transporte, caso[0], caso[1]);
			clic(transporte, "irComoLlegar");
			String esperado = transporte.getString(caso[2].equals("direcciones") ? R.string.direcciones : R.string.direccionesIguales);
			assertEquals(esperado, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		escribir(transporte, "Calle Mayor", "Calle Estafeta");
		clic(transporte, "irComoLlegar");
		// The spinner was never moved from entry 0, so departure is what gets sent.
		assertTrue(shadowOf(transporte).getNextStartedActivity().getDataString().contains("&ttype=dep&"));
	}

	@Test
	public void informationTopicsShowTheirFichaAndLink() throws Exception {
		FichaTransporte transporte = transporte();
		clic(transporte, "irInformacion");
		assertTrue(transporte.isFinishing());
		FichaInformacion informacion = abrir(transporte, FichaInformacion.class);

		// Topic 0 is the one with a picture and a link.
		clic(informacion, "irAvion");
		FichaInformacionDetalle avion = abrir(informacion, FichaInformacionDetalle.class);
		assertEquals("Tema 0", texto(avion, R.id.titulo));
		assertNotNull(((ImageView) avion.findViewById(R.id.imagen)).getDrawable());
		clic(avion, "info");
		assertEquals("http://www.pamplona.es/", shadowOf(avion).getNextStartedActivity().getDataString());

		clic(informacion, "irBus");
		FichaInformacionDetalle bus = abrir(informacion, FichaInformacionDetalle.class);
		assertEquals("Tema 1", texto(bus, R.id.titulo));
		clic(bus, "info");
		// Topic 1 has no link, so a toast is shown in place of one.
		assertEquals("Proximamente mas info", ShadowToast.getTextOfLatestToast());

		clic(informacion, "irAparcamientos");
		FichaInformacionDetalle aparcamientos = abrir(informacion, FichaInformacionDetalle.class);
		clic(aparcamientos, "info");
		// Parking opens a fixed store page rather than its topic's empty link.
		assertEquals("https://play.google.com/store/apps/details?id=com.comingapps.parkings", shadowOf(aparcamientos).getNextStartedActivity().getDataString());
	}
}
