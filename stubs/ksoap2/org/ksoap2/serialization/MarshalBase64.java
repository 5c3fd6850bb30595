/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from what
 * com.fw.gps.util.WebServiceCaller uses.
 */
package org.ksoap2.serialization;

/**
 * Lets an envelope write byte[] properties, as xsd:base64Binary.
 */
public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
