/*
 * Edits the permission list of the Content Engine object that a workflow attachment points to,
 * using the session given to the constructor. Every method reads the object's current Permissions,
 * drops each entry whose grantee name matches the target name ignoring case, may append one new
 * Permission, and writes the list back through a second fetch of the same object. Apart from
 * setFolderControl, which treats the attachment id as a folder id, each method resolves the id
 * through Util.getIdFromAtt and the object type from the class name. Access masks and grantee
 * types come from lookup tables built in the constructor.
 */
package intent.operations;

import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.ObjectStore;
import com.filenet.wcm.api.Permission;
import com.filenet.wcm.api.Permissions;
import com.filenet.wcm.api.ReadableSecurityObject;
import com.filenet.wcm.api.Session;
import com.filenet.wcm.api.WriteableSecurityObject;

import filenet.vw.api.VWAttachment;

import java.util.HashMap;
import java.util.LinkedList;

public class SecurityOperations {

	/**
	 * Used for every object store lookup and for the id lookup in Util.getIdFromAtt.
	 */
	private Session session;
	/**
	 * Maps the class names "Folder", "Document" and "Custom" to the type numbers given to
	 * ObjectStore.getObject; a class not in this map makes a method return without writing
	 * anything.
	 */
	private HashMap types;
	/**
	 * Named access masks that setPermissions and setPermissionsDepth OR together; a name not found
	 * here is parsed as a decimal number instead.
	 */
	private HashMap securityLevelsMap;
	/**
	 * Maps "User" and "Group" to the grantee type passed to ObjectFactory.getPermission.
	 */
	private HashMap typesUsers;

	public SecurityOperations(Session session) {
		this.session = session;

		types = new HashMap();
		types.put("Folder", new Integer(2));
		types.put("Document", new Integer(1));
		types.put("Custom", new Integer(15));
		
		/* Named access levels */
		securityLevelsMap = new HashMap();
		securityLevelsMap.put("FULL_CONTROL", new Integer(999415));
		securityLevelsMap.put("READ", new Integer(131073));
		securityLevelsMap.put("VIEW", new Integer(131201));
		securityLevelsMap.put("WRITE_DEFAULT", new Integer(131331));
		securityLevelsMap.put("MAJOR_VERSION_DOCUMENT", new Integer(132567));
		securityLevelsMap.put("MINOR_VERSION_DOCUMENT", new Integer(132563));
		
		typesUsers = new HashMap();
		typesUsers.put("User", new Integer(2000));
		typesUsers.put("Group", new Integer(2001));
	}

