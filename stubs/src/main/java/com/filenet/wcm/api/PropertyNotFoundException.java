/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import com.filenet.wcm.toolkit.util.WcmException;

public class PropertyNotFoundException extends WcmException {
	PropertyNotFoundException(String source, String name) {
		super(source, "Property not found: " + name);
	}
}
