/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ObjectStore {
	private String name;
	private String id = ObjectFactory.newId();
	Session session;
	LinkedHashMap objects = new LinkedHashMap();
	private Folder root;

	ObjectStore(String name) {
		this.name = name;
		root = (Folder) add(new Folder(this, "Folder", "/", null), null, null);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Types: 1 document (a version), 2 folder (by id or by path such as "/A/B"), 15 custom object,
	 * 25 class description (by id or symbolic name, which are the same), 1140 version series.
	 */
	public BaseObject getObject(int type, String id) {
		BaseObject object;
		if (type == 25 && id != null) {
			object = new ClassDescription(this, id);
		} else if (type == 2 && id != null && id.startsWith("/")) {
			Folder folder = root;
			StringTokenizer names = new StringTokenizer(id, "/");
			while (folder != null && names.hasMoreTokens()) {
				folder = folder.getSubFolder(names.nextToken());
			}
			object = folder;
		} else {
			object = (BaseObject) objects.get(id);
		}
		if (object == null || object.getObjectType() != type) {
			throw new IllegalArgumentException("No object of type " + type + " with id " + id + " in " + name);
		}
		return object;
	}

	/** Makes a document: the reservation of a new version series, without content. */
	public BaseObject createObject(String className, Properties props, Permissions perms) {
		VersionSeries series = (VersionSeries) add(new VersionSeries(this), null, null);
		series.reservation = new Document(this, className, series);
		return add(series.reservation, props, perms);
	}

	public BaseObject createAndFileObject(String className, Properties props, Permissions perms, Folder folder) {
		CustomObject object = (CustomObject) add(new CustomObject(this, className), props, perms);
		object.file(folder, false);
		return object;
	}

	BaseObject add(BaseObject object, Properties props, Permissions perms) {
		objects.put(object.getId(), object);
		if (props != null) {
			object.setProperties(props);
		}
		if (perms != null) {
			object.setPermissions(perms);
		}
		return object;
	}
}
