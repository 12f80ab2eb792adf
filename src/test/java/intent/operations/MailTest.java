/*
 * Checks the mail-sending methods of Operations against an in-process GreenMail SMTP server, which
 * the JUnit rule starts on the test SMTP port for each test. The tests cover plain sends, file
 * attachments and link lists, then templates filled from a value array and sent in the template's
 * own MIME type, then the error for an unreachable host. The last test starts its own server on
 * port 25 with a user, because MailOperations.sendMail is given no host and renders the
 * Email.template resource.
 */
package intent.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import filenet.vw.api.VWAttachment;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

public class MailTest extends HostTestCase {
	/**
	 * Operations takes the SMTP host as host:port, so the port of the rule's server is appended.
	 */
	static final String HOST = "localhost:" + ServerSetupTest.SMTP.getPort();
	static final String FROM = "flow@test.example";

	@Rule
	public GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP);

	/**
	 * The tests read each sent message as multipart, with part 0 as the body and any later parts
	 * as attachments.
	 */
	static BodyPart part(MimeMessage message, int i) throws Exception {
		return ((Multipart) message.getContent()).getBodyPart(i);
	}

	static String text(MimeMessage message, int i) throws Exception {
		// CRLF line ends from the transport are turned into \n so that bodies compare with plain
		// Java strings.
		return ((String) part(message, i).getContent()).replaceAll("\r\n", "\n");
	}

	VWAttachment template(String mimeType, String content) throws Exception {
		return operations.createDocument(STORE, "Template", new String[] {"DocumentTitle", "string", "Template"}, "t",
				mimeType, content);
	}

	@Test
	public void sendsTextMailWithAttachmentsOrLinks() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment scan = document("Scan", "Document", "scanned");
				// Both comma-separated recipients go into one message's TO, but GreenMail stores
				// one copy per recipient. Three sends therefore give four received messages, with
				// indexes 1 and 2 holding the attachment mail and the link mail.
				operations.sendMail(HOST, FROM, "a@test.example, b@test.example", "Hello", "line\\nnext");
				operations.sendMailAttachment(HOST, FROM, "a@test.example", "File", "see file", new VWAttachment[] {scan});
				operations.sendMailURL(HOST, FROM, "a@test.example", "Link", "see link", new VWAttachment[] {scan}, "http://wp");
				MimeMessage[] received = mail.getReceivedMessages();
				assertEquals(4, received.length);
				assertEquals("a@test.example, b@test.example", InternetAddress.toString(received[0].getRecipients(Message.RecipientType.TO)));
				assertEquals("Hello", received[0].getSubject());
				// The escaped \n in the body arrives as a real line break.
				assertEquals("line\nnext", text(received[0], 0));
				assertEquals("see file", text(received[1], 0));
				assertEquals("Scan.txt", part(received[1], 1).getFileName());
				assertTrue(part(received[1], 1).getContentType().startsWith("text/plain"));
				// The attachment part carries the file name and MIME type from the document's
				// stored content.
				assertEquals("scanned", GreenMailUtil.getBody(part(received[1], 1)));
				// The link mail appends a blank line, then the document title, a colon and a
				// getContent URL. That URL is built from the base URL, the store name, the
				// attachment's id as vsId and its version as id.
				assertEquals("see link\n\nScan: http://wp/getContent?objectStoreName=" + STORE + "&vsId=" + scan.getId() + "&id="
						+ scan.getVersion() + "&objectType=document", text(received[2], 0));
			}
		});
	}

	@Test
	public void fillsTemplatesAndSendsThemInTheirMimeType() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				StringBuffer padding = new StringBuffer();
				// Padding of 3000 characters that take two bytes each in UTF-8 makes the body long
				// and non-ASCII, so the test also checks that the charset survives.
				while (padding.length() < 3000) {
					padding.append("é");
				}
				// $1 to $10 take values[0] to values[9]. $10 must be replaced as a whole rather
				// than as $1 followed by 0, values holding $ and \ must be inserted literally, and
				// $11 has no value, so it stays as written.
				String[] values = {"Ann", "US$ 5 C:\\", "3", "4", "5", "6", "7", "8", "9", "ten"};
				VWAttachment plain = template("text/plain; charset=UTF-8", "Dear $1, ref $10 costs $2. $11 " + padding);
				operations.sendMailTemplate(HOST, FROM, "a@test.example", "Plain", plain, values);
				VWAttachment scan = document("Scan", "Document", "scanned");
				operations.sendMailTemplateAttachment(HOST, FROM, "a@test.example", "File", plain, values, new VWAttachment[] {scan});
				VWAttachment html = template("text/html", "<p>Dear $1</p>");
				// With an HTML template, each link becomes a paragraph holding an anchor whose
				// text is the document title.
				operations.sendMailTemplateURL(HOST, FROM, "a@test.example", "Link", html, values, new VWAttachment[] {scan}, "http://wp");
				MimeMessage[] received = mail.getReceivedMessages();
				assertEquals("Dear Ann, ref ten costs US$ 5 C:\\. $11 " + padding, text(received[0], 0));
				assertTrue(part(received[0], 0).getContentType().startsWith("text/plain"));
				assertEquals("Scan.txt", part(received[1], 1).getFileName());
				assertEquals("<p>Dear Ann</p><p><a href=\"http://wp/getContent?objectStoreName=" + STORE + "&vsId=" + scan.getId()
						+ "&id=" + scan.getVersion() + "&objectType=document\">Scan</a>", text(received[2], 0));
				assertTrue(part(received[2], 0).getContentType().startsWith("text/html"));
			}
		});
	}

	@Test
	public void unreachableHostEndsInCouldNotSendEmail() throws Exception {
		try {
			// Nothing listens on port 1, so the connection fails, and the thrown message puts the
			// mail library's own text after a fixed prefix.
			operations.sendMail("localhost:1", FROM, "a@test.example", "Lost", "body");
			fail();
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith("Could not send email. Original message: Couldn't connect"));
		}
	}

	@Test
	public void sendsTheClasspathTemplateAsHtmlThroughTheHostOfTheEmailBundle() throws Exception {
		GreenMail server = new GreenMail(new ServerSetup(25, null, ServerSetup.PROTOCOL_SMTP));
		server.setUser("user", "password");
		server.start();
		try {
			// Names and values pair by index, and the rendered HTML must hold the values in place,
			// with the $ in Costs $5 kept literally; two recipients give two received messages.
			MailOperations.sendMail(FROM, new String[] {"a@test.example", "b@test.example"}, "Report", "Email.template",
					new String[] {"DATECREATED", "SUBJECT", "IDPROC"}, new String[] {"today", "Costs $5", "00001"});
			MimeMessage[] received = server.getReceivedMessages();
			assertEquals(2, received.length);
			assertEquals("Report", received[0].getSubject());
			String body = GreenMailUtil.getBody(received[0]);
			assertTrue(body, body.contains("text/html"));
			assertTrue(body, body.contains("Process 00001 was created on today.<br>Subject: Costs $5<br>"));
		} finally {
			server.stop();
		}
	}
}
