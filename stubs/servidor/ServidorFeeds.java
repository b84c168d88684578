/*
 * Stand-in for the feeds' servers (movil.pamplona.es, www.pamplona.es, www.aemet.es and
 * twitter-feed.example), which this machine can't reach. It answers every request, GET or POST,
 * with the file that its data folder holds for the request's host, path and query
 * (folder/host/path?query; a path ending in / names its "index"), else with the one for its host
 * and path alone, and with 404 where neither is stored. stubs/hosts points the four hosts here.
 *
 * Run: java -cp target/classes servidor.ServidorFeeds FOLDER [PORT]
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class ServidorFeeds {

	public static HttpServer arrancar(final File carpeta, int puerto) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(puerto), 0);
		servidor.createContext("/", new HttpHandler() {
			public void handle(HttpExchange peticion) throws IOException {
				URI uri = peticion.getRequestURI();
				String host = peticion.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
				String ruta = host + uri.getRawPath() + (uri.getRawPath().endsWith("/") ? "index" : "");
				File fichero = new File(carpeta, ruta + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
				if (!fichero.isFile()) fichero = new File(carpeta, ruta);
				peticion.getRequestBody().readAllBytes();
				if (fichero.isFile()) {
					byte[] datos = Files.readAllBytes(fichero.toPath());
					peticion.sendResponseHeaders(200, datos.length);
					OutputStream salida = peticion.getResponseBody();
					salida.write(datos);
					salida.close();
				} else {
					peticion.sendResponseHeaders(404, -1);
				}
				peticion.close();
			}
		});
		servidor.start();
		return servidor;
	}

	public static void main(String[] args) throws IOException {
		arrancar(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
	}
}
