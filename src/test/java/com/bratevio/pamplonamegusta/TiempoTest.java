/*
 * Opens the weather screen after a splash whose forecast starts today or earlier. It checks the
 * header, today's maximum and the list of following days against the values servirTiempo builds
 * from each day's index. A last test removes the forecast file and checks the alert that closes
 * the screen.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.tiempo.FichaTiempo;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The weather. */
public class TiempoTest extends PMGTest {

	FichaTiempo tiempo(int desde) throws Exception {
		servirFeeds();
		// Served after servirFeeds, so this forecast, starting at desde, replaces the one that
		// servirFeeds served.
		servirTiempo(desde);
		// Icons for the sky codes that the header and the list can ask for.
		for (String cielo : new String[] {"11", "12", "25"})
			servirFoto("www.aemet.es/imagenes/gif/estado_cielo/" + cielo + ".gif");
		Principal principal = abrirPrincipal();
		// Menu row 10 opens the weather.
		fila(MenuTest.menu(principal), 10).performClick();
		FichaTiempo tiempo = abrir(principal, FichaTiempo.class);
		AgendaTest.lista(tiempo, R.id.listaTiempo);
		return tiempo;
	}

	/** What the header shows of day i of the feed: the morning's or, from noon, the afternoon's. */
	static String cabecera(int i) {
		// Before noon it is the morning's sky, Sol i, with rain 1i; from noon it is Tarde i with
		// 2i. Day 0 before noon gives "Sol 0 10".
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "Sol " + i + " 1" + i : "Tarde " + i + " 2" + i;
	}

	@Test
	public void showsTodayAndTheNextFourDays() throws Exception {
		FichaTiempo tiempo = tiempo(0);
		// Non-digits are stripped from the rain text so it can be compared with the raw figure.
		assertEquals(cabecera(0), texto(tiempo, R.id.descahora) + " " + texto(tiempo, R.id.problluvahora).replaceAll("\\D", ""));
		// Day 0's maximum is 10.
		assertEquals("10°C", texto(tiempo, R.id.tempmax));
		assertNotNull(((ImageView) tiempo.findViewById(R.id.iconoahora)).getDrawable());
		ListView dias = (ListView) tiempo.findViewById(R.id.listaTiempo);
		// Four rows, showing feed days 1 to 4 of the six served.
		assertEquals(4, dias.getAdapter().getCount());
		// Row 0 is feed day 1, with maximum 11 and minimum 1.
		assertEquals("Mañana 11°C 1°C", texto(fila(dias, 0), R.id.dia) + " " + texto(fila(dias, 0), R.id.temp1) + " " + texto(fila(dias, 0), R.id.temp2));
		Calendar dia = Calendar.getInstance();
		dia.add(Calendar.DAY_OF_MONTH, 4);
		// Row 3 is four days ahead and is labelled with its Spanish weekday, first letter
		// capitalised.
		String semana = new java.text.SimpleDateFormat("EEEE", new java.util.Locale("es", "ES")).format(dia.getTime());
		assertEquals(semana.substring(0, 1).toUpperCase() + semana.substring(1), texto(fila(dias, 3), R.id.dia));
		// Day 4 has a single rain chance, 34.
		assertEquals("34 %", texto(fila(dias, 3), R.id.prob1));
	}

	@Test
	public void aFeedThatStartsOnAPastDayIsShiftedByOne() throws Exception {
		// yesterday, on the 1st too, when it is the last day of the month before
		FichaTiempo tiempo = tiempo(-1);
		// With the feed starting yesterday, feed day 1 is today.
		assertEquals(cabecera(1), texto(tiempo, R.id.descahora) + " " + texto(tiempo, R.id.problluvahora).replaceAll("\\D", ""));
		ListView dias = (ListView) tiempo.findViewById(R.id.listaTiempo);
		assertEquals(4, dias.getAdapter().getCount());
		// Row 0 is feed day 2, whose maximum is 12.
		assertEquals("12°C", texto(fila(dias, 0), R.id.temp1));
	}

	@Test
	public void withoutAForecastAnAlertClosesTheScreen() throws Exception {
		servirFeeds();
		// With the forecast file gone, the download gets nothing.
		new java.io.File(datos, "www.aemet.es/xml/municipios/localidad_31201.xml").delete();
		Principal principal = abrirPrincipal();
		fila(MenuTest.menu(principal), 10).performClick();
		FichaTiempo tiempo = abrir(principal, FichaTiempo.class);
		// The alert arrives after the screen has opened, so the test waits for it.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(tiempo.getString(R.string.noTiempo), shadowOf(alerta).getMessage());
		// The negative button is the one that closes the screen.
		alerta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(() -> true);
		assertTrue(tiempo.isFinishing());
	}
}
