/*
 * Logs in through JAAS under the application name IntentOperations, answering the name and
 * password callbacks with fixed values, then runs a series of Operations calls as the logged-in
 * Subject and prints each result. Inside the privileged action it creates a folder under a root
 * attachment, creates a typed document, copies it into the folder under another class, and runs a
 * store query. The login has to come before doAs, because Operations looks up its content engine
 * session through the current Subject. Logout follows once the action returns.
 */
import filenet.vw.api.VWAttachment;

import intent.operations.Operations;

import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;

/**
 * Does the host's part: logs in through the JAAS configuration named by
 * java.security.auth.login.config, then calls Operations inside Subject.doAs and prints the results.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// The handler fills only name and password callbacks; any other callback type the
		// configured login module asks for is left untouched.
		LoginContext login = new LoginContext("IntentOperations", new CallbackHandler() {
			public void handle(Callback[] callbacks) {
				for (int i = 0; i < callbacks.length; i++) {
					if (callbacks[i] instanceof NameCallback) {
						((NameCallback) callbacks[i]).setName("workflow");
					} else if (callbacks[i] instanceof PasswordCallback) {
						((PasswordCallback) callbacks[i]).setPassword("secret".toCharArray());
					}
				}
			}
		});
		login.login();
		Subject.doAs(login.getSubject(), new PrivilegedExceptionAction<Object>() {
			public Object run() throws Exception {
				Operations operations = new Operations();
				// createAndGetFolder takes its parent as an attachment, so the root is given in
				// the same pipe-separated string form the tests use for their store roots.
				VWAttachment root = new VWAttachment("Root|ExampleStore|2|3|/|");
				VWAttachment folder = operations.createAndGetFolder("Invoices", "Folder", root, "folder");
				System.out.println("Folder: " + folder);
				// Properties go as flat name, type, value triplets, six entries for two properties
				// here. The escaped \n in the content becomes a real line break in the stored
				// text, as ObjectOperationsTest checks.
				VWAttachment invoice = operations.createDocument("ExampleStore", "Invoice",
						new String[] {"DocumentTitle", "string", "Invoice 1", "Amount", "double", "120.5"},
						"invoice.txt", "text/plain", "Invoice 1\\nAmount: 120.5");
				System.out.println("Document: " + invoice);
				VWAttachment copy = operations.copyDocument(invoice, folder, "Archive");
				System.out.println("Copy: " + copy + ", class " + operations.getClassOfAttachment(copy));
				VWAttachment[] found = operations.getResults("ExampleStore", "Document",
						"SELECT Id FROM Document WHERE DocumentTitle = 'Invoice 1'");
				for (int i = 0; i < found.length; i++) {
					System.out.println("Found: " + found[i]);
				}
				return null;
			}
		});
		login.logout();
	}
}
