/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

/** A class by its symbolic name, which is also its id and its display name. */
public class ClassDescription extends BaseObject {
	ClassDescription(ObjectStore store, String symbolicName) {
		super(store, symbolicName, "ClassDefinition");
		properties.put("SymbolicName", symbolicName);
		properties.put("DisplayName", symbolicName);
	}

	public int getObjectType() {
		return 25;
	}
}
