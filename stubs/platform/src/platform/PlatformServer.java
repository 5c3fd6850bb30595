/*
 * Stand-in for the GPS platform server (the server that commands trackers), used for runs and
 * tests. It listens on 127.0.0.1 only and serves the app's SOAP 1.1 calls from the seeded data
 * in stubs/platform/data.json (path relative to the working directory, the project root).
 */
package platform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET /getapp.aspx answers the SOAP endpoint URL on one line; POST /openapiv3.asmx answers the
 * SOAP calls (namespace http://tempuri.org/) with <Method>Response/<Method>Result.
 */
public class PlatformServer {

	static final String NAMESPACE = "http://tempuri.org/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private final HttpServer server;
	private final PlatformMethods methods;
	private final PlatformData data;

	private PlatformServer(int port) throws IOException, JSONException {
		data = new PlatformData();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		methods = new PlatformMethods(data, baseUrl());
		server.createContext("/getapp.aspx", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/getapp.aspx"))
				send(exchange, 200, "text/plain; charset=utf-8", baseUrl() + "/openapiv3.asmx\r\n");
			else
				send(exchange, 404, "text/plain; charset=utf-8", "not found");
		});
		server.createContext("/openapiv3.asmx", this::soap);
		server.start();
	}

	/**
	 * Starts a server on the port (0 = any free port) with the data read afresh.
	 */
	public static PlatformServer start(int port) throws IOException {
		try {
			return new PlatformServer(port);
		} catch (JSONException e) {
			throw new IOException("cannot read " + PlatformData.PATH + ": " + e.getMessage(), e);
		}
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * A device reports a new fix, as a tracker sends it to the platform: it becomes the device's
	 * latest track point, moving at the speed and course given.
	 */
	public void report(int deviceId, double lat, double lng, int course, double speed) throws JSONException {
		JSONObject fix = new JSONObject().put("at", System.currentTimeMillis()).put("lat", lat).put("lng", lng)
				.put("c", course).put("s", speed).put("g", 1).put("stop", 0).put("stm", 0);
		synchronized (methods) {
			data.device(deviceId).getJSONArray("track").put(fix);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PlatformServer platform = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println(platform.baseUrl());
	}

	private void soap(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestMethod().equals("POST")) {
			send(exchange, 405, "text/plain; charset=utf-8", "POST a SOAP 1.1 envelope");
			return;
		}
		String method = null;
		try {
			Element call = readCall(readAll(exchange.getRequestBody()));
			method = call.getLocalName();
			if (!NAMESPACE.equals(call.getNamespaceURI()))
				throw new IllegalArgumentException("the method element is not in " + NAMESPACE);
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").equals(NAMESPACE + method))
				throw new IllegalArgumentException("SOAPAction does not name " + NAMESPACE + method);
			Map<String, String> args = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() != Node.ELEMENT_NODE)
					continue;
				Element e = (Element) n;
				if (!"true".equals(e.getAttributeNS(XSI, "nil")))
					args.put(e.getLocalName(), e.getTextContent());
			}
			String result = methods.call(method, args);
			send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + method + "Response xmlns=\""
					+ NAMESPACE + "\"><" + method + "Result>" + escape(result) + "</" + method
					+ "Result></" + method + "Response>"));
		} catch (UnsupportedOperationException e) {
			fault(exchange, "soap:Client", "Server did not recognize the method " + method);
		} catch (IllegalArgumentException e) {
			fault(exchange, "soap:Client", e.getMessage());
		} catch (Exception e) {
			fault(exchange, "soap:Server", String.valueOf(e));
		}
	}

	/**
	 * The first element in the Body of the posted envelope.
	 */
	private static Element readCall(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc;
		try {
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request));
		} catch (org.xml.sax.SAXException e) {
			throw new IllegalArgumentException("the request is not XML");
		}
		Element root = doc.getDocumentElement();
		if (!ENV.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName()))
			throw new IllegalArgumentException("the request is not a SOAP 1.1 envelope");
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && "Body".equals(n.getLocalName())) {
				for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
					if (c.getNodeType() == Node.ELEMENT_NODE)
						return (Element) c;
			}
		}
		throw new IllegalArgumentException("the SOAP body is empty");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static void fault(HttpExchange exchange, String code, String text) throws IOException {
		send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>" + code
				+ "</faultcode><faultstring>" + escape(text) + "</faultstring></soap:Fault>"));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
