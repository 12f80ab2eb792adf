/*
 * Checks the permission methods of Operations by reading the stored object's permission list back
 * after each change. The helper renders each entry as grantee, access value, grantee type and
 * inheritable depth, joined by spaces, so one string comparison covers the whole list.
 */
package intent.operations;

import static org.junit.Assert.assertEquals;

import com.filenet.wcm.api.Permission;
import com.filenet.wcm.api.Permissions;
import com.filenet.wcm.api.ReadableSecurityObject;

import filenet.vw.api.VWAttachment;

import org.junit.Test;

public class SecurityOperationsTest extends HostTestCase {

	/** Each entry as grantee:access:granteeType:depth. */
	static String permissions(VWAttachment attachment) throws Exception {
		Permissions list = ((ReadableSecurityObject) object(attachment)).getPermissions();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Permission p = (Permission) list.get(i);
			result.append(p.getGranteeName() + ":" + p.getAccess() + ":" + p.getGranteeType() + ":" + p.getInheritableDepth() + " ");
		}
		return result.toString().trim();
	}

	@Test
	public void grantsReplacesAndRemovesPermissions() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment document = document("Secured", "Document", "x");
				operations.setFullControl(document, "ann", "Document");
				// Full control for a name that differs only in case replaces the earlier entry
				// rather than adding one, and the later spelling is kept.
				operations.setFullControl(document, "ANN", "Document");
				assertEquals("ANN:999415:2000:0", permissions(document));
				// The access list may mix right names and numeric values separated by commas, and
				// a new grant for the same name replaces the full-control entry.
				operations.setPermissions(document, "Ann", "Document", "READ,128", "Group");
				assertEquals("Ann:131201:2001:0", permissions(document));
				// An unrecognised grantee type or class name leaves the permissions as they were.
				operations.setPermissions(document, "ann", "Document", "READ", "Robot");
				operations.setPermissions(document, "ann", "Unknown", "READ", "User");
				assertEquals("Ann:131201:2001:0", permissions(document));
				operations.setPermissionsDepth(document, "bob", "Document", "WRITE_DEFAULT,MAJOR_VERSION_DOCUMENT", 2, "User");
				assertEquals("Ann:131201:2001:0 bob:132567:2000:2", permissions(document));
				// Removal matches the grantee name regardless of case, so it removes the Ann
				// entry.
				operations.removePermissions(document, "ann", "Document");
				assertEquals("bob:132567:2000:2", permissions(document));

				VWAttachment folder = newFolder("Secured");
				// setFolderControl takes no class name and yields the same entry as full control.
				operations.setFolderControl(folder, "ann");
				assertEquals("ann:999415:2000:0", permissions(folder));
				VWAttachment custom = operations.createCustomObject(folder, "Claim", null);
				operations.setFullControl(custom, "ann", "Custom");
				assertEquals("ann:999415:2000:0", permissions(custom));
			}
		});
	}
}
