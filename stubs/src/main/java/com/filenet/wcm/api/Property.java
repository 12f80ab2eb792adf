/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public class Property {
	String name;
	Object value;

	Property(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
