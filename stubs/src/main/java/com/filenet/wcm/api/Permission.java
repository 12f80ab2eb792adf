/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public class Permission {
	private int access;
	private int accessType;
	private String granteeName;
	private int granteeType;
	private int inheritableDepth;

	/**
	 * Only holds values; unlike the Content Engine, no stub call checks permissions.
	 */
	Permission(int access, int accessType, String granteeName, int granteeType) {
		this.access = access;
		this.accessType = accessType;
		this.granteeName = granteeName;
		this.granteeType = granteeType;
	}

	public String getGranteeName() {
		return granteeName;
	}

	public int getAccess() {
		return access;
	}

	public int getGranteeType() {
		return granteeType;
	}

	public int getInheritableDepth() {
		return inheritableDepth;
	}

	public void setInheritableDepth(int depth) {
		inheritableDepth = depth;
	}
}
