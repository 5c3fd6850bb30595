/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from what
 * com.fw.gps.util.WebServiceCaller uses. Only SOAP 1.1 is supported.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the version and the body sent (bodyOut) and received (bodyIn).
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		if (version != VER11)
			throw new IllegalArgumentException("only SOAP 1.1 (VER11) is supported");
		this.version = version;
	}
}
