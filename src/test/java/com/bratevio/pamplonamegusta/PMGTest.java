/*
 * Base for the app's Robolectric tests. Before each test it makes a fresh temp folder, starts
 * ServidorFeeds on it and takes the running appApplication; after each test it stops the server. A
 * test first writes the documents it wants answered, with servir, servirFoto or the bundled
 * servirFeeds, and then drives the app through splash, abrir and clic. Every step that can post
 * work to the main looper ends in esperar, so that work has run before the next assertion. Helpers
 * read what a screen started from Robolectric's record of started intents, and fijarUbicacion
 * supplies the location fix that the sheets' directions rely on.
 */
package com.bratevio.pamplonamegusta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorFeeds;

/**
 * Runs each test against the feeds' stand-in, serving the test's own documents from a fresh
 * folder, and drives the app as a user does: the splash, clicks on the layouts' controls, the
 * screens that those start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PMGTest {

	/**
	 * Host folder of most feeds and of every picture; servir and servirFoto resolve it against
	 * datos.
	 */
	static final String M = "movil.pamplona.es/";
	/**
	 * Comma-separated "name id" pairs, one per services feed. servirFeeds splits "restaurantes
	 * 200" into f[0] = restaurantes and f[1] = 200, and serves id 200's feed with rows whose a are
	 * 2001 and 2002 and whose a0 are "restaurantes uno" and "restaurantes dos".
	 */
	static final String FICHAS = "restaurantes 200,bares 206,cafeterias 207,hoteles 208,pensiones 209,hostales 210,apartamentos 211,"
			+ "albergues 212,museos 213,cines 214,centrosculturales 215,hospitales 216,centrosdecongresos 217,gasolineras 218,"
			+ "aparcamientos 219,estaciones 220,correos 221";

	/**
	 * A new folder for every test, so documents served in one test never answer another.
	 */
	protected File datos;
	private HttpServer servidor;
	/**
	 * Every screen Robolectric builds in a test shares this object, and the tests read and set its
	 * fields directly.
	 */
	protected appApplication aplicacion;

	@Before
	public void arrancarServidor() throws IOException {
		datos = Files.createTempDirectory("feeds").toFile();
		// Started only once datos exists, because the server is handed that folder.
		servidor = ServidorFeeds.arrancar(datos, 80);
		aplicacion = (appApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void pararServidor() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		servidor.stop(0);
	}

	/** What the server answers for url (host/path?query). */
	void servir(String url, String texto) throws IOException {
		File fichero = new File(datos, url);
		// mkdirs builds the host and path folders. The file name keeps the query, so each query
		// string is a separate answer.
		fichero.getParentFile().mkdirs();
		Files.write(fichero.toPath(), texto.getBytes(StandardCharsets.UTF_8));
	}

	/** A picture at url (host/path), the photos' server being M + "imagenes/". */
	void servirFoto(String url) throws IOException {
		File fichero = new File(datos, url);
		fichero.getParentFile().mkdirs();
		// Every picture gets the same bundled drawable's bytes, and REPLACE_EXISTING lets a test
		// serve one path twice. The relative path needs the tests to run from the module folder.
		Files.copy(Paths.get("src/main/res/drawable/albergue.png"), fichero.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	static String fecha(String formato, int dias) {
		// Today moved by dias days and formatted in the default locale. For example,
		// fecha("yyyyMMdd", -2) is the date two days ago, which keeps dated documents current on
		// whatever day the tests run.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dias);
		return new SimpleDateFormat(formato, Locale.getDefault()).format(c.getTime());
	}

	static String agendaDeHoy() {
		// Built from today's two-digit day and month and four-digit year, so the agenda file
		// served is the one for the day of the run.
		return "www.pamplona.es/srv/agenda/lista_agenda_xml.aspx?dia=" + fecha("dd", 0) + "&mes=" + fecha("MM", 0) + "&anyo=" + fecha("yyyy", 0);
	}

	/** Every feed of a splash run, in English (the tests' language). */
	void servirFeeds() throws IOException {
		// Three points with ids 1 to 3. Only Catedral has a photo, and that photo is served on the
		// next line.
		servir(M + "damexml.asp?id=201&tipo=puntos&idioma=en", "<fs>"
				+ "<f><id>1</id><nombre>Catedral</nombre><descripcion>Gothic</descripcion><latitud>42.8199</latitud><longitud>-1.6407</longitud><fotos>catedral.png</fotos></f>"
				+ "<f><id>2</id><nombre>Ciudadela</nombre><descripcion>Star fort</descripcion><latitud>42.8134</latitud><longitud>-1.6513</longitud><fotos></fotos></f>"
				+ "<f><id>3</id><nombre>Plaza</nombre><descripcion>Square</descripcion><latitud>42.8179</latitud><longitud>-1.6424</longitud><fotos></fotos></f></fs>");
		servirFoto(M + "imagenes/catedral.png");
		// Route 200, Murallas, holds points 1 and 2 and is where the featured item below leads;
		// route 203 lists points 3 and 9.
		servir(M + "damexml.asp?id=200&tipo=recorridos&idioma=en", "<fs>"
				+ "<f><id>200</id><nombre>Murallas</nombre><descripcion>Walls</descripcion><fotos>ruta.png</fotos>"
				+ "<puntos><punto>1</punto><punto>2</punto></puntos><coordenadas>-1.64,42.81,-1.65,42.82</coordenadas></f>"
				+ "<f><id>203</id><nombre>Monumental</nombre><descripcion>Old town</descripcion><fotos></fotos>"
				+ "<puntos><punto>3</punto><punto>9</punto></puntos><coordenadas></coordenadas></f></fs>");
		servirFoto(M + "imagenes/ruta.png");
		// The must-see list names two points, 3 and 2, which is the count SplashTest expects.
		servir(M + "damexml.asp?id=204&tipo=imprescindibles&idioma=en", "<fs><f><puntos><punto>3</punto><punto>2</punto></puntos></f></fs>");
		servir(M + "damexml.asp?id=203&tipo=quehacer&idioma=en",
				"<fs><f><descripcion>uno</descripcion></f><f><descripcion>dos</descripcion></f><f><descripcion>tres</descripcion></f></fs>");
		// The featured item runs from two days ago to two days ahead, with tipo 2 and destino 200,
		// so clicking it opens route Murallas. Its picture is served next.
		servirDestacado(fecha("yyyyMMdd", -2), fecha("yyyyMMdd", 2), "2", "200");
		servirFoto(M + "imagenes/destacado.png");
		// Two streets; TransporteTest finds the second, Calle Estafeta, among the destination's
		// suggestions.
		servir("www.pamplona.es/opendatadocs/P3120100G/territorio/callejero-tramero/121.xml",
				"<callejero><calle nombre=\"Calle Mayor\" /><calle nombre=\"Calle Estafeta\" /></callejero>");
		for (String ficha : FICHAS.split(",")) {
			String[] f = ficha.split(" ");
			// Each services feed declares two columns and two rows. The second row's a1 is empty,
			// and a19 and a20 hold the position that a sheet's directions target, for example
			// 42.81,-1.64 for the first row.
			servir(M + "damexml.asp?id=" + f[1] + "&tipo=fichas&idioma=en", "<fs><cs><c n=\"Address\" /><c n=\"Phone\" /></cs>"
					+ "<f a=\"" + f[1] + "1\" a0=\"" + f[0] + " uno\" a1=\"Calle Mayor 1\" a2=\"948 1\" a19=\"42.81\" a20=\"-1.64\" a21=\"CENTRO\" />"
					+ "<f a=\"" + f[1] + "2\" a0=\"" + f[0] + " dos\" a1=\"\" a2=\"948 2\" a19=\"42.82\" a20=\"-1.65\" a21=\"OTRAS ZONAS\" /></fs>");
		}
		String[] temas = {"Cómo llegar", "Cómo moverse", "Aparcamientos", "Nbici"};
		// Four transport topics, ids 300 to 303. Only topic 0 gets a link and a served picture,
		// which lets TransporteTest tell the link case from the no-link case.
		for (int i = 0; i < 4; i++)
			servir(M + "verFichaXml.asp?idficha=" + (300 + i) + "&idioma=en", "<Ficha><tituloenlace>" + temas[i] + "</tituloenlace><descripcion>Tema "
					+ i + "</descripcion><fotos>tema" + i + ".png</fotos><urlenlace>" + (i == 0 ? "http://www.pamplona.es/" : "") + "</urlenlace></Ficha>");
		servirFoto(M + "imagenes/tema0.png");
		// Two categories: Música with two events and Teatro with one. The app keeps one entry per
		// category, two in all.
		servir(agendaDeHoy(), "<agenda><datos total=\"2\" categoria=\"Música\">" + actividad("51", "Concierto") + actividad("52", "Coro")
				+ "</datos><datos total=\"1\" categoria=\"Teatro\">" + actividad("53", "Drama") + "</datos></agenda>");
		// A forecast starting today; TiempoTest serves it again with another start.
		servirTiempo(0);
	}

	static String actividad(String id, String titulo) {
		// Only the id and title vary between events; the end date and the venue are fixed.
		return "<actividad><id>" + id + "</id><titulo>" + titulo + "</titulo><fechafin>31/12</fechafin><lugarcelebracion>Baluarte</lugarcelebracion></actividad>";
	}

	void servirDestacado(String desde, String hasta, String tipo, String destino) throws IOException {
		// Replaces the whole featured feed with one item shown between desde and hasta (yyyyMMdd),
		// titled Online in English, whose picture is destacado.png and whose destino is given only
		// in English.
		servir(M + "turismo/destacados.asp", "<destacados><destacado><fechapublicacion>" + desde + "</fechapublicacion><fechacaducidad>" + hasta
				+ "</fechacaducidad><titulo><en>Online</en><es>En línea</es></titulo><imagen>destacado.png</imagen><tipo>" + tipo
				+ "</tipo><destino><en>" + destino + "</en></destino></destacado></destacados>");
	}

	/** Six days of forecast from today plus desde (-1: the feed starts yesterday). */
	void servirTiempo(int desde) throws IOException {
		StringBuilder dias = new StringBuilder("<root><prediccion>");
		for (int i = 0; i < 6; i++) {
			// Days 0 to 3 get three rain chances (9i, 1i, 2i) and three skies (Nubes, Sol i, Tarde
			// i). Days 4 and 5 get one of each, 3i and Lluvia. The maximum is 1i and the minimum
			// is i, so day 0 reads 10 and 0 and day 1 reads 11 and 1.
			String periodos = i < 4 ? "<prob_precipitacion>9" + i + "</prob_precipitacion><prob_precipitacion>1" + i
					+ "</prob_precipitacion><prob_precipitacion>2" + i + "</prob_precipitacion><estado_cielo descripcion=\"Nubes\">14</estado_cielo>"
					+ "<estado_cielo descripcion=\"Sol " + i + "\">11</estado_cielo><estado_cielo descripcion=\"Tarde " + i + "\">12</estado_cielo>"
					: "<prob_precipitacion>3" + i + "</prob_precipitacion><estado_cielo descripcion=\"Lluvia\">25</estado_cielo>";
			// Day i is dated today + desde + i, so desde = -1 makes the first day yesterday.
			dias.append("<dia fecha=\"" + fecha("yyyy-MM-dd", desde + i) + "\">" + periodos + "<temperatura><maxima>1" + i
					+ "</maxima><minima>" + i + "</minima></temperatura></dia>");
		}
		servir("www.aemet.es/xml/municipios/localidad_31201.xml", dias + "</prediccion></root>");
	}

	/** The last splash that splash() launched. */
	org.robolectric.android.controller.ActivityController<MainActivity> arranque;

	/** Launches the app as the launcher does and runs its splash until it has started a screen. */
	Intent splash() {
		// Taken from the package manager, so the splash gets the same intent the launcher sends.
		Intent lanzador = aplicacion.getPackageManager().getLaunchIntentForPackage(aplicacion.getPackageName());
		// setup() takes the splash from create through resume, so its downloads begin here.
		arranque = Robolectric.buildActivity(MainActivity.class, lanzador).setup();
		MainActivity splash = arranque.get();
		// The one-slot array keeps the intent that the lambda finds. getNextStartedActivity
		// removes what it returns, so the intent has to be kept on the check that finds it.
		Intent[] siguiente = new Intent[1];
		// The wait also ends when an alert dialog appears. In that case null is returned, which is
		// how SplashTest detects the problems dialog in place of a screen.
		esperar(() -> (siguiente[0] = shadowOf(splash).getNextStartedActivity()) != null
				|| org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		return siguiente[0];
	}

	/** The splash, with every feed served, and then the home screen. */
	Principal principal() throws IOException {
		servirFeeds();
		return abrirPrincipal();
	}

	Principal abrirPrincipal() {
		Intent intent = splash();
		// Fails at once when the splash ended in a dialog rather than starting a screen.
		assertNotNull(intent);
		return abrir(intent, Principal.class);
	}

	<T extends Activity> T abrir(Intent intent, Class<T> clase) {
		// Checks that the intent targets clase before building it, so a wrong screen fails showing
		// both class names.
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		T actividad = Robolectric.buildActivity(clase, intent).setup().get();
		// One idle pass lets the tasks posted while the screen came up run before the caller
		// asserts.
		esperar(() -> true);
		return actividad;
	}

	/** Opens the screen that desde started last. */
	<T extends Activity> T abrir(Activity desde, Class<T> clase) {
		// The intent is consumed here, so each started screen can be opened only once.
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return abrir(intent, clase);
	}

	/** Runs the main looper, and the app's background tasks, until hecho holds. */
	static void esperar(BooleanSupplier hecho) {
		// Gives up after 30 seconds with an AssertionError. The condition is checked after each
		// idle pass, so esperar(() -> true) runs the main looper's pending tasks exactly once. The
		// 10 ms sleep gives background threads time to post their results.
		long fin = System.currentTimeMillis() + 30000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (hecho.getAsBoolean()) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < fin);
		throw new AssertionError("timed out");
	}

	/** Clicks the control that the screen's layout binds to handler. */
	static void clic(Activity actividad, String handler) {
		// The search starts at the decor view, so every view in the window is searched.
		View control = buscar(actividad.getWindow().getDecorView(), handler);
		assertNotNull("no control for " + handler, control);
		control.performClick();
		// The idle pass runs whatever the handler posted.
		esperar(() -> true);
	}

	private static View buscar(View vista, String handler) {
		// Reads View's private listener holder through reflection. A view that never had a
		// listener has no holder and is passed over.
		Object info = ReflectionHelpers.getField(vista, "mListenerInfo");
		Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		// A layout's android:onClick gives the view a DeclaredOnClickListener that holds the
		// method name. Matching that name finds a control by its handler without knowing its id.
		if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(listener, "mMethodName")))
			return vista;
		// The search is depth-first in child order and stops at the first match, so if two
		// controls share a handler the earlier one is clicked.
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				View encontrada = buscar(((ViewGroup) vista).getChildAt(i), handler);
				if (encontrada != null) return encontrada;
			}
		return null;
	}

	/** What a sheet hands the chooser when its share control is clicked. */
	static Intent compartido(Activity ficha) {
		clic(ficha, "compartir");
		// The share control starts a chooser, and the intent being shared is carried in the
		// chooser's EXTRA_INTENT.
		return shadowOf(ficha).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** A sheet's directions, from the fix 42.8,-1.63, and its Street View, both to destino. */
	static void guia(Activity ficha, String destino) {
		clic(ficha, "comoLlegar");
		// The origin is the fix that fijarUbicacion must have set beforehand. destino is "lat,lon"
		// as the sheet holds it.
		assertEquals("http://maps.google.com/maps?saddr=42.8,-1.63&daddr=" + destino, shadowOf(ficha).getNextStartedActivity().getDataString());
		clic(ficha, "streetView");
		assertEquals("google.streetview:cbll=" + destino, shadowOf(ficha).getNextStartedActivity().getDataString());
	}

	/** Row posicion of a list, as the list shows it. */
	static View fila(ListView lista, int posicion) {
		// A null convertView makes the adapter build a new row, so the list does not need to be
		// laid out.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	void fijarUbicacion(double latitud, double longitud) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitud);
		fix.setLongitude(longitud);
		// Stamped with the current time so the fix counts as fresh.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) aplicacion.getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands the fix to the manager's listeners, and the idle pass then runs the
		// work they posted.
		shadowOf(lm).simulateLocation(fix);
		esperar(() -> true);
	}
}
