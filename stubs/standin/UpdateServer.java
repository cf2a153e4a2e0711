/*
 * Stand-in for the maker's update server, which update.UpdateChecker asks for the latest version.
 * A plain HTTP server on 127.0.0.1 (ephemeral port) answering
 * {"versionCode":n,"versionName":"..","url":".."}; point the preference UpdateConfig.KEY_UPDATE_URL
 * at url() to use it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UpdateServer {
	private final HttpServer server;

	public UpdateServer(final int versionCode, final String versionName, final String downloadUrl)
			throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/gopim/update", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = ("{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName
						+ "\",\"url\":\"" + downloadUrl + "\"}").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/gopim/update";
	}

	public void stop() {
		server.stop(0);
	}
}
