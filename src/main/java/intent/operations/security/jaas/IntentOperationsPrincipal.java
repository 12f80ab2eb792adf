/*
 * Pairs a user name with the Content Engine session that the login module opened for that user.
 * Equality needs both the name and the session to match.
 */
package intent.operations.security.jaas;

import com.filenet.wcm.api.Session;

import java.security.Principal;

public class IntentOperationsPrincipal implements Principal {

	private String username;
	private Session p8Session;

	public IntentOperationsPrincipal(String username, Session targetSession) {
		this.username = username;
		this.p8Session = targetSession;
	}

	public String getName() {
		return this.username;
	}

	public Session getP8Session() {
		return this.p8Session;
	}

	public boolean equals(Object target) {

		if (!(target instanceof IntentOperationsPrincipal)) {
			return false;
		}

		IntentOperationsPrincipal targetConverted = (IntentOperationsPrincipal) target;

		// Two principals for the same user but different sessions are unequal, so each can be kept
		// as a separate credential.
		return (this.getName().equals(targetConverted.getName())) && (this.getP8Session().equals(targetConverted.getP8Session()));
	}

	/**
	 * Equal principals have the same name, so they hash alike.
	 */
	public int hashCode() {
		return this.getName().hashCode();
	}
}
