/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from what
 * com.fw.gps.util.WebServiceCaller uses.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Writes the request SoapObject as a SOAP 1.1 envelope and reads a reply into bodyIn.
 * With dotNet the properties are written in the method element's namespace (as .NET services
 * expect); without it they are unqualified.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/**
	 * The request as UTF-8 XML. Used by the transport.
	 */
	public byte[] writeRequest() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		String tag = dotNet ? request.name : "n0:" + request.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++)
			writeProperty(sb, request.names.get(i), request.values.get(i));
		sb.append("</").append(tag).append('>');
		sb.append("</soap:Body></soap:Envelope>");
		return sb.toString().getBytes(Charset.forName("UTF-8"));
	}

	private void writeProperty(StringBuilder sb, String name, Object value) {
		String type;
		String text;
		if (value == null) {
			sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			return;
		} else if (value instanceof String) {
			type = "xsd:string";
			text = (String) value;
		} else if (value instanceof Integer) {
			type = "xsd:int";
			text = value.toString();
		} else if (value instanceof Long) {
			type = "xsd:long";
			text = value.toString();
		} else if (value instanceof Boolean) {
			type = "xsd:boolean";
			text = value.toString();
		} else if (value instanceof byte[] && base64) {
			type = "xsd:base64Binary";
			text = java.util.Base64.getEncoder().encodeToString((byte[]) value);
		} else {
			throw new RuntimeException("cannot write property " + name + " of type "
					+ value.getClass().getName());
		}
		sb.append('<').append(name).append(" xsi:type=\"").append(type).append("\">")
				.append(escape(text)).append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/**
	 * Reads a reply envelope. The first element in the Body becomes bodyIn; a SOAP Fault or a
	 * reply that is not a SOAP envelope throws. Used by the transport.
	 */
	public void parseResponse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new IOException("cannot read the SOAP reply", e);
		} catch (SAXException e) {
			throw new IOException("the reply is not XML: " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		if (!ENV.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName()))
			throw new IOException("the reply is not a SOAP 1.1 envelope");
		Element body = null;
		for (Element e = firstElement(root); e != null; e = nextElement(e)) {
			if (ENV.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName()))
				body = e;
		}
		Element content = body == null ? null : firstElement(body);
		if (content == null)
			throw new IOException("the SOAP reply has an empty body");
		// A Fault throws here with its faultstring, while ksoap2 keeps a SoapFault in bodyIn and
		// throws it only when the response is read.
		if (ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
			String fault = "";
			for (Element e = firstElement(content); e != null; e = nextElement(e)) {
				if ("faultstring".equals(e.getLocalName()))
					fault = e.getTextContent();
			}
			throw new IOException("SOAP Fault: " + fault);
		}
		bodyIn = read(content);
	}

	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element e = firstElement(element); e != null; e = nextElement(e)) {
			Object value;
			if (firstElement(e) != null)
				value = read(e);
			else if ("true".equals(e.getAttributeNS(XSI, "nil")))
				value = null;
			else
				value = e.getTextContent();
			object.addProperty(e.getLocalName(), value);
		}
		return object;
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}
}
