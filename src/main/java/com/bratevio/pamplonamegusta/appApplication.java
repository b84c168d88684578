/*
 * Keeps the state every screen shares for the life of the process, and the helpers that fill it. A
 * feed comes in through llamarGET, which asks llamarGET2 for the text and falls back to the copy
 * cached under directorio, parses it with XmlParser and counts each failure in vacios, which
 * comenzar resets. llamarGET2 reads conectado and the file helpers use directorio, so
 * comprobarConexion and crearDirectorio must run before any download. One private preferences file
 * holds the first-launch flag, each service's show flag and the notebook as JSON text. The
 * selection fields carry data from one screen to the next and are never cleared here.
 */
package com.bratevio.pamplonamegusta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.bratevio.pamplonamegusta.agenda.InfoAgenda;
import com.bratevio.pamplonamegusta.clases.PMGLocationListener;
import com.bratevio.pamplonamegusta.clases.XmlParser;
import com.bratevio.pamplonamegusta.tiempo.InfoTiempo;
import com.google.analytics.tracking.android.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state of the app: the feeds that the splash downloads, what one screen hands to the next,
 * the notebook, the services filter and the location listener, and the helpers that every screen
 * uses.
 */
public class appApplication extends Application {

	// Las fotos de los feeds se sirven todas desde esta dirección
	private static final String URL_IMAGENES = "http://movil.pamplona.es/imagenes/";
	/**
	 * Preference keys for the services filter; guardarServicios seeds exactly these, and
	 * estaServicio and modificarServicio take the same strings.
	 */
	private static final String[] SERVICIOS = {"museos", "cines", "centrosculturales", "hospitales",
			"centrosdecongresos", "gasolineras", "aparcamientos", "estaciones", "correos"};

	/**
	 * Read by llamarGET2 and set only by comprobarConexion, so it keeps its old value until that
	 * is called again.
	 */
	public boolean conectado;
	/** Feeds of this splash run that came back empty. */
	public int vacios;
	public boolean terminar;

	// Null until downloaded: FichaTiempo and FichaAgenda download them then.
	public JSONArray tiempo;
	public JSONArray agenda_eventos;

	// Empty, as a task leaves them when its feed can't be read.
	public JSONArray puntos_turisticos = new JSONArray(), rutas = new JSONArray(),
			imprescindibles = new JSONArray(), quehaceren = new JSONArray(),
			callejero = new JSONArray(), transportes = new JSONArray();
	public JSONObject restaurantes = new JSONObject(), bares = new JSONObject(),
			cafeterias = new JSONObject(), hoteles = new JSONObject(), hostales = new JSONObject(),
			apartamentos = new JSONObject(), pensiones = new JSONObject(), albergues = new JSONObject(),
			museos = new JSONObject(), cines = new JSONObject(), centrosculturales = new JSONObject(),
			hospitales = new JSONObject(), centroscongresos = new JSONObject(),
			gasolineras = new JSONObject(), aparcamientos = new JSONObject(),
			estaciones = new JSONObject(), correos = new JSONObject(), destacadoonline = new JSONObject();
	/**
	 * Starts empty rather than null, so code can read its length before the download has run, as
	 * Arranque does.
	 */
	public String[] calles = new String[0];

	// Lo que una pantalla deja seleccionado para la siguiente
	public JSONObject punto_seleccionado, ruta_seleccionada, recursodormirseleccionado,
			servicio_seleccionado, evento_seleccionado, destacadoactivo;
	public JSONArray tiposrecursos = new JSONArray();
	public JSONArray recursosbuscados = new JSONArray();
	public String tiposerviciosseleccionado = "";

	/** Null until cogerCuaderno. */
	public JSONArray listadoCuaderno;
	/** The app's folder, made by crearDirectorio. */
	public String directorio;

	/**
	 * Both lists start empty; their setters replace the reference, so a caller holding the old
	 * list no longer sees the app's data.
	 */
	private ArrayList<InfoAgenda> listaAgenda = new ArrayList<InfoAgenda>();
	private ArrayList<InfoTiempo> prediccion = new ArrayList<InfoTiempo>();
	private InfoAgenda eventoSeleccionado;
	private String tipoInfoComoLlegar;
	private PMGLocationListener locationlistener;
	private ProgressDialog progressDialog;
	private final Tracker tracker = new Tracker();

	/**
	 * Every helper asks for the same private file, so the first-launch flag, the service flags and
	 * the notebook are stored side by side.
	 */
	private SharedPreferences preferencias() {
		return getSharedPreferences("pamplonamegusta", MODE_PRIVATE);
	}

	/** "" until setPrimeraVez("1"). */
	public String getPrimeraVez() {
		return preferencias().getString("primeravez", "");
	}

	public void setPrimeraVez(String primeravez) {
		// commit writes synchronously, so the flag is on disk when this returns.
		preferencias().edit().putString("primeravez", primeravez).commit();
	}

	public ArrayList<InfoAgenda> getAgenda() {
		return listaAgenda;
	}

	public void setAgenda(ArrayList<InfoAgenda> agenda) {
		listaAgenda = agenda;
	}

