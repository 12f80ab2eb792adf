/*
 * Supplies the shared setup for the Operations tests. It builds a JAAS login from an in-memory
 * configuration, runs a job as the logged-in Subject, and offers shortcuts that create folders and
 * documents in TestStore and read stored objects back. host logs in as workflow, runs the job
 * inside Subject.doAs and then logs out, so every Operations call made in a job sees the Subject's
 * credentials. Each test instance holds its own Operations object, and the read helpers go through
 * Util with the session Util finds for the current Subject.
 */
package intent.operations;

import com.filenet.wcm.api.BaseObject;
import com.filenet.wcm.api.Folder;

import filenet.vw.api.VWAttachment;

import intent.operations.security.jaas.IntentOperationsLoginModule;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

/**
 * Does the host's part for the tests: a JAAS login through IntentOperationsLoginModule, then the
 * job inside Subject.doAs, against the stand-in engine in stubs/.
 */
public abstract class HostTestCase {
	static final String STORE = "TestStore";

	Operations operations = new Operations();

	interface Job {
		void run() throws Exception;
	}

	/**
	 * Builds a context with no extra module and logs in at once; a refused login throws
	 * LoginException before any context is returned.
	 */
	static LoginContext login(String user, String password) throws Exception {
		LoginContext context = context(user, password, null);
		context.login();
		return context;
	}

	/** A login context for IntentOperationsLoginModule, followed by the other module when there is one, both required. */
	static LoginContext context(final String user, final String password, final Class other) throws Exception {
		// The configuration ignores the requested name. It returns IntentOperationsLoginModule
		// first, then the other module when one is given. Both are REQUIRED, so the login fails if
		// either one fails.
		Configuration configuration = new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				AppConfigurationEntry ours = new AppConfigurationEntry(IntentOperationsLoginModule.class.getName(),
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap());
				return (other == null) ? new AppConfigurationEntry[] {ours} : new AppConfigurationEntry[] {ours,
						new AppConfigurationEntry(other.getName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap())};
			}
		};
		// The handler picks callbacks by position, so it relies on the login module passing the
		// name callback at index 1 and the password callback at index 2. A null password leaves
		// the password callback unset, which LoginTest expects to be refused.
		return new LoginContext("IntentOperations", new Subject(), new CallbackHandler() {
			public void handle(Callback[] callbacks) {
				((NameCallback) callbacks[1]).setName(user);
				if (password != null) {
					((PasswordCallback) callbacks[2]).setPassword(password.toCharArray());
				}
			}
		}, configuration);
	}

	/**
	 * Unwraps PrivilegedActionException so that tests see the exception the action threw, such as
	 * a WcmException, rather than the wrapper.
	 */
	static Object doAs(Subject subject, PrivilegedExceptionAction action) throws Exception {
		try {
			return Subject.doAs(subject, action);
		} catch (PrivilegedActionException e) {
			throw e.getException();
		}
	}

	static void host(final Job job) throws Exception {
		LoginContext context = login("workflow", "secret");
		doAs(context.getSubject(), new PrivilegedExceptionAction() {
			public Object run() throws Exception {
				job.run();
				return null;
			}
		});
		context.logout();
	}

	static BaseObject object(VWAttachment attachment) throws Exception {
		return Util.getBaseObjFromAtt(attachment, Util.getSession());
	}

	/**
	 * Passes only if looking the object up throws. The AssertionError raised when the lookup
	 * succeeds is an Error, not an Exception, so the catch does not swallow it.
	 */
	static void assertGone(VWAttachment attachment) {
		try {
			object(attachment);
			throw new AssertionError("still there: " + attachment);
		} catch (Exception expected) {
		}
	}

	/**
	 * Creates a folder of class Folder at the store root; the parent is given in pipe-separated
	 * attachment form with "/" as its identifier.
	 */
	VWAttachment newFolder(String name) {
		return operations.createAndGetFolder(name, "Folder", new VWAttachment("|" + STORE + "|2|3|/|"), null);
	}

	/**
	 * The title becomes both DocumentTitle and the file name plus .txt, so a document titled Scan
	 * holds content named Scan.txt, as MailTest checks.
	 */
	VWAttachment document(String title, String className, String content) throws Exception {
		return operations.createDocument(STORE, className, new String[] {"DocumentTitle", "string", title}, title + ".txt",
				"text/plain", content);
	}

	/**
	 * The result is a three-element array of file name, MIME type and text, the order the tests
	 * compare against.
	 */
	static String[] content(VWAttachment document) throws Exception {
		return Util.getContent(document, Util.getSession());
	}

	/** The names of what a folder holds, in order. */
	static String names(VWAttachment folder) throws Exception {
		// ArrayList.toString renders the names as [A, B], the exact text tests compare with; an
		// empty folder gives [].
		ArrayList names = new ArrayList();
		Iterator iterator = ((Folder) object(folder)).getContainees().iterator();
		while (iterator.hasNext()) {
			names.add(((BaseObject) iterator.next()).getName());
		}
		return names.toString();
	}
}
