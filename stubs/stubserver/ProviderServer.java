// Stand-in for the diet-plan provider's SOAP/JSON service, and for the video thumbnail and video-info
// addresses that My Moves asks, written from the app's callers (the SOAP client classes' wire protocol,
// the callbacks that parse the answers, the Volley requests). Not the provider's code. JDK only: com.sun.net.httpserver, a DOM parse of the SOAP envelope, a tiny JSON reader/writer.
// Routes: POST /Service.asmx (SOAP 1.1), GET /Authentication/GetCompanySettings/{id},
// POST /MyMoves/api/List/GetUserWorkoutplanOffline, POST /MobileAPI/SyncUser, GET /PDFviewer.aspx?ReportName=CustomRecipe&ID=n,
// GET /~guide/.../{name}.pdf, GET /video/{id} (also /watch?v=id, /embed/id), GET /vi/{id}/0.jpg, GET /api/v2/video/{id}.json
// (a video's thumbnail_large, as Vimeo answers). Served over https with
// a self-signed certificate for localhost that the JVM running the server trusts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProviderServer {
	static final String ENV = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
	static final String ENV_END = "</soap:Body></soap:Envelope>";

	final ProviderData data = new ProviderData();
	final List<String> calls = new ArrayList<>();
	HttpServer server;
	ExecutorService pool;

	public static ProviderServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ProviderServer p = new ProviderServer();
		// https, as the provider's service is: PdfViewerScreen only downloads over https
		HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		p.server = https;
		p.pool = Executors.newFixedThreadPool(4);
		p.server.setExecutor(p.pool);
		p.server.createContext("/", ex -> {
			try {
				p.handle(ex);
			} catch (Throwable t) {
				p.send(ex, t instanceof IllegalArgumentException ? 400 : 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		p.server.start();
		return p;
	}

	static SSLContext tls;

	/**
	 * A TLS context with a self-signed certificate for localhost, made once per JVM with the JDK's
	 * keytool. It also becomes the JVM's default for https connections, so that the app running in
	 * this JVM (tests, AppRunner) trusts this server.
	 */
	static synchronized SSLContext tls() throws IOException {
		if (tls != null) return tls;
		try {
			File store = File.createTempFile("stubserver", ".p12");
			store.delete();
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "stubpass",
					"-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1")
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			if (keytool.waitFor() != 0) throw new IOException("keytool failed");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) { ks.load(in, "stubpass".toCharArray()); }
			store.delete();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "stubpass".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
			return tls;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void stop() { server.stop(0); pool.shutdownNow(); }
	public int port() { return server.getAddress().getPort(); }
	public ProviderData data() { return data; }
	/** Records of one kind held for a user; see ProviderData.saved. */
	public List<Map<String, String>> saved(String userId, String kind) { return data.saved(userId, kind); }
	/** The last (at most 500) calls served, e.g. "SOAP Authenticate", "POST /MobileAPI/SyncUser". */
	public List<String> calls() { synchronized (calls) { return new ArrayList<>(calls); } }

	public static void main(String[] args) throws IOException {
		ProviderServer p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
		System.out.println("Stub provider server on https://localhost:" + p.port());
	}

	void log(String call) {
		synchronized (calls) {
			calls.add(call);
			if (calls.size() > 500) calls.remove(0);
		}
	}

	void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath(), lp = path.toLowerCase(Locale.ROOT), method = ex.getRequestMethod();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "https://" + (host == null ? "localhost:" + port() : host);
		byte[] body = readAll(ex.getRequestBody());
		if (lp.endsWith("/service.asmx") && method.equals("POST")) {
			soap(ex, body);
			return;
		}
		log(method + " " + path);
		if (lp.endsWith("/service.asmx")) {
			// A GET on the service address gives only a plain-text list of operations in this
			// stub, where an ASP.NET ASMX service answers a GET with an HTML help page describing
			// its operations.
			send(ex, 200, "text/plain; charset=utf-8", ("SOAP 1.1 operations (POST, namespace http://tempuri.org/): " + ProviderData.OPS).getBytes(StandardCharsets.UTF_8));
		} else if (lp.startsWith("/authentication/getcompanysettings/")) {
			Map<String, Object> c = data.companySettings(path.substring(path.lastIndexOf('/') + 1));
			sendJson(ex, c == null ? 404 : 200, c == null ? ProviderData.rec("Message", "No company with that ID.") : c);
		} else if (lp.endsWith("/mymoves/api/list/getuserworkoutplanoffline") && method.equals("POST")) {
			sendJson(ex, 200, data.workoutPlan(jsonBody(body), base));
		} else if (lp.endsWith("/mobileapi/syncuser") && method.equals("POST")) {
			sendJson(ex, 200, data.syncUser(jsonBody(body), base));
		} else if (lp.endsWith("/pdfviewer.aspx")) {
			String[] r = "CustomRecipe".equalsIgnoreCase(q.get("ReportName")) ? data.recipe(q.get("ID")) : null;
			if (r == null) send(ex, 404, "text/plain; charset=utf-8", "No such report.".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "application/pdf", pdf(r[0], Arrays.asList(r).subList(1, r.length)));
		} else if (lp.startsWith("/~guide/") && lp.endsWith(".pdf")) {
			String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4).replace('-', ' ');
			send(ex, 200, "application/pdf", pdf(name, Arrays.asList("Week 1-4: learn the plate: half vegetables, a quarter protein, a quarter starch.",
					"Week 5-8: log every meal and keep to your daily calorie goal.", "Week 9-12: plan the week ahead and use food exchanges for variety.")));
		} else if (lp.startsWith("/video/") || lp.startsWith("/embed/") || lp.equals("/watch")) {
			String id = lp.equals("/watch") ? String.valueOf(q.get("v")) : path.substring(path.indexOf('/', 1) + 1);
			String[] m = data.move(id);
			String title = esc(m == null ? "Video " + id : m[1]);
			// This stub serves the same bare HTML page for every watch, embed or video path, with
			// an empty video element that has no playable source, unlike the YouTube and Vimeo
			// pages, which carry a working player.
			send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
					+ esc(m == null ? "" : m[2]) + "</p><video controls width=\"320\" poster=\"/vi/" + esc(id) + "/0.jpg\"></video></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (lp.startsWith("/api/v2/video/") && lp.endsWith(".json")) {
			String id = path.substring(14, path.length() - 5);
			// Vimeo's v2 video JSON gives each video many more fields, such as its title,
			// description, URL and small and medium thumbnails; this stub gives only id and
			// thumbnail_large, and it answers for any id, even one it has no move for.
			sendJson(ex, 200, Collections.singletonList(ProviderData.rec("id", id, "thumbnail_large", base + "/vi/" + id + "/0.jpg")));
		} else if (lp.startsWith("/vi/") && lp.endsWith(".jpg")) {
			send(ex, 200, "image/jpeg", thumbnail(path.split("/")[2]));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	void soap(HttpExchange ex, byte[] body) throws IOException {
		String op = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Node b = doc.getElementsByTagNameNS("*", "Body").item(0);
			Element opEl = b == null ? null : firstElement(b.getFirstChild());
			if (opEl == null) throw new IllegalArgumentException("No operation in the SOAP Body.");
			op = opEl.getLocalName();
			Map<String, String> p = new LinkedHashMap<>();
			for (Element e = firstElement(opEl.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) p.put(e.getLocalName(), e.getTextContent());
			log("SOAP " + op);
			String result = data.soap(op, p);
			send(ex, 200, "text/xml; charset=utf-8", (ENV + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + esc(result)
					+ "</" + op + "Result></" + op + "Response>" + ENV_END).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			if (op == null) log("SOAP fault");
			boolean client = e instanceof IllegalArgumentException || e instanceof org.xml.sax.SAXException;
			send(ex, 500, "text/xml; charset=utf-8", (ENV + "<soap:Fault><faultcode>soap:" + (client ? "Client" : "Server") + "</faultcode><faultstring>"
					+ esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>" + ENV_END).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	static Map<?, ?> jsonBody(byte[] body) {
		Object o = parseJson(new String(body, StandardCharsets.UTF_8));
		if (!(o instanceof Map)) throw new IllegalArgumentException("A JSON object is expected.");
		return (Map<?, ?>) o;
	}

	void sendJson(HttpExchange ex, int code, Object o) throws IOException {
		send(ex, code, "application/json; charset=utf-8", json(o).getBytes(StandardCharsets.UTF_8));
	}

	void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return q;
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	// ---------- generated files ----------
	/** A one-page PDF (Helvetica) with a title and a few lines of text. */
	static byte[] pdf(String title, List<String> lines) {
		StringBuilder c = new StringBuilder("BT /F1 18 Tf 50 740 Td (" + pdfText(title) + ") Tj /F1 11 Tf 0 -14 Td");
		for (String l : lines) c.append(" 0 -18 Td (").append(pdfText(l)).append(") Tj");
		c.append(" ET");
		String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
		StringBuilder p = new StringBuilder("%PDF-1.4\n");
		int[] off = new int[obj.length];
		for (int i = 0; i < obj.length; i++) {
			off[i] = p.length();
			p.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
		}
		int xref = p.length();
		p.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
		for (int o : off) p.append(String.format("%010d 00000 n \n", o));
		p.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return p.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	static String pdfText(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) b.append(ch == '(' || ch == ')' || ch == '\\' ? "\\" + ch : ch < 32 || ch > 126 ? "?" : String.valueOf(ch));
		return b.toString();
	}

	/** A small solid-colour JPEG whose colour follows the id. */
	static byte[] thumbnail(String id) throws IOException {
		// YouTube's /vi/{id}/0.jpg is a 480 by 360 still taken from the video; this stub returns a
		// 120 by 90 block of one colour instead.
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((id.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", bo);
		return bo.toByteArray();
	}

	// ---------- JSON ----------
	/** JSON text of Map / Collection / String / Number / Boolean / null; map keys starting with "_" are internal and left out. */
	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	static void write(StringBuilder b, Object o) {
		if (o == null) b.append("null");
		else if (o instanceof Number || o instanceof Boolean) b.append(o);
		else if (o instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				String k = String.valueOf(e.getKey());
				if (k.startsWith("_")) continue;
				if (!first) b.append(',');
				first = false;
				string(b, k);
				b.append(':');
				write(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			boolean first = true;
			for (Object v : (Collection<?>) o) {
				if (!first) b.append(',');
				first = false;
				write(b, v);
			}
			b.append(']');
		} else string(b, o.toString());
	}

	static void string(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c == '\n') b.append("\\n");
			else if (c == '\r') b.append("\\r");
			else if (c == '\t') b.append("\\t");
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		b.append('"');
	}

	/** Parses JSON text into LinkedHashMap / ArrayList / String / Long / Double / Boolean / null. */
	static Object parseJson(String s) {
		int[] at = {0};
		Object v = value(s, at);
		skip(s, at);
		if (at[0] != s.length()) throw new IllegalArgumentException("Trailing text in JSON at " + at[0]);
		return v;
	}

	static void skip(String s, int[] at) { while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++; }

	static Object value(String s, int[] at) {
		skip(s, at);
		if (at[0] >= s.length()) throw new IllegalArgumentException("Unexpected end of JSON");
		char c = s.charAt(at[0]);
		if (c == '{' || c == '[') {
			boolean obj = c == '{';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			at[0]++;
			skip(s, at);
			if (at[0] < s.length() && s.charAt(at[0]) == (obj ? '}' : ']')) { at[0]++; return obj ? m : l; }
			while (true) {
				if (obj) {
					Object k = value(s, at);
					skip(s, at);
					if (!(k instanceof String) || at[0] >= s.length() || s.charAt(at[0]++) != ':') throw new IllegalArgumentException("Bad JSON object at " + at[0]);
					m.put((String) k, value(s, at));
				} else l.add(value(s, at));
				skip(s, at);
				char d = at[0] < s.length() ? s.charAt(at[0]++) : 0;
				if (d == (obj ? '}' : ']')) return obj ? m : l;
				if (d != ',') throw new IllegalArgumentException("Bad JSON at " + at[0]);
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (at[0]++; ; ) {
				char ch = s.charAt(at[0]++);
				if (ch == '"') return b.toString();
				if (ch != '\\') { b.append(ch); continue; }
				char e = s.charAt(at[0]++);
				if (e == 'u') { b.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; }
				else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
			}
		}
		for (String w : new String[]{"true", "false", "null"})
			if (s.startsWith(w, at[0])) { at[0] += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
		int start = at[0];
		while (at[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(at[0])) >= 0) at[0]++;
		String n = s.substring(start, at[0]);
		if (n.isEmpty()) throw new IllegalArgumentException("Bad JSON value at " + start);
		try { return Long.parseLong(n); } catch (NumberFormatException e) { return Double.parseDouble(n); }
	}
}
