/*
 * Covers lodging and eating: cerca sets a location and opens the near-me map from menu row 6, and
 * buscador goes on from there to the search form. resultados clicks a search button and builds the
 * results screen from the intent that click started, or gives null when nothing started. The tests
 * check the map's markers, how each category's filters combine, and what the place sheet lists,
 * shares and saves.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static com.bratevio.pamplonamegusta.VisitarTest.mapa;
import static com.bratevio.pamplonamegusta.VisitarTest.marcador;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bratevio.pamplonamegusta.dormirycomer.BuscadorDormirycomer;
import com.bratevio.pamplonamegusta.dormirycomer.FichaDormirycomer;
import com.bratevio.pamplonamegusta.dormirycomer.QuetengocercaDormirycomer;
import com.bratevio.pamplonamegusta.dormirycomer.Resultadosdomirycomer;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sleep and eat near me, the search and the place sheet. */
public class DormirycomerTest extends PMGTest {

	QuetengocercaDormirycomer cerca() throws Exception {
		Principal principal = principal();
		fijarUbicacion(42.80, -1.63);
		fila(MenuTest.menu(principal), 6).performClick();
		return abrir(principal, QuetengocercaDormirycomer.class);
	}

	BuscadorDormirycomer buscador() throws Exception {
		QuetengocercaDormirycomer cerca = cerca();
		clic(cerca, "buscar");
		return abrir(cerca, BuscadorDormirycomer.class);
	}

	/**
	 * Null means the button started no activity, which the last test uses for an empty search.
	 */
	static ListView resultados(BuscadorDormirycomer buscador, String boton) {
		clic(buscador, boton);
		Intent intent = shadowOf(buscador).getNextStartedActivity();
		if (intent == null) return null;
		// The results screen is built by hand from the intent, because Robolectric records a
		// started activity without creating it.
		return (ListView) org.robolectric.Robolectric.buildActivity(Resultadosdomirycomer.class, intent).setup().get().findViewById(R.id.listView1);
	}

	@Test
	public void nearbyMapShowsEveryPlaceAndOpensItsSheet() throws Exception {
		QuetengocercaDormirycomer cerca = cerca();
		GoogleMap mapa = mapa(cerca);
		assertEquals(17, mapa.markers.size());
		// A marker's snippet is the translated name of its category.
		assertEquals(aplicacion.getString(R.string.albergues), marcador(mapa, "albergues dos").getSnippet());
		mapa.infoWindowClickListener.onInfoWindowClick(marcador(mapa, "hostales dos"));
		FichaDormirycomer ficha = abrir(cerca, FichaDormirycomer.class);
		assertEquals("hostales dos", texto(ficha, R.id.titulo));
		assertEquals("hostales", aplicacion.tiposrecursos.getString(0));
	}

	@Test
	public void searchFindsLodgingByCategoryZoneAndNameAndOpensThePlaceUnderItsType() throws Exception {
		BuscadorDormirycomer buscador = buscador();
		((Spinner) buscador.findViewById(R.id.catdormir)).setSelection(2);
		((Spinner) buscador.findViewById(R.id.zonadormir)).setSelection(4);
		// Category index 2 with zone index 4 leaves a single place.
		ListView lista = resultados(buscador, "buscarDormir");
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("hostales dos", texto(fila(lista, 0), R.id.text));

		((Spinner) buscador.findViewById(R.id.catdormir)).setSelection(0);
		((EditText) buscador.findViewById(R.id.nombredormir)).setText("hostales");
		// The zone still holds index 4 from before, so the name filter combines with it and only
		// one place matches.
		lista = resultados(buscador, "buscarDormir");
		assertEquals(1, lista.getAdapter().getCount());
		fila(lista, 0).performClick();
		// The row's context is the results screen, so the sheet is looked for from there.
		FichaDormirycomer ficha = abrir((android.app.Activity) lista.getContext(), FichaDormirycomer.class);
		assertEquals("hostales dos", texto(ficha, R.id.titulo));
		clic(ficha, "addCuaderno");
		// The entry is saved under the place's own type.
		assertEquals("hostales", aplicacion.listadoCuaderno.getJSONObject(0).getString("tipo"));
	}

	@Test
	public void zonesAndNamesFilterEachKindAndNothingFoundSaysSo() throws Exception {
		BuscadorDormirycomer buscador = buscador();
		// With nothing chosen every lodging is listed, ten in all.
		assertEquals(10, resultados(buscador, "buscarDormir").getAdapter().getCount());
		((Spinner) buscador.findViewById(R.id.zonarestaurante)).setSelection(2);
		assertEquals("restaurantes uno", texto(fila(resultados(buscador, "buscarRestaurantes"), 0), R.id.text));
		((EditText) buscador.findViewById(R.id.nombrebar)).setText("DOS");
		// "DOS" in capitals still finds bares dos.
		assertEquals("bares dos", texto(fila(resultados(buscador, "buscarBares"), 0), R.id.text));
		((Spinner) buscador.findViewById(R.id.zonacafeteria)).setSelection(3);
		// Zone index 3 has no cafés, so no screen starts and a toast says so.
		assertEquals(null, resultados(buscador, "buscarCafeterias"));
		assertEquals(aplicacion.getString(R.string.nohayresultados), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void placeSheetListsItsFieldsSharesGuidesAndSaves() throws Exception {
		QuetengocercaDormirycomer cerca = cerca();
		mapa(cerca).infoWindowClickListener.onInfoWindowClick(marcador(mapa(cerca), "hoteles dos"));
		FichaDormirycomer ficha = abrir(cerca, FichaDormirycomer.class);
		ListView campos = (ListView) ficha.findViewById(R.id.lista);

		// Only fields the place has are listed, here the phone alone.
		assertEquals(1, campos.getAdapter().getCount());
		assertEquals("Phone", texto(fila(campos, 0), R.id.titulo));
		assertEquals("948 2", texto(fila(campos, 0), R.id.elemento));
		Intent compartir = compartido(ficha);
		// The shared picture is a drawable resource named after the place.
		assertEquals("android.resource://com.bratevio.pamplonamegusta/drawable/hotel2", compartir.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		guia(ficha, "42.82,-1.65");
		clic(ficha, "addCuaderno");
		assertEquals("hoteles", aplicacion.listadoCuaderno.getJSONObject(0).getString("tipo"));
		// The saved identificador is the place's own id.
		assertEquals("2082", aplicacion.listadoCuaderno.getJSONObject(0).getString("identificador"));
	}
}
