// Stand-in for the station web service, on 127.0.0.1: getByCity answers the city's file in
// stubs/stations/, getStatusImage a black PNG for a known station, else 404. start() points the
// JVM's http proxy at it, so the app's http://api.example/ URLs reach it.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

public class StationServer {

	private static final Path STATIONS = Paths.get("stubs", "stations");

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/webservice/bike/getByCity/", exchange -> {
			byte[] stations = stations(query(exchange, "city"));
			answer(exchange, stations, "application/json; charset=UTF-8");
		});
		server.createContext("/webservice/bike/getStatusImage/", exchange -> {
			byte[] stations = stations(query(exchange, "city"));
			boolean known = stations != null
					&& new String(stations, "UTF-8").contains("\"id\":" + query(exchange, "id") + ",");
			answer(exchange, known ? statusImage() : null, "image/png");
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static byte[] stations(String city) throws IOException {
		Path file = STATIONS.resolve(city + ".json");
		return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	private static byte[] statusImage() throws IOException {
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static void answer(HttpExchange exchange, byte[] body, String type) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
