// Stand-in for the shop back-end (a server that cannot be had here): the HTTP front of stubs/server.
package com.cydevia.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the shop back-end (test code; the real server cannot be had). The app keeps its
 * hard-coded placeholder hosts: with http.proxyHost/http.proxyPort set to 127.0.0.1 and port(), every
 * request reaches this server as an absolute-URI request line and only the path is used.
 * Serves /api/v1/... and /api/v2/... (see Shop), generated PNGs for /imageShow/... and other image paths,
 * uploaded images by their answered name, the weather address (/data/cityinfo/<code>.html) and the
 * installer that newVersion names (/download/...).
 * The seed catalogue is seed.json beside this class: read from the class path, else from
 * stubs/server/com/cydevia/server/seed.json under the working directory.
 * Seed member for a manual start: 13800000000 / 123456.
 */
public class ShopServer {

	private static final String SEED = "stubs/server/com/cydevia/server/seed.json";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Shop shop;

	private ShopServer(HttpServer http, Shop shop) {
		this.http = http;
		this.shop = shop;
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		});
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Starts a server with the seed state on the port (0 = any free port). */
	public static ShopServer start(int port) throws IOException {
		ShopServer s = new ShopServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), new Shop(seedText()));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Restores the seed state. */
	public void reset() {
		shop.reset();
	}

	/** An order's state ("0" unpaid … "11" refunded), for asserting. */
	public String orderState(String orderId) {
		return shop.orderState(orderId);
	}

	/** The shop's side of an order: e.g. "2" shipped, "11" refunded. */
	public void setOrderState(String orderId, String state) {
		shop.setOrderState(orderId, state);
	}

	/** The versionCode newVersion answers (the manifest's 1 until set; reset restores it). */
	public void setVersionCode(int versionCode) {
		synchronized (shop) {
			shop.versionCode = String.valueOf(versionCode);
		}
	}

	public static void main(String[] args) throws IOException {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("ShopServer listening on " + s.port());
	}

	// ---------------------------------------------------------------- requests

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req req = new Req(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
			int image = path.indexOf("/imageShow/");
			if (image >= 0 || path.contains("/activityImageShow") || path.startsWith("/img/")) {
				String name = image >= 0 ? path.substring(image + "/imageShow/".length()) : path.substring(path.lastIndexOf('/') + 1);
				byte[] up = shop.upload(name);
				send(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : png(name));
			} else if (path.startsWith("/data/cityinfo/")) {
				String code = path.substring("/data/cityinfo/".length()).replace(".html", "");
				send(ex, 200, "application/json;charset=utf-8", shop.weather(code).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/download/")) {
				// the installer newVersion names: a few bytes stand for it
				send(ex, 200, "application/vnd.android.package-archive", path.getBytes(StandardCharsets.UTF_8));
			} else {
				Object answer = path.startsWith("/api/") ? shop.call(path.substring("/api/".length()), req) : null;
				if (answer instanceof JsonObject) {
					send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				} else if (answer instanceof String) {
					send(ex, 200, "text/html;charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "application/json;charset=utf-8", "{\"status\":\"1\",\"error\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=utf-8", "{\"status\":\"1\",\"error\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String seedText() throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		Path file = Paths.get(System.getProperty("user.dir"), SEED);
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- images

	/** A 64x64 PNG whose colour comes from the image name, with a lighter band across it. */
	static byte[] png(String name) throws IOException {
		int w = 64;
		int h = 64;
		int rgb = name.hashCode() & 0xffffff;
		byte[] raw = new byte[h * (1 + w * 3)];
		int i = 0;
		for (int y = 0; y < h; y++) {
			raw[i++] = 0;
			boolean band = y >= h / 3 && y < h * 2 / 3;
			for (int x = 0; x < w; x++) {
				for (int shift = 16; shift >= 0; shift -= 8) {
					int c = (rgb >> shift) & 0xff;
					raw[i++] = (byte) (band ? (c + 255) / 2 : c);
				}
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
