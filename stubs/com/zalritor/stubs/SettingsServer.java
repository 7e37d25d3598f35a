/* Stand-in for the game's settings server (not rebuilt here): serves the files under stubs/settings over HTTP
 * on loopback, e.g. GET /zoom1/ads.json. */
package com.zalritor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SettingsServer {

	// relative to the working directory, the project root
	private static final File ROOT = new File("stubs/settings");

	private final HttpServer mServer;

	private SettingsServer(HttpServer server) {
		mServer = server;
	}

	/** Starts serving on the given loopback port, 0 for any free one. */
	public static SettingsServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.start();
			return new SettingsServer(server);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void serve(HttpExchange exchange) throws IOException {
		File file = new File(ROOT, exchange.getRequestURI().getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public String getUrl() {
		return "http://localhost:" + mServer.getAddress().getPort() + "/";
	}

	/** Runs on 8480 until killed. */
	public static void main(String[] args) {
		SettingsServer server = start(8480);
		System.out.println("Settings server at " + server.getUrl());
	}
}
