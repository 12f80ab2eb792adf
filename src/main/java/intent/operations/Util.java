/*
 * Static helpers that link workflow attachments (VWAttachment) to Content Engine objects.
 * getIdFromAtt turns an attachment into an object id, resolving version series ids for document
 * type attachments. getBaseObjFromAtt maps the attachment type to an object type and fetches the
 * object, which getContent and getInputStreamFromAtt then read; getAttFromObj builds an attachment
 * from an object. Two static tables, filled once in the static block, map attachment types and
 * class names to object type numbers. Other helpers get the session from the JAAS Subject, build
 * property sets from string triplets, shorten LDAP names and build workplace content URLs.
 */
package intent.operations;

import com.filenet.wcm.api.BaseObject;
import com.filenet.wcm.api.Document;
import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.ObjectStore;
import com.filenet.wcm.api.Properties;
import com.filenet.wcm.api.Property;
import com.filenet.wcm.api.Session;
import com.filenet.wcm.api.TransportInputStream;
import com.filenet.wcm.api.VersionSeries;
import com.filenet.wcm.toolkit.util.WcmException;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;

import intent.operations.security.jaas.IntentOperationsPrincipal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.Principal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.security.auth.Subject;

public class Util {

	/**
	 * Keys are attachment types and values are object types; getContentEngineBaseType reads it
	 * forwards and getProcessEngineBaseType scans it backwards, so each value must stay unique.
	 */
	private static HashMap types = new HashMap();
	/**
	 * Holds the same three class name to type pairs that SecurityOperations builds for each
	 * instance.
	 */
	private static HashMap typesByName;


