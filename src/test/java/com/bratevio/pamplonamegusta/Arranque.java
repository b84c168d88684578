/*
 * Runs the app's start under Robolectric against a local HTTP server, ServidorFeeds, reporting
 * what came in. The main looper is idled in a loop until the splash starts its next activity or
 * two minutes pass, and the failure message gives vacios. Principal is then built from the intent
 * the splash started, its window drawn into a bitmap and saved as a PNG.
 */
package com.bratevio.pamplonamegusta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import servidor.ServidorFeeds;

/**
 * The app's start, as a phone's launcher starts it, under Robolectric: the feeds' stand-in serves
 * the folder named by -Ddatos (stubs/datos unless the command names another), MainActivity runs until its tasks have
 * handed over to Principal, and a picture of Principal is written. Run with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		// Port 80 serves plain feed addresses that name no port; the datos property must be set,
		// since a null path makes File throw.
		HttpServer servidor = ServidorFeeds.arrancar(new File(System.getProperty("datos")), 80);
		try {
			appApplication aplicacion = (appApplication) RuntimeEnvironment.getApplication();
			Intent lanzador = aplicacion.getPackageManager().getLaunchIntentForPackage(aplicacion.getPackageName());
			MainActivity splash = Robolectric.buildActivity(MainActivity.class, lanzador).setup().get();
			Intent siguiente = null;
			// Each pass runs queued main-thread work, so results posted by the background tasks
			// get delivered, and the 20 ms sleep lets those threads move on.
			for (long fin = System.currentTimeMillis() + 120000; siguiente == null && System.currentTimeMillis() < fin;) {
				shadowOf(Looper.getMainLooper()).idle();
				siguiente = shadowOf(splash).getNextStartedActivity();
				Thread.sleep(20);
			}
			if (siguiente == null) throw new AssertionError("el splash no ha pasado a Principal; feeds vacíos: " + aplicacion.vacios);
			System.out.println("El splash ha pasado a " + siguiente.getComponent().getShortClassName() + " (feeds vacíos: " + aplicacion.vacios + ")");
			System.out.println("Descargado: " + aplicacion.puntos_turisticos.length() + " puntos, " + aplicacion.rutas.length() + " rutas, "
					+ aplicacion.imprescindibles.length() + " imprescindibles, " + aplicacion.quehaceren.length() + " textos de qué hacer, "
					+ aplicacion.calles.length + " calles, " + aplicacion.transportes.length() + " fichas de transporte, "
					+ (aplicacion.tiempo == null ? 0 : aplicacion.tiempo.length()) + " días de tiempo, "
					+ (aplicacion.agenda_eventos == null ? 0 : aplicacion.agenda_eventos.length()) + " categorías de agenda, "
					+ aplicacion.restaurantes.optJSONArray("f").length() + " restaurantes, " + aplicacion.museos.optJSONArray("f").length() + " museos");

			// Built from the splash's own intent, so any extras it set reach Principal.
			Principal principal = Robolectric.buildActivity(Principal.class, siguiente).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Destacado: " + ((TextView) principal.findViewById(R.id.textView5)).getText());
			View pantalla = principal.getWindow().getDecorView();
			// The bitmap takes the size of the laid-out decor view, set by the 360 by 640 dp
			// qualifiers.
			Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
			pantalla.draw(new Canvas(imagen));
			File png = new File("target/principal.png").getAbsoluteFile();
			FileOutputStream salida = new FileOutputStream(png);
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
			salida.close();
			System.out.println("Pantalla: " + png);
		} finally {
			// Runs on failure too, freeing the port; 0 means no wait for open exchanges.
			servidor.stop(0);
		}
	}
}
