/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.toolkit.util;

public class WcmException extends Exception {
	public WcmException(String source, String message) {
		super(message);
	}
}