	static {		
		types.put(new Integer(3), new Integer(1));
		types.put(new Integer(2), new Integer(2));
		types.put(new Integer(6), new Integer(15));		
		typesByName = new HashMap();
		typesByName.put("Folder", new Integer(2));
		typesByName.put("Document", new Integer(1));
		typesByName.put("Custom", new Integer(15));
	}

	
	/**
	 * This returns the P8 session which CE operations will make use of
	 *
	 * @see com.filenet.wcm.api.Session
	 * @return Session
	 * @throws WcmException
	 */
	public static Session getSession() throws WcmException {
		// Looks for the session in the private credentials of the JAAS Subject bound to the
		// current access control context; without a Subject there is no set to look in.
		Subject subject = Subject.getSubject(AccessController.getContext());
		Set set = null;
		try {
			set = (subject == null) ? null : subject
					.getPrivateCredentials(Class
							.forName("intent.operations.security.jaas.IntentOperationsPrincipal")); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {			
			throw new WcmException(Util.class.getName(), e.getMessage());
		}
		// The set is null only when no Subject is bound to the current context.
		if (set == null) {
			throw new WcmException(Util.class.getName(),
					"Failed to find principal used for authentication with the content engine"); //$NON-NLS-1$
		} else {
			Iterator iterator = set.iterator();
			// Only the first credential is examined; if it is not an IntentOperationsPrincipal the
			// call fails even if a later one is.
			if (iterator != null && iterator.hasNext()) {
				Principal principal = (Principal) iterator.next();
				if (!(principal instanceof IntentOperationsPrincipal)) {
					throw new WcmException(Util.class.getName(),
							"Failed to find principal used for authentication with the content engine"); //$NON-NLS-1$
				}
				IntentOperationsPrincipal p8sysPrinc = (IntentOperationsPrincipal) principal;
				Session localSession = p8sysPrinc.getP8Session();

				return localSession;
			}
			// Couldn't find it, fail it
			throw new WcmException(Util.class.getName(),
					"Failed to find principal used for authentication with the content engine"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a three element array of file name, MIME type and the whole content as text, in that
	 * order; every failure is rethrown as a plain Exception that carries only the original
	 * message.
	 */
	public static String[] getContent(VWAttachment att, Session session)
			throws Exception {
		BaseObject bo = null;
		try {
			bo = Util.getBaseObjFromAtt(att, session);
			/* Simple call to remotely access the document's ID */
			bo.getId();
		} catch (Exception e) {
			String message = "Could not get BaseObject from VWAttachment. Original message: "
					+ e.getMessage();
			
			throw new Exception(message);
		}
		Document doc = null;
		// Only objects of type 1 are cast to Document; any other type throws.
		if (bo.getObjectType() == 1) {
			doc = (Document) bo;
			String[] content = new String[3];
			String message = "";
			try {
				TransportInputStream tis = doc.getContent();
				content[0] = tis.getFilename();
				content[1] = tis.getMimeType();
				content[2] = getStringFromInputStream(tis);
				return content;
			} catch (Exception e) {
				message = "Couldn't convert InputStream to String. Original message: "
						+ e.getMessage();
				throw new Exception(message);
			}
		} else {
			String message = "Attachment is not a document and therefore has no content. ";
			throw new Exception(message);
		}
	}

	/**
	 * Looks up the attachment type in the types table, so attachment type 3 gives 1; an unmapped
	 * type gives 0.
	 */
	public static int getContentEngineBaseType(
			VWAttachment attachment) {		
		Integer temp = new Integer(attachment.getType());
		if (types.containsKey(temp)) {
			temp = (Integer)types.get(temp);
			return temp.intValue();
		} else {
			return 0;
		}
	}
	
	/**
	 * Unknown or null names give 0.
	 */
	public static int getTypeByName(String name) {		
		if (typesByName.containsKey(name)) {
			Integer temp = (Integer)typesByName.get(name);
			return temp.intValue();
		} else {
			return 0;
		}
	}

	/**
	 * Reverse lookup that scans the table for the object type, so object type 15 gives attachment
	 * type 6; no match gives 0.
	 */
	public static int getProcessEngineBaseType(BaseObject target) {
		Set keys = types.keySet();
		Iterator keysIterator = keys.iterator();
		Integer tempKey;
		Integer tempValue;
		
		while (keysIterator.hasNext()) {
			tempKey = (Integer)keysIterator.next();
			tempValue = (Integer)types.get(tempKey);
			if (tempValue.equals(new Integer(target.getObjectType()))) {
				return tempKey.intValue();
			}
		}

		return 0;
	}

	
	
	public static String getUserorGroupName(String target) {
		if (target == null) {
			return "";
		}
		
		String shortName = "";
		// Matching and the built result use this lowercased copy, so a shortened name comes back
		// in lowercase while the early returns keep the original case.
		String transformedName = target.toLowerCase();
		
		//Test for Fully Qualified Name (FQN)
		if (transformedName.indexOf("@") >= 0) {
			return target;
		}

		//Test for full LDAP String
		StringBuffer result = new StringBuffer();
		StringTokenizer scanner = new StringTokenizer(transformedName, ",");
		// An empty string has no token and is returned as it is, like any name without cn=.
		String temp = scanner.hasMoreTokens() ? scanner.nextToken() : "";
		if (temp.indexOf("cn=") < 0) {
			return target;
		}
		// Drops the first three characters, which assumes cn= starts the first part; parts other
		// than dc= are skipped.
		result.append(temp.substring(3, temp.length()) + "@");
		while (scanner.hasMoreTokens()) {
			temp = scanner.nextToken();			
			if (temp.indexOf("dc=") >= 0) {
				// A dot goes before every dc= part but the first, so other parts add none.
				if (result.charAt(result.length() - 1) != '@') {
					result.append(".");
				}
				result.append(temp.substring(3, temp.length()));
			}
		}
		
		return result.toString();
	}



	/**
	 * Replaces each two character sequence of backslash and n with a real newline, searching again
	 * from the start after each replacement; a null str throws NullPointerException.
	 */
	public static String fixNewlines(String str) {

		int i;
		while ((i = str.indexOf("\\n")) != -1) {
			str = str.substring(0, i) + "\n" + str.substring(i + 2);
		}

		return str;
	}

	/**
	 * Takes flat (name, type, value) triplets, for example
	 * {"Title","string","Report","Pages","int","12"} gives a String property and an Integer
	 * property 12; type names are matched without regard to case, and parse errors from the value
	 * conversions are thrown on.
	 */
	public static Properties getPropertiesFromStringArr(String[] propArray,
			Session ceSession) throws Exception {
		Properties props = ObjectFactory.getProperties();

		// properties consist of triplets (name, dataType, value)
		if (propArray.length % 3 != 0) {
			throw new Exception(
					"Properties array count is not divisible by 3. Invalid number of elements.");
		}
		for (int i = 0; i < propArray.length; i += 3) {
			String propName = propArray[i];
			String dataType = propArray[i + 1].toUpperCase();
			String propValueStr = propArray[i + 2];
			Property prop = ObjectFactory.getProperty(propName);

			if (dataType.equals("BOOLEAN")) {
				// Any value other than "true" in any case becomes false.
				Boolean propValue = Boolean.valueOf(propValueStr);
				prop.setValue(propValue);
			} else if (dataType.equals("DATETIME") || dataType.equals("DATE")
					|| dataType.equals("TIME")) {
				Date propValue = new Date(propValueStr);
				prop.setValue(propValue);
			} else if (dataType.equals("DOUBLE") || dataType.equals("FLOAT")) {
				Double propValue = Double.valueOf(propValueStr);
				prop.setValue(propValue);
			} else if (dataType.equals("INTEGER") || dataType.equals("INT")) {
				Integer propValue = Integer.valueOf(propValueStr);
				prop.setValue(propValue);
			} else if (dataType.equals("OBJECT")) {
				// The value string is handed to the VWAttachment(String) constructor and the
				// object is fetched with ceSession.
				VWAttachment att = new VWAttachment(propValueStr);
				BaseObject bo = Util.getBaseObjFromAtt(att, ceSession);
				prop.setValue(bo);
			} else if (dataType.equals("STRING")) {
				prop.setValue(propValueStr);
			} else {
				String message = "Invalid data type [" + dataType + "] specified "
						+ "for property [" + propName + "]";
				throw new Exception(message);
			}
			
			props.add(prop);

		}
		return props;
	}

	/**
	 * Only attachments from library type 3 are accepted; the id is resolved first, then the
	 * attachment type is mapped to the object type for getObject.
	 */
	public static BaseObject getBaseObjFromAtt(VWAttachment objAtt,
			Session ceSession) throws Exception {
		String id = null;
		BaseObject bo = null;

		if (objAtt.getLibraryType() != 3) {
			String message = "Cannot convert object from non-CE repository. "
					+ "Specified was: " + objAtt.getLibraryType() + "vs. expected: "
					+ 3;
			throw new Exception(message);
		}

		id = getIdFromAtt(objAtt, ceSession);

		/* Map object type constants */
		int type;
		switch (objAtt.getType()) {
		case 1:
			type = 4;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 1;
			break;
		case 4:
			type = -100;
			break;
		case 6:
			type = 15;
			break;
		default:
			String message = "Cannot get BaseObject for VWAttachmentType "
					+ objAtt.getType();
			throw new Exception(message);
		}
		/* Try to get one; type 4 is the object store itself */
		try {
			ObjectStore os = ObjectFactory.getObjectStore(objAtt
					.getLibraryName(), ceSession);
			Object o;
			// Type 4 returns the object store itself cast to BaseObject, and the resolved id is
			// not used.
			if (type == 4) {
				o = os;
			} else {
				o = os.getObject(type, id);
			}
			bo = (BaseObject) o;

			return bo;
		} catch (Exception e) {
			String message = "Object store or object probably don't exist. Original message: "
					+ e.getMessage();

			throw new Exception(message);
		}
	}

	/**
	 * Type 3 and 4 attachments carry a version series id; every other type's id is returned as it
	 * stands.
	 */
	public static String getIdFromAtt(VWAttachment att, Session ceSession)
			throws Exception {
		String attId = att.getId();
		String osName = att.getLibraryName();
		String ver = att.getVersion();
		String id = null;

		if (att.getLibraryType() != 3) {
			String message = "Cannot convert object from non-CE repository. "
					+ "Specified was: " + att.getLibraryType() + "vs. expected: "
					+ 3;
			throw new Exception(message);
		}

		/* The attachment id is a version series id here; resolve the version id from it */
		switch (att.getType()) {
		case 3:
		case 4:
			ObjectStore os = ObjectFactory.getObjectStore(osName, ceSession);
			VersionSeries vs = (VersionSeries) os.getObject(
					1140, attId);
			// A null version gives the current version's id, "-1" gives the released version's id,
			// and any other string is taken as the document id itself.
			if (ver == null) {
				/* Current version */
				Document current = vs.getCurrentVersion();
				id = current.getId();
			} else if (ver.equals("-1")) {
				/* Released version */
				Document released = vs.getReleasedVersion();
				id = released.getId();
			} else {
				/* Explicit version */
				id = ver;
			}
			break;
			default:
			/* All other object types simply use their universal ID already set above */
			id = attId;
		}

		return id;
	}

	/**
	 * The bytes come from String.getBytes, which uses the platform default charset.
	 */
	public static TransportInputStream getInputStreamFromString(String str) {

		return new TransportInputStream(
				new ByteArrayInputStream(str.getBytes()));

	}

	/**
	 * Builds an attachment for an object; for type 3 and 4 attachments the id holds the version
	 * series id and the version holds the document's own id, so getIdFromAtt later returns that id
	 * through its explicit version branch.
	 */
	public static VWAttachment getAttFromObj(BaseObject obj)
			throws VWException {
		VWAttachment att = new VWAttachment();
		int attType = getVWTypeFromObjType(obj.getObjectType());
		// Attachments carry the object store name, so the object store id is turned into a name
		// here.
		String osName = getOSNameFromId(obj.getObjectStoreId(), obj
				.getSession());

		att.setAttachmentName(obj.getName());
		att.setLibraryName(osName);
		att.setLibraryType(3);
		att.setType(attType);

		if (attType == 3
				|| attType == 4) {
			/* The attachment id holds the Version Series ID */
			Document doc = (Document) obj;
			VersionSeries vs = doc.getVersionSeries();
			att.setId(vs.getId());
			att.setVersion(doc.getId());
		} else {
			att.setId(obj.getId());
		}
		return att;
	}

	/**
	 * Maps object types back to attachment types, the reverse of the switch in getBaseObjFromAtt;
	 * an unknown type gives 0.
	 */
	public static int getVWTypeFromObjType(int objType) {
		int attType;

		/* Map object type constants */
		switch (objType) {
		case -100:
			attType = 4;
			break;
		case 1:
			attType = 3;
			break;
		case 2:
			attType = 2;
			break;
		case 4:
			attType = 1;
			break;
		case 15:
			attType = 6;
			break;
		default:
			/* No matching type */
			attType = 0;
			break;
		}

		return attType;
	}

	public static String getOSNameFromId(String osId, Session ceSession) {
		ObjectStore os = ObjectFactory.getObjectStore(osId, ceSession);

		return os.getName();
	}

	/**
	 * Reads the whole content stream into memory before decoding, so the content size is bounded
	 * by heap space.
	 */
	public static String getStringFromInputStream(TransportInputStream tis)
			throws Exception {
		if (tis == null) {
			throw new Exception("TransportInputStream is null!");
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			InputStream in = tis.getContentStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				// The bytes are decoded with the default charset once they are all read, so a
				// multibyte character split across a 4096 byte boundary stays whole.
				out.write(b, 0, n);
			}
			in.close();
			return new String(out.toByteArray());
		}
	}

	/**
	 * Builds a workplace getContent URL; only the object store name is URL encoded, and the
	 * version rule of getIdFromAtt decides whether an explicit id is added.
	 */
	public static String getURLFromAtt(VWAttachment att, String workplaceUrl,
			Session ceSession) throws Exception {
		String url = workplaceUrl + "/getContent?"
				+ "objectStoreName=" + URLEncoder.encode(att.getLibraryName(), "UTF-8");
		String objectType = null;

		switch (att.getType()) {
		// Type 6 sets its object type and falls through into case 2, which keeps it and adds the
		// plain id; type 4 likewise falls through into case 3 as a search template.
		case 6:
			objectType = "customobject";
		case 2:
			if (objectType == null) {
				objectType = "folder";
			}
			url += "&id=" + att.getId();
			break;
			case 4:
				objectType = "searchtemplate";
		case 3:
			if (objectType == null) {
				objectType = "document";
			}
			/* The attachment id holds the Version Series ID */
			url += "&vsId=" + att.getId();
			
			// With version "-1" only vsId is sent, for example "...&vsId=<series
			// id>&objectType=document"; otherwise the resolved document id is added as well.
			if (att.getVersion() == null
					|| !att.getVersion().equals("-1")) {
				/* For the released version leave off the explicit version,
				* otherwise request a specific version */
				url += "&id=" + Util.getIdFromAtt(att, ceSession);
			}
			break;
			default:
				break;
		}
		url += "&objectType=" + objectType;

		return url;
	}

	/**
	 * Only attachment type 3 is accepted; the library type check and the object lookup happen in
	 * getBaseObjFromAtt.
	 */
	public static TransportInputStream getInputStreamFromAtt(VWAttachment att,
			Session ceSession) throws Exception {
		if (att.getType() != 3) {
			throw new Exception(
					"Cannot get TransportInputStream for VWAttachmentType of "
							+ att.getType());
		} else {
			Document doc = (Document) getBaseObjFromAtt(att, ceSession);
			return doc.getContent();
		}
	}
}
