/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from what
 * com.fw.gps.util.WebServiceCaller uses.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Posts a SOAP 1.1 envelope to a URL over HTTP and reads the reply into the envelope.
 */
public class HttpTransportSE {

	private static final int TIMEOUT_MS = 20000;

	private final String url;

	/**
	 * Kept for callers that set it; this stand-in keeps no request or reply dumps.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends envelope.bodyOut with the given SOAPAction and sets envelope.bodyIn from the reply.
	 * A SOAP Fault, an HTTP error or a reply that cannot be read throws.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		envelope.bodyIn = null;
		byte[] request = envelope.writeRequest();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			int code = connection.getResponseCode();
			if (code >= 400) {
				// A fault comes with an error status; reading it throws with the fault text.
				String type = connection.getContentType();
				InputStream err = connection.getErrorStream();
				if (err != null) {
					try {
						if (type != null && type.contains("xml"))
							envelope.parseResponse(err);
					} finally {
						err.close();
					}
				}
				envelope.bodyIn = null;
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				envelope.parseResponse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