	public ArrayList<InfoTiempo> getTiempo() {
		return prediccion;
	}

	public void setTiempo(ArrayList<InfoTiempo> tiempo) {
		prediccion = tiempo;
	}

	public InfoAgenda getEventoSeleccionado() {
		return eventoSeleccionado;
	}

	public void setEventoSeleccionado(InfoAgenda evento) {
		eventoSeleccionado = evento;
	}

	public String getTipoInfoComoLlegar() {
		return tipoInfoComoLlegar;
	}

	public void setTipoInfoComoLlegar(String tipo) {
		tipoInfoComoLlegar = tipo;
	}

	public PMGLocationListener getLocationlistener() {
		return locationlistener;
	}

	public void comprobarConexion() {
		// getActiveNetworkInfo gives null when no network is active, and that case counts as
		// offline.
		NetworkInfo red = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		conectado = red != null && red.isConnected();
	}

	public void activarGPS(Context context) {
		locationlistener = new PMGLocationListener(context);
	}

	public void crearDirectorio(Activity actividad) {
		// The app's own folder on external storage; mkdirs creates it when it is missing and does
		// nothing when it exists.
		File carpeta = actividad.getExternalFilesDir(null);
		carpeta.mkdirs();
		directorio = carpeta.getAbsolutePath();
	}

	/**
	 * Stores each service as shown where the filter holds nothing for it yet, so a choice made in
	 * FichaFiltrar survives restarts.
	 */
	public void guardarServicios() {
		// A single editor gathers every default and commits them once, at the end of the loop.
		SharedPreferences.Editor editor = preferencias().edit();
		// A key the user already set through modificarServicio is left alone, so a museos flag set
		// to false stays false; only keys not stored yet get true.
		for (String servicio : SERVICIOS)
			if (!preferencias().contains(servicio)) editor.putBoolean(servicio, true);
		editor.commit();
	}

	public boolean estaServicio(String servicio) {
		// Defaults to true, so a service never stored, or any unknown key, counts as shown.
		return preferencias().getBoolean(servicio, true);
	}

	public void modificarServicio(String servicio, boolean mostrar) {
		preferencias().edit().putBoolean(servicio, mostrar).commit();
	}

	/** Begins a splash run. */
	public void comenzar() {
		// vacios read after a run therefore counts only that run's failed feeds.
		vacios = 0;
	}

	/**
	 * Online, the answer to url, saved as fichero; offline or when the download fails, the copy
	 * saved before. Null, and one more empty feed, when neither gives a document.
	 */
	public JSONObject llamarGET(String url, String fichero) {
		// texto is null when offline or when the download failed; only then is the cached copy
		// read, and with an empty fichero there is no cache to fall back on.
		String texto = llamarGET2(url, fichero);
		if (texto == null && !fichero.equals("")) texto = readXMLFromFile(fichero);
		try {
			// Any exception thrown while parsing ends in the catch, so the caller gets null and
			// vacios grows by one; a feed that parses leaves the count alone.
			return new XmlParser().xmltojson(texto);
		} catch (Exception e) {
			Log.d("PMG", "Sin datos de " + url + ": " + e.getMessage());
			vacios++;
			return null;
		}
	}

	/** The answer's text, saved as fichero unless it is "", or null offline or on failure. */
	public String llamarGET2(String url, String fichero) {
		// Offline, the network is not touched at all; descargar also gives null for a non-200
		// answer or any exception.
		byte[] datos = conectado ? descargar(url) : null;
		if (datos == null) return null;
		// The bytes are always decoded as UTF-8, whatever charset the server declares.
		String texto = new String(datos, StandardCharsets.UTF_8);
		// The cache is overwritten only after a successful download, so a failed one leaves the
		// previous copy for llamarGET's fallback.
		if (!fichero.equals("")) writeXMLToFile(texto, fichero);
		return texto;
	}

	public void writeXMLToFile(String texto, String fichero) {
		escribir(new File(directorio, fichero), texto.getBytes(StandardCharsets.UTF_8));
	}

