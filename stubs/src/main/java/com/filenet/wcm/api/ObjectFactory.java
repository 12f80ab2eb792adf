/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/** Entry point of the engine, which keeps its object stores in memory, one engine per JVM. */
public class ObjectFactory {
	private static HashMap stores = new HashMap();

	static String newId() {
		return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
	}

	public static Session getSession(String appId, String credTag, String user, String password) {
		return new Session(user, password);
	}

	/** The store of that id, or of that name, made empty on first use. */
	public static synchronized ObjectStore getObjectStore(String nameOrId, Session session) {
		session.verify();
		ObjectStore store = (ObjectStore) stores.get(nameOrId);
		Iterator iterator = stores.values().iterator();
		while (store == null && iterator.hasNext()) {
			ObjectStore temp = (ObjectStore) iterator.next();
			if (temp.getId().equals(nameOrId)) {
				store = temp;
			}
		}
		// Unknown names make a new empty store here; the Content Engine opens only existing
		// stores.
		if (store == null) {
			store = new ObjectStore(nameOrId);
			stores.put(nameOrId, store);
		}
		store.session = session;
		return store;
	}

	public static Search getSearch(Session session) {
		return new Search(session);
	}

	public static Properties getProperties() {
		return new Properties();
	}

	public static Property getProperty(String name) {
		return new Property(name);
	}

	public static Values getValues() {
		return new Values();
	}

	public static Value getValue() {
		return new Value();
	}

	public static Permission getPermission(int access, int accessType, String granteeName, int granteeType) {
		return new Permission(access, accessType, granteeName, granteeType);
	}
}
