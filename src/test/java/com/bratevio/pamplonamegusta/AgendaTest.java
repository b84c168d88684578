/*
 * Drives the agenda screens under Robolectric with PMGTest's helpers: servir sets the body a feed
 * address answers with, and abrir follows the activity a screen started. Lists fill only after
 * their data loads, so every list is read through lista and asserted as the text that filas builds
 * from it. The first test walks from the menu to an event's sheet and on to the tweets; the second
 * covers the splash's download and choosing other days.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.agenda.FichaAgenda;
import com.bratevio.pamplonamegusta.agenda.FichaEvento;
import com.bratevio.pamplonamegusta.agenda.FichaTwitter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The agenda, an event's sheet and the tweets. */
public class AgendaTest extends PMGTest {

	/**
	 * esperar is given the condition that the adapter is set, because the screens attach it only
	 * once their data has loaded.
	 */
	static ListView lista(android.app.Activity actividad, int id) {
		ListView lista = (ListView) actividad.findViewById(id);
		esperar(() -> lista.getAdapter() != null);
		return lista;
	}

	/**
	 * Header rows carry R.id.categoria and print as "#" plus the category; other rows print their
	 * title, so a header Música followed by Concierto gives "#Música Concierto".
	 */
	static String filas(ListView lista) {
		StringBuilder filas = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			android.view.View fila = fila(lista, i);
			filas.append(fila.findViewById(R.id.categoria) != null ? "#" + texto(fila, R.id.categoria) : texto(fila, R.id.titulo)).append(" ");
		}
		return filas.toString().trim();
	}

	@Test
	public void todaysActivitiesUnderTheirCategoriesOpenTheirSheetAndTheTweets() throws Exception {
		servir("www.pamplona.es/verpaginaxml.asp?idpag=52", "<Ficha><actividades><celebracion><fechaInicio>20/12</fechaInicio>"
				+ "<lcelebracion><elemento><txt>Catedral</txt><txt>Calle Curia</txt></elemento></lcelebracion></celebracion>"
				+ "<inscripcionSolicitudVenta /><ogestor>Cabildo</ogestor></actividades><otrosDatos>Libre</otrosDatos></Ficha>");
		servir("twitter-feed.example/index", "[{\"text\":\"Hola Pamplona\"},{\"text\":\"Navidad\"}]");
		Principal principal = principal();
		// Row 9 of the side menu is the agenda, as MenuTest's table shows.
		fila(MenuTest.menu(principal), 9).performClick();
		FichaAgenda agenda = abrir(principal, FichaAgenda.class);
		ListView lista = lista(agenda, R.id.listaagenda);

		assertEquals("#Música Concierto Coro #Teatro Drama", filas(lista));
		// Headers count as rows, so index 2 is Coro, after #Música and Concierto.
		fila(lista, 2).performClick();
		FichaEvento evento = abrir(agenda, FichaEvento.class);
		assertEquals("Coro", texto(evento, R.id.titulo));
		ListView datosEvento = lista(evento, R.id.listaevento);
		// Only rows 0, 1, 4 and 5 are checked; the place shows the first txt of its element,
		// Catedral, and not the street.
		assertEquals("Día de celebración: 20/12 Lugar de Celebración: Catedral Organo Gestor: Cabildo Otros datos: Libre",
				android.text.TextUtils.join(" ", new Object[] {campo(datosEvento, 0), campo(datosEvento, 1), campo(datosEvento, 4), campo(datosEvento, 5)}));

		clic(agenda, "irTwitter");
		// Moving to the tweets finishes the agenda instead of leaving it underneath.
		assertTrue(agenda.isFinishing());
		FichaTwitter twitter = abrir(agenda, FichaTwitter.class);
		ListView tweets = lista(twitter, R.id.listatwitter);
		// Row 1 shows the feed's second text.
		assertEquals("Navidad", texto(fila(tweets, 1), R.id.elemento));
		clic(twitter, "irEventos");
		abrir(twitter, FichaAgenda.class);
	}

	static String campo(ListView lista, int i) {
		return texto(fila(lista, i), R.id.titulo) + " " + texto(fila(lista, i), R.id.elemento);
	}

	@Test
	public void aDayWithOneCategoryIsListedByTheSplashOnFirstVisitAndFromTheDatePicker() throws Exception {
		servirFeeds();
		String unaCategoria = "<agenda><datos total=\"1\" categoria=\"Cine\">" + actividad("61", "Estreno") + "</datos></agenda>";
		servir(agendaDeHoy(), unaCategoria);
		Principal principal = abrirPrincipal();
		// One category gives length 1, so agenda_eventos holds categories rather than single
		// events.
		assertEquals(1, aplicacion.agenda_eventos.length());
		// Null makes FichaAgenda download the day itself, as the field's comment says.
		aplicacion.agenda_eventos = null;
		fila(MenuTest.menu(principal), 9).performClick();
		FichaAgenda agenda = abrir(principal, FichaAgenda.class);
		assertEquals("#Cine Estreno", filas(lista(agenda, R.id.listaagenda)));

		servir("www.pamplona.es/srv/agenda/lista_agenda_xml.aspx?dia=5&mes=1&anyo=2027", "<agenda><datos total=\"2\" categoria=\"Danza\">"
				+ actividad("62", "Ballet") + actividad("63", "Tango") + "</datos></agenda>");
		servir("www.pamplona.es/srv/agenda/lista_agenda_xml.aspx?dia=6&mes=1&anyo=2027", unaCategoria.replace("Estreno", "Reyes"));
		// the 7th has no agenda: an empty list, not the 6th's
		for (String dia : new String[] {"5 #Danza Ballet Tango", "6 #Cine Reyes", "7 "}) {
			agenda.findViewById(R.id.fecha).performClick();
			DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// The picker counts months from 0, so 0 is January; the day is the first character of
			// each string and the rows expected are the rest.
			fecha.updateDate(2027, 0, Integer.parseInt(dia.substring(0, 1)));
			fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ListView lista = (ListView) agenda.findViewById(R.id.listaagenda);
			// The new day loads asynchronously, so the rows are waited for rather than read at
			// once.
			esperar(() -> filas(lista).equals(dia.substring(2)));
			// The date label pads day and month to two digits.
			assertEquals("0" + dia.substring(0, 1) + "/01/2027", texto(agenda, R.id.fecha));
		}
	}
}
