/*
 * Stand-in for the operator's MMS centre (MMSC) that mms.transaction.TransactionService fetches a
 * notified MMS from. A plain HTTP server on 127.0.0.1 (ephemeral port) that acts as the MMS proxy:
 * a GET of the content location it was given gets the encoded MMS (an m-retrieve-conf PDU) it was
 * given, as application/vnd.wap.mms-message; any other URI gets 404.
 * Point the preferences MmsConfig.KEY_MMS_PROXY / KEY_MMS_PROXY_PORT at host() / port() to use it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class MmsCentre {
	private final HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	public MmsCentre(final String contentLocation, final byte[] mms) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (requests) {
					requests.add(exchange.getRequestURI().toString());
				}
				if (!contentLocation.equals(exchange.getRequestURI().toString())) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.wap.mms-message");
				exchange.sendResponseHeaders(200, mms.length);
				OutputStream os = exchange.getResponseBody();
				os.write(mms);
				os.close();
			}
		});
		server.start();
	}

	public String host() {
		return "127.0.0.1";
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The URIs asked for so far (as sent to a proxy: absolute), oldest first. */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
