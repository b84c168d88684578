/*
 * Tests the home screen and Visitar's home by clicking their tiles and reading the intents those
 * start. It also tests the home screen's featured item: when it shows, the fallback text shown
 * otherwise, and where each tipo leads. calendarioOffline rebuilds that fallback text for any
 * date, so the fallback test passes whatever day it runs. Some tests set aplicacion's featured
 * fields directly and build screens without a splash, which skips the downloads.
 */
package com.bratevio.pamplonamegusta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bratevio.pamplonamegusta.agenda.FichaEvento;
import com.bratevio.pamplonamegusta.clases.XmlParser;
import com.bratevio.pamplonamegusta.visitar.FichaRutaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.ImprescindiblesActivity;
import com.bratevio.pamplonamegusta.visitar.QuehacerenActivity;
import com.bratevio.pamplonamegusta.visitar.QuetengocercaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.RutasporlaciudadActivity;
import com.bratevio.pamplonamegusta.visitar.VisitarHome;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The home screen, its featured item, Visitar's home and FichaDestacado. */
public class PrincipalTest extends PMGTest {

	@Test
	public void tilesOpenTheirScreensAndTheOnlineFeaturedItemItsRoute() throws Exception {
		Principal principal = principal();
		tiles(principal);

		// The English title of the featured item that servirFeeds serves.
		assertEquals("Online", texto(principal, R.id.textView5));
		clic(principal, "irDestacado");
		// destino 200 is route Murallas.
		FichaRutaActivity ruta = abrir(principal, FichaRutaActivity.class);
		assertEquals("Murallas", texto(ruta, R.id.titulo));
	}

	@Test
	public void visitarHomeTilesOpenTheirScreens() throws Exception {
		Principal principal = principal();
		clic(principal, "irMenu");
		// Menu row 1 opens VisitarHome.
		fila(MenuTest.menu(principal), 1).performClick();
		VisitarHome visitar = abrir(principal, VisitarHome.class);
		tiles(visitar);
	}

