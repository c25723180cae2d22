// Stand-in for the shop back-end (a server that cannot be had here), part of stubs/server: see ShopServer.
package com.cydevia.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in shop server (test code): one request's parameters, from the query string and, for a POST,
 * from a urlencoded or multipart body. Uploaded file parts are kept as bytes.
 */
class Req {
	final String path;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Req(String path, String rawQuery, String contentType, InputStream body) throws IOException {
		this.path = path;
		parseUrlEncoded(rawQuery);
		byte[] data = body.readAllBytes();
		if (data.length == 0) {
			return;
		}
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(data, boundary(contentType));
		} else {
			parseUrlEncoded(new String(data, StandardCharsets.UTF_8));
		}
	}

	/** The parameter's value, "" when absent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	private void parseUrlEncoded(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				String b = part.substring(9);
				return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
			}
		}
		return "";
	}

	private void parseMultipart(byte[] data, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the boundary line
			int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(data, delim, start);
			if (headerEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
			int bodyEnd = next - 2; // CRLF before the next boundary
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(data, headerEnd + 4, Math.max(0, bodyEnd - headerEnd - 4));
			String name = headerValue(headers, "name");
			if (headerValue(headers, "filename") != null) {
				files.put(name, part.toByteArray());
			} else if (name != null) {
				params.put(name, new String(part.toByteArray(), StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	/** A quoted attribute of the Content-Disposition header, null when absent. */
	private static String headerValue(String headers, String attr) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition")) {
				continue;
			}
			for (String piece : line.split(";")) {
				piece = piece.trim();
				if (piece.startsWith(attr + "=")) {
					String v = piece.substring(attr.length() + 1);
					return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
