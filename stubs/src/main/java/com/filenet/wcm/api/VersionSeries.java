/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.util.ArrayList;

/** The checked-in versions of a document, oldest first, and its reservation if it is checked out. */
public class VersionSeries extends BaseObject {
	ArrayList versions = new ArrayList();
	Document reservation;

	VersionSeries(ObjectStore store) {
		super(store, ObjectFactory.newId(), "VersionSeries");
	}

	public int getObjectType() {
		return 1140;
	}

	public Document getCurrentVersion() {
		return versions.isEmpty() ? null : (Document) versions.get(versions.size() - 1);
	}

	public Document getReleasedVersion() {
		for (int i = versions.size() - 1; i >= 0; i--) {
			if (((Document) versions.get(i)).major) {
				return (Document) versions.get(i);
			}
		}
		return null;
	}

	public Document getReservation() {
		return reservation;
	}
}
