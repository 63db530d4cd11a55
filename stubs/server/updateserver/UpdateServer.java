// Stand-in for the app's update server, which cannot be had here: a small HTTP server on a loopback
// port. GET /yunshiNet-use360-GDT/update.php?firsttime=…&appversion=N answers the XML of its latest
// version when N is lower than that version's code, an empty body when it is not, and 400 when
// appversion is missing or not a number. Requests through a proxy (absolute URL) are answered too.
// By hand: java stubs/server/updateserver/UpdateServer.java PORT CODE NAME URL DESCRIPTION
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
	private final HttpServer server;

	/** Serves on the loopback port (0 picks a free one) with the given latest version. */
	public UpdateServer(int port, final int latestCode, String latestName, String url, String description) throws IOException {
		final String xml = "<update><versionCode>" + latestCode + "</versionCode><versionName>" + latestName
			+ "</versionName><url>" + url + "</url><description>" + description + "</description></update>";
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/yunshiNet-use360-GDT/update.php", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int appversion;
				try {
					appversion = Integer.parseInt(param(exchange.getRequestURI().getRawQuery(), "appversion"));
				} catch (NumberFormatException e) {
					exchange.sendResponseHeaders(400, -1);
					exchange.close();
					return;
				}
				byte[] body = appversion < latestCode ? xml.getBytes(StandardCharsets.UTF_8) : new byte[0];
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}

	private static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3], args[4]);
		System.out.println("update server on 127.0.0.1:" + server.port());
	}
}