	private static void tiles(android.app.Activity actividad) {
		// Both home screens bind these four handler names, and tile i must start pantallas[i].
		String[] tiles = {"lanzarQuetengocerca", "lanzarImprescindibles", "lanzarQuehaceren", "lanzarRutasporlaciudad"};
		Class<?>[] pantallas = {QuetengocercaVisitarActivity.class, ImprescindiblesActivity.class, QuehacerenActivity.class, RutasporlaciudadActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			clic(actividad, tiles[i]);
			assertEquals(pantallas[i].getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void featuredOutsideItsDatesOrWithoutImageGivesWayToTodaysOfflineEntry() throws Exception {
		servirFeeds();
		// This window ended yesterday, so the item is stale.
		servirDestacado(fecha("yyyyMMdd", -9), fecha("yyyyMMdd", -1), "2", "200");
		Principal principal = abrirPrincipal();
		assertEquals(calendarioOffline(LocalDate.now()), texto(principal, R.id.textView5));

		servirDestacado(fecha("yyyyMMdd", -1), fecha("yyyyMMdd", 1), "2", "200");
		// The picture is deleted both from the app's saved folder and from the served folder, so
		// the next run finds no copy of it anywhere.
		new java.io.File(aplicacion.directorio, "destacado.png").delete();
		new java.io.File(datos, M + "imagenes/destacado.png").delete();
		principal = abrirPrincipal();
		assertEquals(calendarioOffline(LocalDate.now()), texto(principal, R.id.textView5));
	}

	/** The entry of the offline calendar for a day: from its first day to the day before its end. */
	static String calendarioOffline(LocalDate dia) {
		String[] ventanas = {"07/01 01/03 Interpretation Center of the Fortifications", "01/03 13/04 Walk of Camino de Santiago",
				"13/04 01/06 Green Pamplona Walk: parks and gardens", "01/06 15/07 San Fermin Walk", "15/07 01/09 Pamplona monumental Walk",
				"01/09 01/11 Food and shopping", "01/11 01/12 Ciudadela y murallas", "01/12 31/12 Pampelune Noël", "01/01 07/01 Pampelune Noël"};
		for (String ventana : ventanas) {
			// Each window reads "dd/MM dd/MM label". For 20 February, the first window runs from 7
			// January to 1 March; the check start ≤ day < end passes, and substring(12) returns
			// its label. Every window is built in the day's own year.
			LocalDate desde = LocalDate.of(dia.getYear(), Integer.parseInt(ventana.substring(3, 5)), Integer.parseInt(ventana.substring(0, 2)));
			LocalDate hasta = LocalDate.of(dia.getYear(), Integer.parseInt(ventana.substring(9, 11)), Integer.parseInt(ventana.substring(6, 8)));
			if (!dia.isBefore(desde) && dia.isBefore(hasta)) return ventana.substring(12);
		}
		// An empty string when no window holds the day.
		return "";
	}

	@Test
	public void featuredTypesOpenPointEventWebPageAndFichaDestacado() throws Exception {
		Principal principal = principal();
		String[][] casos = {{"1", "2", FichaVisitarActivity.class.getName()}, {"3", "51", FichaEvento.class.getName()},
				{"4", "http://www.pamplona.es/", null}, {"6", "", FichaDestacado.class.getName()}};
		for (String[] caso : casos) {
			// Dates from 2000 to 2099 keep every case current; only the title "Tipo n" and the
			// destino change between cases.
			aplicacion.destacadoonline = new XmlParser().xmltojson("<destacado><fechapublicacion>20000101</fechapublicacion><fechacaducidad>20990101"
					+ "</fechacaducidad><titulo><en>Tipo " + caso[0] + "</en></titulo><imagen>destacado.png</imagen><tipo>" + caso[0]
					+ "</tipo><destino><en>" + caso[1] + "</en></destino></destacado>").getJSONObject("destacado");
			// Built without an intent, so it takes destacadoonline from aplicacion and the splash
			// does not run again.
			principal = Robolectric.buildActivity(Principal.class).setup().get();
			clic(principal, "irDestacado");
			Intent intent = shadowOf(principal).getNextStartedActivity();
			// Tipo 4 opens its destino as a web address; every other tipo starts a screen.
			if (caso[2] == null) assertEquals(caso[1], intent.getDataString());
			else assertEquals(caso[2], intent.getComponent().getClassName());
		}
		// Left over from the first two cases. Tipo 1 with destino 2 selects point Ciudadela. Tipo
		// 3 with destino 51 selects that event, titled with the featured item's title rather than
		// the agenda's Concierto.
		assertEquals("Ciudadela", aplicacion.punto_seleccionado.getJSONObject("nombre").getString("text"));
		assertEquals("51", aplicacion.getEventoSeleccionado().getActividad().getId());
		assertEquals("Tipo 3", aplicacion.getEventoSeleccionado().getActividad().getTitulo());
	}

	@Test
	public void fichaDestacadoShowsGastronomyInEnglishForOtherLanguages() throws Exception {
		// FichaDestacado reads destacadoactivo; tipo 5 is shown under the default English config.
		aplicacion.destacadoactivo = new XmlParser().xmltojson("<d><tipo>5</tipo></d>").getJSONObject("d");
		FichaDestacado ficha = Robolectric.buildActivity(FichaDestacado.class).setup().get();
		assertEquals("We like to eat well", texto(ficha, R.id.titulo));
	}

	@Test
	@Config(qualifiers = "es")
	public void fichaDestacadoShowsChristmasInTheDevicesLanguage() throws Exception {
		aplicacion.destacadoactivo = new XmlParser().xmltojson("<d><tipo>6</tipo></d>").getJSONObject("d");
		FichaDestacado ficha = Robolectric.buildActivity(FichaDestacado.class).setup().get();
		assertEquals("PAMPLONA NAVIDAD", texto(ficha, R.id.titulo));
	}

	static String texto(android.app.Activity actividad, int id) {
		return texto(actividad.getWindow().getDecorView(), id);
	}

	static String texto(android.view.View vista, int id) {
		// Throws if id does not name a TextView within the view's tree.
		return ((TextView) vista.findViewById(id)).getText().toString();
	}
}
