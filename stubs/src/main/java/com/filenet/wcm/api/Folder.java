/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.util.ArrayList;
import java.util.Iterator;

/** Holds its subfolders and the objects filed in it, each under a containment name. */
public class Folder extends BaseObject {
	private String name;
	private Folder parent;
	ArrayList names = new ArrayList();
	ArrayList targets = new ArrayList();

	Folder(ObjectStore store, String classId, String name, Folder parent) {
		super(store, ObjectFactory.newId(), classId);
		this.name = name;
		this.parent = parent;
	}

	public int getObjectType() {
		return 2;
	}

	public String getName() {
		return name;
	}

	public Folder addSubFolder(String name, String classId, Properties props, Permissions perms) {
		return (Folder) store.add(new Folder(store, classId, name, this), props, perms);
	}

	/** The subfolders, then the filed objects; a filed version series shows its current version. */
	public BaseObjects getContainees() {
		BaseObjects containees = new BaseObjects();
		Iterator iterator = store.objects.values().iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object instanceof Folder && ((Folder) object).parent == this) {
				containees.add(object);
			}
		}
		for (int i = 0; i < targets.size(); i++) {
			Object target = targets.get(i);
			if (target instanceof VersionSeries) {
				target = ((VersionSeries) target).getCurrentVersion();
			}
			if (target != null) {
				containees.add(target);
			}
		}
		return containees;
	}

	Folder getSubFolder(String name) {
		Iterator iterator = getContainees().iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object instanceof Folder && ((Folder) object).name.equals(name)) {
				return (Folder) object;
			}
		}
		return null;
	}

	public void move(Folder folder) {
		parent = folder;
	}
}
