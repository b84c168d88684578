/*
 * Exercises the notebook: guardar adds entries through addCuaderno, which saves them at once to
 * preferences, and the tests then build a new Principal to check they are read back. From the list
 * each entry opens a sheet by its tipo, the notebook map shows one marker per entry, and the row's
 * icon removes one. Clearing listadoCuaderno in memory shows that the list reads back only what
 * was saved.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static com.bratevio.pamplonamegusta.VisitarTest.icono;
import static com.bratevio.pamplonamegusta.VisitarTest.mapa;
import static com.bratevio.pamplonamegusta.VisitarTest.marcador;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.dormirycomer.FichaDormirycomer;
import com.bratevio.pamplonamegusta.servicios.FichaServicioDetalle;
import com.bratevio.pamplonamegusta.visitar.FichaRutaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;
import com.google.android.gms.maps.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The notebook, its map, and its dispatch by type. */
public class CuadernoTest extends PMGTest {

	/**
	 * The notebook list lives in the fragment with id cuadernofragment inside the activity.
	 */
	static ListView cuaderno(FragmentActivity actividad) {
		return ((ListFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.cuadernofragment)).getListView();
	}

	/**
	 * All entries share one position, so markers can only be told apart by their titles.
	 */
	void guardar(String nombre, String tipo, String identificador) throws Exception {
		aplicacion.addCuaderno(new JSONObject().put("nombre", nombre).put("tipo", tipo).put("identificador", identificador)
				.put("latitud", "42.81").put("longitud", "-1.64"));
	}

	@Test
	public void savedEntriesSurviveARestartOpenTheirSheetMapAndAreRemoved() throws Exception {
		Principal principal = principal();
		guardar("Catedral", "punto", "1");
		// Null forces a reload from preferences, as after a restart, so the new Principal shows
		// only what was saved.
		aplicacion.listadoCuaderno = null;
		principal = Robolectric.buildActivity(Principal.class).setup().get();
		clic(principal, "micuaderno");
		ListView lista = cuaderno(principal);

		assertTrue(lista.isShown());
		assertEquals("Catedral", texto(fila(lista, 0), R.id.row_title));
		assertNotNull(((ImageView) fila(lista, 0).findViewById(R.id.row_icon)).getDrawable());
		fila(lista, 0).performClick();
		assertEquals("Catedral", texto(abrir(principal, FichaVisitarActivity.class), R.id.titulo));

		// The location listener gets a fix before the map opens.
		fijarUbicacion(42.80, -1.63);
		principal.findViewById(R.id.mapacuadernodeviaje).performClick();
		CuadernoMapa mapaCuaderno = abrir(principal, CuadernoMapa.class);
		GoogleMap mapa = mapa(mapaCuaderno);
		assertEquals(1, mapa.markers.size());
		mapa.infoWindowClickListener.onInfoWindowClick(marcador(mapa, "Catedral"));
		assertEquals("Catedral", texto(abrir(mapaCuaderno, FichaVisitarActivity.class), R.id.titulo));

		// The row's icon removes the entry; reloading with cogerCuaderno shows the removal was
		// saved, not just shown.
		fila(lista, 0).findViewById(R.id.row_icon).performClick();
		assertEquals(0, lista.getAdapter().getCount());
		aplicacion.cogerCuaderno();
		assertEquals(0, aplicacion.listadoCuaderno.length());
		principal.findViewById(R.id.mapacuadernodeviaje).performClick();
		assertEquals(0, mapa(abrir(principal, CuadernoMapa.class)).markers.size());
	}

	@Test
	public void eachTypeOpensItsOwnSheetAndMarker() throws Exception {
		Principal principal = principal();
		guardar("Murallas", "ruta", "200");
		guardar("hostales dos", "hostales", "2102");
		guardar("centrosculturales uno", "centrosculturales", "2151");
		guardar("Nada", "museos", "9");
		principal = Robolectric.buildActivity(Principal.class).setup().get();
		ListView lista = cuaderno(principal);

		fila(lista, 0).performClick();
		assertEquals("Murallas", texto(abrir(principal, FichaRutaActivity.class), R.id.titulo));
		fila(lista, 1).performClick();
		assertEquals("hostales dos", texto(abrir(principal, FichaDormirycomer.class), R.id.titulo));
		// Opening a lodging sheet leaves its type at index 0 of tiposrecursos.
		assertEquals("hostales", aplicacion.tiposrecursos.getString(0));
		fila(lista, 2).performClick();
		assertEquals("centrosculturales uno", texto(abrir(principal, FichaServicioDetalle.class), R.id.tituloServicio));
		fila(lista, 3).performClick();
		// The museos entry starts no activity.
		assertEquals(null, shadowOf(principal).getNextStartedActivity());

		fijarUbicacion(42.80, -1.63);
		GoogleMap mapa = mapa(Robolectric.buildActivity(CuadernoMapa.class).setup().get());
		// assertSame expects the very bitmap icono gives for each type, not just an equal one.
		assertSame(icono(aplicacion, R.drawable.marker_centro_cultural), marcador(mapa, "centrosculturales uno").getIcon().bitmap);
		assertSame(icono(aplicacion, R.drawable.marker_hoteles), marcador(mapa, "hostales dos").getIcon().bitmap);
		// Every entry gets a marker, the museos one included.
		assertEquals(4, mapa.markers.size());
	}
}
