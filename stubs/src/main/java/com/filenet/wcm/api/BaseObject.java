/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/** What every object of a store has: id, class, properties, permissions, filing in folders. */
public abstract class BaseObject implements WriteableMetadataObject, WriteableSecurityObject, GettableObject {
	ObjectStore store;
	private String id;
	String classId;
	HashMap properties = new HashMap();
	Permissions permissions = new Permissions();

	BaseObject(ObjectStore store, String id, String classId) {
		this.store = store;
		this.id = id;
		this.classId = classId;
	}

	public abstract int getObjectType();

	public String getId() {
		return id;
	}

	/** Classes have no schema here: a class's id is its symbolic name. */
	public String getClassId() {
		return classId;
	}

	public String getObjectStoreId() {
		return store.getId();
	}

	/**
	 * This stub ignores appId and credTag. It also sets no user or password beyond what verify()
	 * checks.
	 */
	public Session getSession() {
		return store.session;
	}

	public String getName() {
		return id;
	}

	/** An object held in a property reads as its id. */
	public String toString() {
		return id;
	}

	public Object getPropertyValue(String name) throws PropertyNotFoundException {
		if (name.equals("ClassDescription")) {
			return new ClassDescription(store, classId);
		}
		if (!properties.containsKey(name)) {
			throw new PropertyNotFoundException(getClass().getName(), name);
		}
		return properties.get(name);
	}

	public String getPropertyStringValue(String name) throws PropertyNotFoundException {
		Object value = getPropertyValue(name);
		return (value == null) ? null : value.toString();
	}

	public boolean getPropertyBooleanValue(String name) throws PropertyNotFoundException {
		return ((Boolean) getPropertyValue(name)).booleanValue();
	}

	public Values getPropertyValuesValue(String name) throws PropertyNotFoundException {
		return (Values) getPropertyValue(name);
	}

	public Properties getProperties(String[] names) {
		Properties result = new Properties();
		for (int i = 0; i < names.length; i++) {
			Property property = new Property(names[i]);
			property.setValue(properties.get(names[i]));
			result.add(property);
		}
		return result;
	}

	public void setProperties(Properties props) {
		for (int i = 0; i < props.size(); i++) {
			Property property = (Property) props.get(i);
			properties.put(property.name, property.value);
		}
	}

	public Permissions getPermissions() {
		Permissions result = new Permissions();
		result.addAll(permissions);
		return result;
	}

	public void setPermissions(Permissions perms) {
		permissions = new Permissions();
		permissions.addAll(perms);
	}

	public void changeClass(String newClass, Properties props, Permissions perms) {
		// This stub changes only the class id and ignores the properties and permissions, which
		// the Content Engine applies with the new class.
		classId = newClass;
	}

	/** The objects are the store's own, so there is nothing to read again. */
	public void refresh() {
	}

	public void delete() {
		Iterator containers = getContainers().iterator();
		while (containers.hasNext()) {
			unfile((Folder) containers.next());
		}
		store.objects.remove(id);
	}

	/** What a folder holds when this object is filed: a document files its version series. */
	BaseObject filed() {
		return this;
	}

	public void file(Folder folder, boolean flag) {
		file(folder, flag, getName());
	}

	public void file(Folder folder, boolean flag, String containmentName) {
		folder.names.add(containmentName);
		folder.targets.add(filed());
	}

	public void unfile(Folder folder) {
		int i;
		while ((i = folder.targets.indexOf(filed())) >= 0) {
			folder.targets.remove(i);
			folder.names.remove(i);
		}
	}

	public String[] getContainmentNames(Folder folder) {
		ArrayList names = new ArrayList();
		for (int i = 0; i < folder.targets.size(); i++) {
			if (folder.targets.get(i) == filed()) {
				names.add(folder.names.get(i));
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	public Folders getContainers() {
		Folders containers = new Folders();
		Iterator iterator = store.objects.values().iterator();
		while (iterator.hasNext()) {
			Object object = iterator.next();
			if (object instanceof Folder && ((Folder) object).targets.contains(filed())) {
				containers.add(object);
			}
		}
		return containers;
	}
}