	/**
	 * Removes every entry for targetName and saves the shorter list; nothing is added.
	 */
	public void removePermissions(VWAttachment targetObject,
			java.lang.String targetName, java.lang.String objectClass) {
		Integer type = (Integer) types.get(objectClass);

		// If the id lookup throws, the failure is thrown on to the caller.
		String objectId = null;
		try {
			objectId = Util.getIdFromAtt(targetObject, session);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		// The class check comes after the id lookup, so an unknown class can still throw from the
		// lookup, and otherwise returns with the permissions unchanged.
		if (type == null)
			return;

		// the read object
		ObjectStore objectStore = ObjectFactory
				.getObjectStore(targetObject.getLibraryName(), session);
		ReadableSecurityObject readObject = (ReadableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		// The list comes from the read object; the write goes through a second getObject call cast
		// to WriteableSecurityObject.
		Permissions list = readObject.getPermissions();

		// the permissions to remove
		LinkedList toBeRemoved = new LinkedList();
		// Matches are only collected inside the loop and removed afterwards with one removeAll, so
		// the size taken here stays valid for every index.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Permission temp = (Permission) list.get(i);
			if (temp.getGranteeName().equalsIgnoreCase(targetName)) {
				toBeRemoved.add(temp);
			}
		}

		// remove permission list
		list.removeAll(toBeRemoved);
		WriteableSecurityObject writeObject = (WriteableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		writeObject.setPermissions(list);

	}

	/**
	 * Replaces all entries for targetName with a single entry; the mask literal equals the
	 * FULL_CONTROL entry of securityLevelsMap and the grantee type literal equals the "User" entry
	 * of typesUsers.
	 */
	public void setFullControl(VWAttachment targetObject,
			java.lang.String targetName, java.lang.String objectClass) {
		Integer type = (Integer) types.get(objectClass);

		String objectId = "";
		try {
			objectId = Util.getIdFromAtt(targetObject, session);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		if (type == null)
			return;

		// the read object
		ObjectStore objectStore = ObjectFactory
				.getObjectStore(targetObject.getLibraryName(), session);
		ReadableSecurityObject readObject = (ReadableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		Permissions list = readObject.getPermissions();

		// the permissions to remove
		LinkedList toBeRemoved = new LinkedList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Permission temp = (Permission) list.get(i);
			if (temp.getGranteeName().equalsIgnoreCase(targetName)) {
				toBeRemoved.add(temp);
			}
		}

		// remove the items
		list.removeAll(toBeRemoved);

		// add the permissions
		Permission temp = ObjectFactory.getPermission(999415, 1, targetName,
				2000);
		// Because all matching entries were removed first, the saved list holds exactly one entry
		// for this grantee name.
		list.add(temp);

		WriteableSecurityObject writeObject = (WriteableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		writeObject.setPermissions(list);

	}

	/**
	 * Always uses type 2, the same number the "Folder" class maps to, and the attachment's own id,
	 * so there is no version lookup and no class check.
	 */
	public void setFolderControl(VWAttachment targetObject, String targetName) {
		Integer type = new Integer(2);

		ObjectStore objectStore = ObjectFactory
				.getObjectStore(targetObject.getLibraryName(), session);
		ReadableSecurityObject readObject = (ReadableSecurityObject) objectStore
				.getObject(type.intValue(), targetObject.getId());
		Permissions list = readObject.getPermissions();

		LinkedList toBeRemoved = new LinkedList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Permission temp = (Permission) list.get(i);
			if (temp.getGranteeName().equalsIgnoreCase(targetName)) {
				toBeRemoved.add(temp);
			}
		}
		
		// remove the items
		list.removeAll(toBeRemoved);
		
		// add permissions
		Permission temp = ObjectFactory.getPermission(999415, 1, targetName,
				2000);
		list.add(temp);

		WriteableSecurityObject writeObject = (WriteableSecurityObject) objectStore
				.getObject(type.intValue(), targetObject.getId());
		writeObject.setPermissions(list);

	}
	
	/**
	 * levels is a comma separated list whose tokens are either keys of securityLevelsMap or
	 * decimal integers, all ORed into a mask that starts at 1; for example "READ,4" gives 1 |
	 * 131073 | 4 = 131077.
	 */
	public void setPermissions(VWAttachment targetObject,
			java.lang.String targetName, java.lang.String objectClass, 
			java.lang.String levels, java.lang.String typeUser) {

		// Tokens are not trimmed, so " READ" misses the map and Integer.valueOf throws
		// NumberFormatException; an empty levels string yields one empty token and also throws,
		// before anything is read from the object store.
		String[] securityLevels = levels.split(",");
		int finalLevel = 1;
		for (int i = 0; i < securityLevels.length; i++) {
			String tempLevel = securityLevels[i];
			Integer tempValue = (Integer)securityLevelsMap.get(tempLevel);
			if (tempValue == null) {
				//Value
				finalLevel |= Integer.valueOf(tempLevel).intValue();
			} else {
				//String constant
				finalLevel |= tempValue.intValue();
			}
		}
		
		Integer type = (Integer) types.get(objectClass);

		String objectId = "";
		try {
			objectId = Util.getIdFromAtt(targetObject, session);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		if (type == null) {
			return;
		}
		
		// The read object
		ObjectStore objectStore = ObjectFactory
				.getObjectStore(targetObject.getLibraryName(), session);
		ReadableSecurityObject readObject = (ReadableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		Permissions list = readObject.getPermissions();

		//Remove items from permissions
		LinkedList toBeRemoved = new LinkedList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Permission temp = (Permission) list.get(i);
			if (temp.getGranteeName().equalsIgnoreCase(targetName)) {
				toBeRemoved.add(temp);
			}
		}
		list.removeAll(toBeRemoved);

		// An unknown typeUser returns here after the matching entries were removed from the
		// in-memory list but before the write, so the stored permissions stay as they were.
		Integer intTypeUser = (Integer)typesUsers.get(typeUser);
		if (intTypeUser == null) {
			return;
		}
		// add permissions
		Permission temp = ObjectFactory.getPermission(finalLevel, 1, targetName,
				intTypeUser.intValue());
		list.add(temp);

		WriteableSecurityObject writeObject = (WriteableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		writeObject.setPermissions(list);	
	}
	
	/**
	 * Works like setPermissions, but checks typeUser before parsing levels, so an unknown grantee
	 * type returns before any parsing or lookup, and it sets an inheritable depth on the new
	 * entry.
	 */
	public void setPermissionsDepth(VWAttachment targetObject,
			java.lang.String targetName, java.lang.String objectClass, 
			java.lang.String levels, int depth, java.lang.String typeUser) {

		String[] securityLevels = levels.split(",");
		int finalLevel = 1;

		Integer intTypeUser = (Integer)typesUsers.get(typeUser);
		if (intTypeUser == null) {
			return;
		}
		
		for (int i = 0; i < securityLevels.length; i++) {
			String tempLevel = securityLevels[i];
			Integer tempValue = (Integer)securityLevelsMap.get(tempLevel);
			if (tempValue == null) {
				//Value
				finalLevel |= Integer.valueOf(tempLevel).intValue();
			} else {
				//String constant
				finalLevel |= tempValue.intValue();
			}
		}
		
		Integer type = (Integer) types.get(objectClass);

		String objectId = null;
		try {
			objectId = Util.getIdFromAtt(targetObject, session);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		if (type == null) {
			return;
		}
		
		// The read object
		ObjectStore objectStore = ObjectFactory
				.getObjectStore(targetObject.getLibraryName(), session);
		ReadableSecurityObject readObject = (ReadableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		Permissions list = readObject.getPermissions();

		//Remove items from permissions
		LinkedList toBeRemoved = new LinkedList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Permission temp = (Permission) list.get(i);
			if (temp.getGranteeName().equalsIgnoreCase(targetName)) {
				toBeRemoved.add(temp);
			}
		}
		list.removeAll(toBeRemoved);

		// add permissions
		Permission temp = ObjectFactory.getPermission(finalLevel, 1, targetName,
				intTypeUser.intValue());
		// depth is passed on unchecked.
		temp.setInheritableDepth(depth);
		list.add(temp);

		WriteableSecurityObject writeObject = (WriteableSecurityObject) objectStore
				.getObject(type.intValue(), objectId);
		writeObject.setPermissions(list);
	}

}
