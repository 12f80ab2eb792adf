/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public interface VersionableObject {
	public void cancelCheckout();
}
