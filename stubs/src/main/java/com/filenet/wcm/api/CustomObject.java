/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public class CustomObject extends BaseObject implements ContainableObject {
	CustomObject(ObjectStore store, String classId) {
		super(store, ObjectFactory.newId(), classId);
	}

	public int getObjectType() {
		return 15;
	}
}
