/*
 * Mutable pairing of a name string with a value string; both start null and accept any value.
 */
package com.fendarel.dlink.model.settings;

public class NameValuePair {
	private String name;
	private String value;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
