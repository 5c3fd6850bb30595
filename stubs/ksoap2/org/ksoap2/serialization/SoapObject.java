/*
 * Stand-in for the ksoap2 library (org.ksoap2), written for this project from what
 * com.fw.gps.util.WebServiceCaller uses.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with a namespace, a name and named properties kept in the order they were added.
 * A request is one of these (the method element); a parsed reply is one too, whose properties
 * are Strings (leaf elements) or nested SoapObjects.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * The first property with this name. A missing name throws, as the caller expects a value.
	 */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0)
			throw new RuntimeException("no property " + name + " in " + this.name);
		return values.get(i);
	}
}
