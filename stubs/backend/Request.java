// Stand-in for the app's backend server (see Backend): one received request, its parameters
// merged from the query string, a url-encoded form body or a multipart body.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Request {
	public final String method;
	public final String path;
	/** The user named by header tokenId, null if the header is missing or the token unknown. */
	public final Account user;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Map<String, String> headers = new LinkedHashMap<>();

	Request(String method, String path, String rawQuery, Map<String, String> headers, byte[] body,
			Account user) {
		this.method = method;
		this.path = path;
		this.user = user;
		headers.forEach((k, v) -> this.headers.put(k.toLowerCase(Locale.ROOT), v));
		parseForm(rawQuery);
		String type = header("Content-Type");
		if (type != null && body.length > 0) {
			String lower = type.toLowerCase(Locale.ROOT);
			if (lower.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			} else if (lower.startsWith("multipart/form-data")) {
				parseMultipart(body, boundary(type));
			}
		}
	}

	/** First value sent under this name, or null. */
	public String param(String name) {
		return params.get(name);
	}

	/** The value sent under this name, or def when missing. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v != null ? v : def;
	}

	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** Content of the multipart file part with this name, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	public Map<String, byte[]> files() {
		return Collections.unmodifiableMap(files);
	}

	/** Header value (name case-insensitive), or null. */
	public String header(String name) {
		return headers.get(name.toLowerCase(Locale.ROOT));
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8),
					URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String boundary(String contentType) {
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String b = part.substring(9);
				if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
				return b;
			}
		}
		throw new IllegalArgumentException("multipart without boundary");
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
			start = skipLineEnd(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int end = next;	// part ends before the line break that precedes the delimiter
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
			else if (end >= 1 && body[end - 1] == '\n') end -= 1;
			addPart(Arrays.copyOfRange(body, start, Math.max(start, end)));
			pos = next;
		}
	}

	private void addPart(byte[] part) {
		int sep = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		int skip = 4;
		if (sep < 0) {
			sep = indexOf(part, "\n\n".getBytes(StandardCharsets.ISO_8859_1), 0);
			skip = 2;
		}
		if (sep < 0) return;
		String head = new String(part, 0, sep, StandardCharsets.UTF_8);
		byte[] content = Arrays.copyOfRange(part, sep + skip, part.length);
		String name = null;
		boolean isFile = false;
		for (String line : head.split("\r?\n")) {
			if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
			name = attribute(line, "name");
			isFile = attribute(line, "filename") != null;
		}
		if (name == null) return;
		if (isFile) files.putIfAbsent(name, content);
		else params.putIfAbsent(name, new String(content, StandardCharsets.UTF_8));
	}

	private static String attribute(String line, String attr) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(attr + "=")) {
				String v = piece.substring(attr.length() + 1);
				if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') i++;
		if (i < b.length && b[i] == '\n') i++;
		return i;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params + (files.isEmpty() ? "" : " files " + files.keySet());
	}
}
