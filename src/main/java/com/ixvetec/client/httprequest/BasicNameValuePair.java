/*
 * Mutable name and value string pair that works as an HTTP parameter through Apache's
 * NameValuePair, can be serialized, and is ordered by name alone.
 */
package com.ixvetec.client.httprequest;

import java.io.Serializable;

import org.apache.http.NameValuePair;

public class BasicNameValuePair implements Serializable, Comparable<BasicNameValuePair>, NameValuePair {

	private static final long serialVersionUID = -3632277711613066857L;

	public String toString() {
		return "BasicNameValuePair [name=" + name + ", value=" + value + "]";
	}

	String name;
	String value;
	
	public BasicNameValuePair(String key, String value) {
		this.name = key;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}
	
	public void setName(String key) {
		this.name = key;
	}

	@Override
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(BasicNameValuePair another) {
		// Case-sensitive name comparison; pairs with the same name rank equal whatever their
		// values, and a null name on either side throws NullPointerException.
		return this.name.compareTo(another.name);
	}

}
