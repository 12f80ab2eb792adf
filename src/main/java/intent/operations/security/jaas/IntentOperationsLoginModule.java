/*
 * Authenticates a user against the FileNet Content Engine as a JAAS login module. The login
 * context must call initialize first, then login, and then commit, or abort if the overall login
 * fails. login takes the name and password from the shared state, or asks the callback handler
 * when no name is there, and opens a session with them. commit wraps the name and session in a
 * principal and adds it to the subject's private credentials. logout removes that principal and
 * clears the module's fields.
 */
package intent.operations.security.jaas;

import com.filenet.wcm.api.ObjectFactory;
import com.filenet.wcm.api.Session;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class IntentOperationsLoginModule implements LoginModule {

	private Subject subject;
	private Map options;
	@SuppressWarnings("unchecked")
	private Map state;
	/**
	 * Set only by a successful login; commit and abort read null here as meaning login failed or
	 * never ran.
	 */
	private Session session;
	private String username;
	private IntentOperationsPrincipal principal;
	private CallbackHandler handler;

	/**
	 * Returns false when login never produced a session, so this module is ignored in the overall
	 * outcome. Otherwise it clears the module as logout does, taking out a principal that commit
	 * already stored.
	 */
	public boolean abort() throws LoginException {
		if (session == null) {
			return false;
		} else {
			logout();
		}

		return true;
	}

	/**
	 * Returns false when login produced no session. The principal goes into the private
	 * credentials rather than the principal set, and the contains check keeps an equal principal
	 * from being added twice.
	 */
	public boolean commit() throws LoginException {
		if (session == null) {
			return false;
		} else {
			principal = new IntentOperationsPrincipal(username, session);
			if (!subject.getPrivateCredentials().contains(principal)) {
				subject.getPrivateCredentials().add(principal);
			}
		}
		return true;
	}

	public boolean login() throws LoginException {
		String appId = (String) options.get("appId");
		String domain = (String) options.get("domain");
		String credtag = (String) options.get("credTag");
		// Credentials left in the shared state by an earlier module are reused, and the handler is
		// asked only when the name is missing.
		username = (String) state.get("javax.security.auth.login.name");
		String password = (String) state.get("javax.security.auth.login.password");

		// Checked before the shared state is consulted, so a missing handler fails even when the
		// credentials are already present.
		if (handler == null) {
			throw new LoginException("Error: no CallbackHandler available to get authentication information");
		}

		// No credentials in the shared state yet: ask the callback handler for them
		if (username == null) {
			Callback[] callbacks = new Callback[3];
			callbacks[0] = new TextOutputCallback(TextOutputCallback.INFORMATION, "FileNET Content Engine Authentication From IntentOperations");
			callbacks[1] = new NameCallback("user name:");
			callbacks[2] = new PasswordCallback("password:", false);

			try {
				System.out.println("here");
				handler.handle(callbacks);

				username = ((NameCallback) callbacks[1]).getName();

				char[] passwordChars = ((PasswordCallback) callbacks[2]).getPassword();
				// A null password is kept as null and then causes the exception at the end of
				// login.
				if (passwordChars != null) {
					password = new String(passwordChars);
				} else {
					password = null;
				}
				((PasswordCallback) callbacks[2]).clearPassword();

				// Written back so that other modules sharing this state can reuse the same
				// credentials.
				state.put("javax.security.auth.login.name", username);
				state.put("javax.security.auth.login.password", password);
			} catch (IOException ioException) {
				throw new LoginException(ioException.toString());
			} catch (UnsupportedCallbackException unsupportedCallbackException) {
				throw new LoginException("Error: no CallbackHandler available to get authentication information");
			}

		}

		// For example, a name in the shared state with no password fails here, because the handler
		// is never asked in that case.
		if (username != null && password != null) {
			// These defaults apply only when the module's options omit them.
			if (appId == null) {
				appId = "IntentOperations";
			}
			if (credtag == null) {
				credtag = "Clear";
			}

			try {
				this.session = ObjectFactory.getSession(appId, credtag, username, password);
			} catch (Exception e) {
				session = null;
				throw new LoginException(e.getMessage());
			}

			return (session != null);
		} else {
			throw new LoginException("IntentOperatios Login: Username and password needed for authentication");
		}

	}

	public boolean logout() throws LoginException {
		// Must run before subject is cleared below; a module that never committed, or a second
		// logout, has nothing to remove.
		if (subject != null && principal != null) {
			subject.getPrivateCredentials().remove(principal);
		}
		subject = null;
		options = null;
		state = null;
		session = null;
		username = null;
		principal = null;
		return true;
	}

	/**
	 * Stores references only; login reads the options and the shared state through these fields
	 * later.
	 */
	@SuppressWarnings("unchecked")
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.options = options;
		this.state = sharedState;
		this.handler = callbackHandler;
	}
}
