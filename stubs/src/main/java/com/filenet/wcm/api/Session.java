/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the server's sign-in: there is no user directory, but a session without a user
 * name or a password is refused by verify() and by every call made with it.
 */
public class Session {
	public static final String DEFAULT = "Default";

	private String user;
	private String password;
	private java.util.Properties configuration = new java.util.Properties();

	Session(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setConfiguration(InputStream in) throws IOException {
		configuration.load(in);
	}

	public void verify() {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			throw new SecurityException("Session refused: a user name and a password are needed");
		}
	}
}
