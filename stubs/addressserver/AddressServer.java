/*
 * Stand-in for the outside address lookup that PingFragment.getCurrentIP asks, which can't be
 * reached here: a small HTTP server on this machine that answers each caller with its own address.
 * The system property devicetest.ip.url points the lookup at it.
 */
package addressserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AddressServer {
	/** Starts the server on a free loopback port and points the lookup at it. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ip", exchange -> {
			byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("devicetest.ip.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/ip");
		return server;
	}
}
