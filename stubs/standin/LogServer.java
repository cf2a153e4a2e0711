/*
 * Stand-in for the maker's statistics log server that util.LogUploader POSTs the device data to
 * (http://upload.example:37778/logger/address). A plain HTTP server on 127.0.0.1 (ephemeral port)
 * that keeps every POST body it receives and answers 200; point the preference
 * LogUploader.KEY_LOG_SERVER_URL (SharedPreferences "upload") at url() to use it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class LogServer {
	private final HttpServer server;
	private final List<String> posts = new ArrayList<String>();

	public LogServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/logger/address", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
				int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
				if (status == 200) {
					synchronized (posts) {
						posts.add(body.toString("UTF-8"));
					}
				}
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/logger/address";
	}

	/** The bodies of the POSTs received so far, oldest first. */
	public List<String> posts() {
		synchronized (posts) {
			return new ArrayList<String>(posts);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
