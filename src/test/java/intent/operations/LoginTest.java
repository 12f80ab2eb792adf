/*
 * Checks the JAAS login that Operations relies on. A successful login stores one
 * IntentOperationsPrincipal among the Subject's private credentials, and Util.getSession, run as
 * that Subject, returns the session the principal holds. The tests also check that a missing
 * password or principal is refused, that a login whose commit fails leaves no credentials behind,
 * and how Util.getUserorGroupName turns LDAP names into name@domain form.
 */
package intent.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.wcm.toolkit.util.WcmException;

import intent.operations.security.jaas.IntentOperationsPrincipal;

import java.security.PrivilegedExceptionAction;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.junit.Test;

public class LoginTest extends HostTestCase {
	/**
	 * A shared action that returns the session Util finds for whichever Subject doAs runs it as.
	 */
	static final PrivilegedExceptionAction GET_SESSION = new PrivilegedExceptionAction() {
		public Object run() throws Exception {
			return Util.getSession();
		}
	};

	@Test
	public void loginStoresTheSessionThatUtilFindsAndLogoutRemovesIt() throws Exception {
		LoginContext context = login("workflow", "secret");
		Subject subject = context.getSubject();
		Set principals = subject.getPrivateCredentials(IntentOperationsPrincipal.class);
		assertEquals(1, principals.size());
		IntentOperationsPrincipal principal = (IntentOperationsPrincipal) principals.iterator().next();
		assertEquals("workflow", principal.getName());
		// assertSame requires Util to hand back the very session object kept in the principal, not
		// a new one.
		assertSame(principal.getP8Session(), doAs(subject, GET_SESSION));
		context.logout();
		// Logout must clear every private credential, not only the principal.
		assertTrue(subject.getPrivateCredentials().isEmpty());
	}

	@Test
	public void missingPasswordOrPrincipalIsRefused() throws Exception {
		try {
			login("workflow", null);
			fail();
		} catch (LoginException expected) {
		}
		try {
			// A fresh Subject has no principal, so Util.getSession fails with WcmException, which
			// doAs unwraps.
			doAs(new Subject(), GET_SESSION);
			fail();
		} catch (WcmException expected) {
			assertEquals("Failed to find principal used for authentication with the content engine", expected.getMessage());
		}
	}

	/** A module stacked after IntentOperationsLoginModule that fails the login in the commit phase. */
	public static class RefusingCommit implements LoginModule {
		public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
		}

		public boolean login() {
			return true;
		}

		/**
		 * The failure comes in commit, after IntentOperationsLoginModule's own login has
		 * succeeded, so the test checks that nothing that module prepared is left once the whole
		 * login fails.
		 */
		public boolean commit() throws LoginException {
			throw new LoginException("refused");
		}

		public boolean abort() {
			return true;
		}

		public boolean logout() {
			return true;
		}
	}

	@Test
	public void aFailedLoginLeavesNoSessionInTheSubject() throws Exception {
		LoginContext context = context("workflow", "secret", RefusingCommit.class);
		try {
			context.login();
			fail();
		} catch (LoginException expected) {
		}
		assertTrue(context.getSubject().getPrivateCredentials().isEmpty());
	}

	@Test
	public void ldapNamesBecomeNameAtDomain() {
		// The cn value is lowercased and joined after an @ with the dc values separated by dots,
		// and ou parts are dropped wherever they sit. Input that already holds an @ keeps its
		// case, input with no cn part comes back unchanged, and null gives the empty string.
		assertEquals("ann@corp.example", Util.getUserorGroupName("cn=Ann,ou=Staff,dc=corp,dc=example"));
		assertEquals("ann@corp.example", Util.getUserorGroupName("cn=Ann,dc=corp,dc=example,ou=x"));
		assertEquals("Ann@corp.example", Util.getUserorGroupName("Ann@corp.example"));
		assertEquals("uid=ann,dc=corp", Util.getUserorGroupName("uid=ann,dc=corp"));
		assertEquals("", Util.getUserorGroupName(null));
	}
}
