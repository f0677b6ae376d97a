// Stand-in for the apps backend that RemoteAppManager, MoreApps and ImageLoader call, which cannot
// be had here. It serves what its data folder holds:
//   /AppsManager/updateapps/<package>.php                          -> updateapps/<package>.txt
//   /AppsManager/moreapps/ws_moreapps_kids.php?market_url=<package> -> moreapps/<package>.json
//   any other path, such as /icons/a.png                           -> that file
// "{server}" in a served JSON file becomes this server's own address, so icon URLs follow the port.
// The Cache-Control value is the CRC32 of the file, so it changes only when the data does.
// Run: java stubs/backend/AppsBackend.java PORT DATA_DIR
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

public class AppsBackend {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Apps backend stand-in on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts serving dataDir on the loopback address; port 0 picks a free port. */
	public static HttpServer start(int port, final File dataDir) throws IOException {
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = fileFor(dataDir, exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery());
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file.toPath());
				CRC32 crc = new CRC32();
				crc.update(body);
				if (file.getName().endsWith(".json")) {
					body = new String(body, StandardCharsets.UTF_8)
							.replace("{server}", "http://localhost:" + server.getAddress().getPort())
							.getBytes(StandardCharsets.UTF_8);
				}
				exchange.getResponseHeaders().set("Cache-Control", Long.toString(crc.getValue()));
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	private static File fileFor(File dataDir, String path, String query) {
		if (path.startsWith("/AppsManager/updateapps/") && path.endsWith(".php")) {
			String pkg = path.substring("/AppsManager/updateapps/".length(), path.length() - 4);
			return new File(dataDir, "updateapps/" + pkg + ".txt");
		}
		if (path.equals("/AppsManager/moreapps/ws_moreapps_kids.php") && query != null
				&& query.startsWith("market_url=")) {
			return new File(dataDir, "moreapps/" + query.substring("market_url=".length()) + ".json");
		}
		return new File(dataDir, path);
	}
}