	public String readXMLFromFile(String fichero) {
		try {
			// A missing file or a read error gives null, which llamarGET treats the same as a
			// failed download.
			return new String(leer(new FileInputStream(new File(directorio, fichero))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** True when the photo is in the app's folder, fetched now or before. */
	public Boolean saveImage(String nombre) {
		File imagen = new File(directorio, nombre);
		// A photo already on disk is never downloaded again, and this path does not consult
		// conectado.
		if (!imagen.exists()) {
			byte[] datos = descargar(URL_IMAGENES + nombre);
			if (datos != null) escribir(imagen, datos);
		}
		// The result comes from the file itself, so a download or a write that failed gives false.
		return imagen.exists();
	}

	public Bitmap loadImage(String nombre) {
		File imagen = new File(directorio, nombre);
		// isFile skips a directory of that name; a file that cannot be decoded yields null from
		// decodeFile.
		return imagen.isFile() ? BitmapFactory.decodeFile(imagen.getAbsolutePath()) : null;
	}

	// Cuerpo de una respuesta 200, o null
	private byte[] descargar(String url) {
		try {
			HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
			// Any other status, redirects included, returns null without reading the body.
			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			return leer(conexion.getInputStream());
		} catch (Exception e) {
			Log.d("PMG", "Error descargando " + url + ": " + e.getMessage());
			return null;
		}
	}

	private byte[] leer(InputStream entrada) throws IOException {
		ByteArrayOutputStream datos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop; every chunk before that
		// is appended in order.
		for (int n; (n = entrada.read(buffer)) > 0;)
			datos.write(buffer, 0, n);
		// Closing here means callers never close the stream themselves.
		entrada.close();
		return datos.toByteArray();
	}

	private void escribir(File fichero, byte[] datos) {
		try {
			// An existing file of that name is truncated and replaced.
			FileOutputStream salida = new FileOutputStream(fichero);
			salida.write(datos);
			salida.close();
		} catch (Exception e) {
			// Failures are only logged; saveImage finds out by checking whether the file exists.
			Log.d("PMG", "Error guardando " + fichero + ": " + e.getMessage());
		}
	}

	/** es, eu or fr as the device has it; any other language gives en. */
	public String idiomaDispotivo() {
		// A German device gives "de" and so "en"; a Basque one keeps "eu".
		String idioma = Locale.getDefault().getLanguage();
		if (idioma.equals("es") || idioma.equals("eu") || idioma.equals("fr")) return idioma;
		return "en";
	}

	public void cogerCuaderno() {
		try {
			// The "[]" default gives an empty notebook on first use; unreadable stored text is
			// replaced by an empty array in memory and is overwritten by the next save.
			listadoCuaderno = new JSONArray(preferencias().getString("cuaderno", "[]"));
		} catch (JSONException e) {
			listadoCuaderno = new JSONArray();
		}
	}

	public void addCuaderno(JSONObject recurso) {
		// Loads lazily, so an add made before any screen has read the notebook keeps the entries
		// already saved.
		if (listadoCuaderno == null) cogerCuaderno();
		// Nothing checks for duplicates: the same identificador added twice is stored twice, and
		// quitarCuaderno then removes both.
		listadoCuaderno.put(recurso);
		guardarCuaderno();
	}

	public void quitarCuaderno(String identificador) {
		JSONArray quedan = new JSONArray();
		// listadoCuaderno must already be loaded, since this method does not call cogerCuaderno;
		// the entries kept stay in their order.
		for (int i = 0; i < listadoCuaderno.length(); i++)
			if (!listadoCuaderno.optJSONObject(i).optString("identificador").equals(identificador))
				quedan.put(listadoCuaderno.opt(i));
		listadoCuaderno = quedan;
		guardarCuaderno();
	}

	private void guardarCuaderno() {
		// The whole array is serialised and committed on each change.
		preferencias().edit().putString("cuaderno", listadoCuaderno.toString()).commit();
	}

	public void mostrarProgressDialog(String texto, Context context) {
		// A dialog still showing is dismissed first, so progressDialog tracks only one at a time.
		quitarProgressDialog(context);
		progressDialog = ProgressDialog.show(context, "", texto, true);
	}

	/** Its button closes it. */
	public ProgressDialog mostrarProgressDialogCancelable(String texto, Context context, String textoBoton) {
		quitarProgressDialog(context);
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(texto);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, textoBoton, (DialogInterface.OnClickListener) null);
		progressDialog.show();
		// It is also kept in progressDialog, so quitarProgressDialog can close it as well as the
		// caller.
		return progressDialog;
	}

	public void quitarProgressDialog(Context context) {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		// Cleared even when the dialog was not showing, so the next call starts from nothing.
		progressDialog = null;
	}

	public void alert(String titulo, String texto, Context context) {
		new AlertDialog.Builder(context).setTitle(titulo).setMessage(texto).setPositiveButton("OK", null).show();
	}

	/** Directions in the maps app from the listener's last fix to latitud,longitud. */
	public void comoLlegar(Activity activity, String pagina, String titulo, String latitud, String longitud) {
		// The event uses pagina as category and titulo as action, with an empty label and value 0.
		trackEventGoogleAnalytics(activity, pagina, titulo, "", 0);
		// The start point is the listener's current fix, so activarGPS must have run first or
		// locationlistener is null.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
				+ locationlistener.getLatitude() + "," + locationlistener.getLongitude() + "&daddr=" + latitud + "," + longitud)));
	}

	public void streetView(Activity activity, String pagina, String titulo, String latitud, String longitud) {
		trackEventGoogleAnalytics(activity, pagina, titulo, "", 0);
		// Opens the panorama at the given point through the streetview URI scheme.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + latitud + "," + longitud)));
	}

	public void trackPageGoogleAnalytics(Activity activity, String pagina) {
		// Sends pagina as a screen view on the one shared tracker.
		tracker.sendView(pagina);
	}

	public void trackEventGoogleAnalytics(Activity activity, String categoria, String accion, String etiqueta, long valor) {
		tracker.sendEvent(categoria, accion, etiqueta, valor);
	}
}
