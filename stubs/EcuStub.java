/*
 * A plain stand-in for the spreader's controller (the ECU), a device that can't be had here.
 * It answers each POST to /settings with the JSON of a readings file, read again for each
 * request so that the readings can be changed while the app runs, and prints each request body
 * it receives on a line of its own.
 *
 * Start: java stubs/EcuStub.java PORT READINGS_FILE
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EcuStub {

	/** The request bodies received, in order. */
	public final List<String> bodies = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public EcuStub(int port, Path readings) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/settings", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			bodies.add(body);
			System.out.println(body);
			byte[] reply = Files.readAllBytes(readings);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new EcuStub(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
