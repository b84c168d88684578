package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratevio.pamplonamegusta.visitar.FichaRutaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaRutaMapaActivity;
import com.bratevio.pamplonamegusta.visitar.FichaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.ImprescindiblesActivity;
import com.bratevio.pamplonamegusta.visitar.QuehacerenActivity;
import com.bratevio.pamplonamegusta.visitar.QuetengocercaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.RutasporlaciudadActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

/** What's near, must-see points, what to do, city walks and the point sheet. */
public class VisitarTest extends PMGTest {

	/**
	 * The stub fragment creates its map on the first call and keeps it, so repeated calls return
	 * the same map the screen drew on.
	 */
	static GoogleMap mapa(FragmentActivity actividad) {
		return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Returns the first marker whose title equals titulo. When none matches it fails with an
	 * AssertionError naming the title; a marker with a null title throws NullPointerException
	 * instead.
	 */
	static Marker marcador(GoogleMap mapa, String titulo) {
		for (Marker marker : mapa.markers)
			if (marker.getTitle().equals(titulo)) return marker;
		throw new AssertionError("no marker " + titulo);
	}

	/**
	 * Callers compare this with assertSame, so the check passes only when the marker's icon wraps
	 * the very Bitmap that the resource's BitmapDrawable gives here.
	 */
	static Bitmap icono(android.content.Context contexto, int drawable) {
		return ((BitmapDrawable) contexto.getResources().getDrawable(drawable)).getBitmap();
	}

	@Test
	public void nearbyMapShowsTheUserAndEveryPointAndOpensItsSheet() throws Exception {
		Principal principal = principal();
		// The fix is set before the screen opens, so the map starts with the user's marker at
		// latitude 42.80.
		fijarUbicacion(42.80, -1.63);
		clic(principal, "lanzarQuetengocerca");
		QuetengocercaVisitarActivity cerca = abrir(principal, QuetengocercaVisitarActivity.class);
		GoogleMap mapa = mapa(cerca);

		// Four markers: Mi ubicación and three points.
		assertEquals(4, mapa.markers.size());
		assertEquals(42.80, marcador(mapa, "Mi ubicación").getPosition().latitude, 0);
		// The icon depends on the point: Catedral carries the walls marker and Ciudadela the
		// must-see marker.
		assertSame(icono(cerca, R.drawable.marker_ciudadela_murallas), marcador(mapa, "Catedral").getIcon().bitmap);
		assertSame(icono(cerca, R.drawable.marker_imperdible), marcador(mapa, "Ciudadela").getIcon().bitmap);
		// The camera box's west edge is -1.6513, Ciudadela's longitude, because it lies west of
		// the user at -1.63; the stub's Builder keeps the plain minimum.
		assertEquals(-1.6513, mapa.cameraUpdate.bounds.southwest.longitude, 0);
		// The user's own marker opens nothing, while a point's marker opens that point's sheet.
		mapa.infoWindowClickListener.onInfoWindowClick(marcador(mapa, "Mi ubicación"));
		assertNull(shadowOf(cerca).getNextStartedActivity());
		mapa.infoWindowClickListener.onInfoWindowClick(marcador(mapa, "Catedral"));
		assertEquals("Catedral", texto(abrir(cerca, FichaVisitarActivity.class), R.id.titulo));
	}

	@Test
	public void mustSeeListsItsPointsInTheirOrder() throws Exception {
		Principal principal = principal();
		clic(principal, "lanzarImprescindibles");
		ImprescindiblesActivity imprescindibles = abrir(principal, ImprescindiblesActivity.class);
		ListView lista = (ListView) imprescindibles.findViewById(R.id.listView1);

		// Two rows, kept in the data's order: row 0 opens Plaza and row 1 is Ciudadela.
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Ciudadela", texto(fila(lista, 1), R.id.text));
		fila(lista, 0).performClick();
		assertEquals("Plaza", texto(abrir(imprescindibles, FichaVisitarActivity.class), R.id.titulo));
	}

	@Test
	public void whatToDoShowsOneTwoAndThreeDays() throws Exception {
		Principal principal = principal();
		clic(principal, "lanzarQuehaceren");
		QuehacerenActivity quehacer = abrir(principal, QuehacerenActivity.class);
		assertEquals("uno", texto(quehacer, R.id.texto));
		clic(quehacer, "mostrarTresdias");
		assertEquals("tres", texto(quehacer, R.id.texto));
		// The chosen day's tab takes verde_home as its background; once one day is chosen again,
		// tresdias goes back to verde_desactivado.
		assertEquals(quehacer.getResources().getColor(R.color.verde_home), ((ColorDrawable) quehacer.findViewById(R.id.tresdias).getBackground()).getColor());
		clic(quehacer, "mostrarDosdias");
		assertEquals("dos", texto(quehacer, R.id.texto));
		clic(quehacer, "mostrarUndia");
		assertEquals("uno", texto(quehacer, R.id.texto));
		assertEquals(quehacer.getResources().getColor(R.color.verde_desactivado), ((ColorDrawable) quehacer.findViewById(R.id.tresdias).getBackground()).getColor());
	}

	@Test
	public void routeSheetMapAndBack() throws Exception {
		Principal principal = principal();
		clic(principal, "lanzarRutasporlaciudad");
		RutasporlaciudadActivity rutas = abrir(principal, RutasporlaciudadActivity.class);
		ListView lista = (ListView) rutas.findViewById(R.id.listView1);
		assertEquals(2, lista.getAdapter().getCount());
		fila(lista, 0).performClick();
		FichaRutaActivity ruta = abrir(rutas, FichaRutaActivity.class);

		assertEquals("Murallas", texto(ruta, R.id.titulo));
		// The route text keeps a trailing newline, and the comparison includes it.
		assertEquals("Walls\n", texto(ruta, R.id.textoRecurso));
		assertNotNull(((ImageView) ruta.findViewById(R.id.imagenRecurso)).getDrawable());
		LinearLayout puntos = (LinearLayout) ruta.findViewById(R.id.listado);
		// One child view per point of the route; child 1 opens Ciudadela's sheet.
		assertEquals(2, puntos.getChildCount());
		puntos.getChildAt(1).performClick();
		assertEquals("Ciudadela", texto(abrir(ruta, FichaVisitarActivity.class), R.id.titulo));

		Intent compartir = compartido(ruta);
		assertEquals("Murallas", compartir.getStringExtra(Intent.EXTRA_TEXT));
		// The shared image is ruta.png in the application's directorio, passed as a file URI, with
		// the route's title as the text.
		assertEquals(Uri.parse("file://" + aplicacion.directorio + "/ruta.png"), compartir.getParcelableExtra(Intent.EXTRA_STREAM));
		clic(ruta, "addCuaderno");
		// addCuaderno stores the route in listadoCuaderno with tipo ruta.
		assertEquals("ruta", aplicacion.listadoCuaderno.getJSONObject(0).getString("tipo"));

		clic(ruta, "mapa");
		FichaRutaMapaActivity mapaRuta = abrir(ruta, FichaRutaMapaActivity.class);
		GoogleMap mapa = mapa(mapaRuta);
		// The route map has one marker per point and one line through them; the line's second
		// point is at latitude 42.82.
		assertEquals(2, mapa.markers.size());
		assertSame(icono(mapaRuta, R.drawable.marker_ciudadela_murallas), marcador(mapa, "Ciudadela").getIcon().bitmap);
		assertEquals(2, mapa.polylines.get(0).getPoints().size());
		assertEquals(42.82, mapa.polylines.get(0).getPoints().get(1).latitude, 0);
		mapa.infoWindowClickListener.onInfoWindowClick(marcador(mapa, "Catedral"));
		assertEquals("Catedral", texto(abrir(mapaRuta, FichaVisitarActivity.class), R.id.titulo));
		// info finishes the map screen and opens the same route's sheet again.
		clic(mapaRuta, "info");
		assertTrue(mapaRuta.isFinishing());
		assertEquals("Murallas", texto(abrir(mapaRuta, FichaRutaActivity.class), R.id.titulo));
	}

	@Test
	public void pointSheetSharesGuidesAndSaves() throws Exception {
		Principal principal = principal();
		fijarUbicacion(42.80, -1.63);
		clic(principal, "lanzarImprescindibles");
		ImprescindiblesActivity imprescindibles = abrir(principal, ImprescindiblesActivity.class);
		fila((ListView) imprescindibles.findViewById(R.id.listView1), 1).performClick();
		FichaVisitarActivity ficha = abrir(imprescindibles, FichaVisitarActivity.class);

		assertEquals("Ciudadela", texto(ficha, R.id.titulo));
		assertEquals("Star fort", texto(ficha, R.id.textoRecurso));
		Intent compartir = compartido(ficha);
		assertEquals("text/plain", compartir.getType());
		assertEquals("Ciudadela", compartir.getStringExtra(Intent.EXTRA_TEXT));
		// guia is handed the point's coordinates in the same latitude,longitude text that the
		// sheet stores.
		guia(ficha, "42.8134,-1.6513");
		clic(ficha, "addCuaderno");
		// Coordinates and the identifier are saved as strings; the exact string match relies on
		// JSONObject keeping its keys in insertion order.
		assertEquals("{\"nombre\":\"Ciudadela\",\"tipo\":\"punto\",\"identificador\":\"2\",\"latitud\":\"42.8134\",\"longitud\":\"-1.6513\"}",
				aplicacion.listadoCuaderno.getJSONObject(0).toString());
	}
}
