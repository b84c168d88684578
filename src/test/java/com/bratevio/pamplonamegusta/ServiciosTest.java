/*
 * Opens the services map from menu row 7 with a location fix already set. It then checks the map's
 * markers, the filter screen that rebuilds the map with fewer types and keeps that choice for
 * later runs, and a service's sheet reached through a marker's info window.
 */
package com.bratevio.pamplonamegusta;

import static com.bratevio.pamplonamegusta.PrincipalTest.texto;
import static com.bratevio.pamplonamegusta.VisitarTest.mapa;
import static com.bratevio.pamplonamegusta.VisitarTest.marcador;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.bratevio.pamplonamegusta.servicios.FichaFiltrar;
import com.bratevio.pamplonamegusta.servicios.FichaServicioDetalle;
import com.bratevio.pamplonamegusta.servicios.FichaServicios;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

/** The services map, its filter and the service sheet. */
public class ServiciosTest extends PMGTest {

	FichaServicios servicios() throws Exception {
		Principal principal = principal();
		// guia expects this fix as the origin of the directions.
		fijarUbicacion(42.80, -1.63);
		fila(MenuTest.menu(principal), 7).performClick();
		return abrir(principal, FichaServicios.class);
	}

	@Test
	public void mapShowsTheFilteredServicesAndTheFilterIsKept() throws Exception {
		FichaServicios servicios = servicios();
		assertEquals(19, mapa(servicios).markers.size());
		clic(servicios, "irFiltrar");
		assertTrue(servicios.isFinishing());
		FichaFiltrar filtrar = abrir(servicios, FichaFiltrar.class);
		ToggleButton museos = (ToggleButton) filtrar.findViewById(R.id.museos);
		assertTrue(museos.isChecked());
		museos.performClick();
		((ToggleButton) filtrar.findViewById(R.id.centrodecongresos)).performClick();
		clic(filtrar, "irCerca");
		GoogleMap mapa = mapa(abrir(filtrar, FichaServicios.class));
		// Every services feed has two rows, so turning off two types takes the map from 19 markers
		// to 15.
		assertEquals(15, mapa.markers.size());
		assertEquals("cines uno", marcador(mapa, "cines uno").getTitle());

		// A new splash run reads the saved choice back into aplicacion.
		splash();
		assertFalse(aplicacion.estaServicio("museos"));
		assertFalse(aplicacion.estaServicio("centrosdecongresos"));
		assertTrue(aplicacion.estaServicio("cines"));
	}

	@Test
	public void culturalCentreSheetListsSharesGuidesAndSavesUnderItsType() throws Exception {
		FichaServicios servicios = servicios();
		// Clicking the info window of the first centrosculturales row opens that row's sheet.
		mapa(servicios).infoWindowClickListener.onInfoWindowClick(marcador(mapa(servicios), "centrosculturales uno"));
		FichaServicioDetalle ficha = abrir(servicios, FichaServicioDetalle.class);
		ListView campos = (ListView) ficha.findViewById(R.id.listaServicios);

		assertEquals("centrosculturales uno", texto(ficha, R.id.tituloServicio));
		// Two fields, one for each column the feed declares in cs.
		assertEquals(2, campos.getAdapter().getCount());
		assertEquals("Address", texto(fila(campos, 0), R.id.titulo));
		assertEquals("Calle Mayor 1", texto(fila(campos, 0), R.id.elemento));
		Intent compartir = compartido(ficha);
		assertEquals("android.resource://com.bratevio.pamplonamegusta/drawable/centro_cultural", compartir.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		// The destination is that row's a19 and a20.
		guia(ficha, "42.81,-1.64");
		clic(ficha, "addCuaderno");
		// The saved entry's tipo is the name half of its FICHAS pair.
		assertEquals("centrosculturales", aplicacion.listadoCuaderno.getJSONObject(0).getString("tipo"));
	}
}
