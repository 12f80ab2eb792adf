/*
 * Checks the object operations of Operations end to end. These cover folder and document creation
 * with typed properties, custom objects, copies, class changes, deletion, moves, check-out and
 * check-in, and the errors that bad input or a missing session produce. Results are read back from
 * the stored objects through the HostTestCase helpers. call and assertCallsFail drive one
 * Operations method per index, first against an attachment that cannot be resolved and then
 * without a session, and compare the message of the innermost cause.
 */
package intent.operations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.filenet.wcm.api.Document;
import com.filenet.wcm.api.VersionSeries;

import filenet.vw.api.VWAttachment;

import java.io.File;
import java.security.PrivilegedExceptionAction;
import java.util.Date;

import javax.security.auth.Subject;

import org.junit.Test;

public class ObjectOperationsTest extends HostTestCase {

	@Test
	public void createsFoldersInEveryFormButNotWithARefusedSession() throws Exception {
		// The temporary file gives the six-argument createFolder a configuration path that exists;
		// it is deleted when the JVM exits.
		final File configuration = File.createTempFile("wcm", ".properties");
		configuration.deleteOnExit();
		host(new Job() {
			public void run() throws Exception {
				VWAttachment parent = newFolder("Folders");
				operations.createFolder("A", "Folder", parent);
				operations.createFolder("B", "Folder", parent, "workflow", "secret");
				operations.createFolder("C", "Folder", parent, "workflow", "secret", configuration.getPath());
				try {
					// An empty password must make createFolder throw a RuntimeException, and D
					// must be absent from the listing checked below.
					operations.createFolder("D", "Folder", parent, "workflow", "");
					fail();
				} catch (RuntimeException expected) {
				}
				// The folder is created even with a last argument of ignored. The returned
				// attachment string carries the name, the store and the new object's id, and the
				// folder takes class Case.
				VWAttachment created = operations.createAndGetFolder("E", "Case", parent, "ignored");
				assertEquals("[A, B, C, E]", names(parent));
				assertEquals("E|" + STORE + "|2|3|" + object(created).getId() + "|", created.toString());
				assertEquals("Case", object(created).getClassId());
			}
		});
	}

	@Test
	public void createsDocumentsWithTypedPropertiesAndCustomObjectsInFolders() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment folder = newFolder("Claims");
				// Type names match regardless of case, as INTEGER, Boolean and date show, and each
				// value string becomes the matching Java type. An object value is given as an
				// attachment string and resolves to that same stored folder.
				VWAttachment document = operations.createDocument(STORE, "Invoice", new String[] {"DocumentTitle", "string",
						"Invoice", "Count", "INTEGER", "3", "Paid", "Boolean", "true", "Amount", "double", "12.5", "Due", "date",
						"Jan 2, 2026", "Case", "object", folder.toString()}, "invoice.txt", "text/plain", "line 1\\nline 2");
				Document stored = (Document) object(document);
				assertEquals("Invoice", stored.getClassId());
				assertEquals("Invoice", stored.getPropertyValue("DocumentTitle"));
				assertEquals(new Integer(3), stored.getPropertyValue("Count"));
				assertEquals(Boolean.TRUE, stored.getPropertyValue("Paid"));
				assertEquals(new Double(12.5), stored.getPropertyValue("Amount"));
				assertEquals(new Date("Jan 2, 2026"), stored.getPropertyValue("Due"));
				assertSame(object(folder), stored.getPropertyValue("Case"));
				assertArrayEquals(new String[] {"invoice.txt", "text/plain", "line 1\nline 2"}, content(document));

				VWAttachment custom = operations.createCustomObject(folder, "Claim", "ignored");
				assertEquals(6, custom.getType());
				assertEquals("Claim", object(custom).getClassId());
				// A custom object has no name of its own here, so the folder listing shows its id.
				assertEquals("[" + custom.getId() + "]", names(folder));
			}
		});
	}

	@Test
	public void createDocumentRejectsBadPropertyTriplets() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				// Two entries are not a multiple of three, and text is no known type name. The
				// message shows the type uppercased, and both reasons arrive behind the same
				// wrapping prefix.
				String[][] bad = {{"DocumentTitle", "string"}, {"DocumentTitle", "text", "x"}};
				String[] reasons = {"Properties array count is not divisible by 3. Invalid number of elements.",
						"Invalid data type [TEXT] specified for property [DocumentTitle]"};
				for (int i = 0; i < bad.length; i++) {
					try {
						operations.createDocument(STORE, "Document", bad[i], "a.txt", "text/plain", "a");
						fail();
					} catch (Exception expected) {
						assertEquals("Could not convert props array to Props collection. Original message: " + reasons[i],
								expected.getMessage());
					}
				}
			}
		});
	}

	@Test
	public void copiesTitleAndContentIntoTheFolderAsTheTargetClass() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment folder = newFolder("Copies");
				// The copy keeps the title and content of its source, takes class Archive, and is
				// filed in the folder under its title.
				VWAttachment copy = operations.copyDocument(document("Report", "Document", "text"), folder, "Archive");
				assertEquals("Archive", operations.getClassOfAttachment(copy));
				assertArrayEquals(new String[] {"Report.txt", "text/plain", "text"}, content(copy));
				assertEquals("[Report]", names(folder));
			}
		});
	}

	@Test
	public void changesTheClassOfDocumentsFoldersAndCustomObjects() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment folder = newFolder("Classes");
				// Targets are one document, one folder and one custom object, which get classes
				// New0, New1 and New2 in turn and must read each back.
				VWAttachment[] targets = {document("Letter", "Document", "x"), folder,
						operations.createCustomObject(folder, "Claim", null)};
				for (int i = 0; i < targets.length; i++) {
					operations.changeClass(targets[i], "New" + i);
					assertEquals("New" + i, operations.getClassOfAttachment(targets[i]));
				}
			}
		});
	}

	@Test
	public void deletesDocumentsFolderTreesAndCustomObjects() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment top = newFolder("Deleted");
				VWAttachment inner = operations.createAndGetFolder("Inner", "Folder", top, null);
				VWAttachment filed = operations.copyDocument(document("Filed", "Document", "x"), inner, "Document");
				VWAttachment custom = operations.createCustomObject(inner, "Claim", null);
				// delete resets a custom object's own attachment, as the last assert shows, so a
				// copy made beforehand keeps the id needed to check that the object is gone.
				VWAttachment copy = new VWAttachment(custom.toString());
				// Deleting the top folder removes its whole tree: the inner folder, the filed
				// document and the custom object.
				operations.delete(top);
				assertGone(top);
				assertGone(inner);
				assertGone(filed);
				assertGone(copy);

				VWAttachment document = document("Single", "Document", "x");
				operations.delete(document);
				assertGone(document);

				custom = operations.createCustomObject(newFolder("Customs"), "Claim", null);
				operations.delete(custom);
				// After the delete, the attachment keeps its name, and its other fields are reset
				// to the values shown.
				assertEquals(custom.getAttachmentName() + "||0|3||", custom.toString());
			}
		});
	}

	@Test
	public void movesContentsOfAFolderAndSingleObjects() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment from = newFolder("From");
				VWAttachment to = newFolder("To");
				VWAttachment sub = operations.createAndGetFolder("Sub", "Folder", from, null);
				VWAttachment document = operations.copyDocument(document("Moved", "Document", "x"), from, "Document");
				VWAttachment custom = operations.createCustomObject(from, "Claim", null);
				// The move empties the source and keeps the containees in the order they were
				// filed: subfolder, document, custom object.
				operations.moveObjects(from, to);
				assertEquals("[]", names(from));
				assertEquals("[Sub, Moved, " + custom.getId() + "]", names(to));

				// Moving a document, a custom object and a folder back one by one restores the
				// same listing in the source.
				operations.moveObject(document, from);
				operations.moveObject(custom, from);
				operations.moveObject(sub, from);
				assertEquals("[Sub, Moved, " + custom.getId() + "]", names(from));
				assertEquals("[]", names(to));
			}
		});
	}

	@Test
	public void checksOutChecksInAndCancels() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment document = document("Contract", "Document", "v1");
				Document first = (Document) object(document);
				VersionSeries series = first.getVersionSeries();
				// Checkout marks the version reserved and creates a reservation whose content
				// starts as the version's own.
				operations.checkout(document);
				assertTrue(first.getPropertyBooleanValue("IsReserved"));
				assertEquals("v1", Util.getStringFromInputStream(series.getReservation().getContent()));
				operations.cancelCheckOut(document);
				assertNull(series.getReservation());

				operations.checkout(document);
				// Check-in turns the reservation into a new current version, so the first version
				// stops being current.
				operations.checkin(document);
				assertNull(series.getReservation());
				assertFalse(first.getPropertyBooleanValue("IsCurrentVersion"));
				Document second = series.getCurrentVersion();
				// The attachment still points at the first version, which is no longer current, so
				// this checkout reserves nothing and the following checkin leaves the current
				// version as it was.
				operations.checkout(document);
				assertNull("only the current version is checked out", series.getReservation());
				operations.checkin(document);
				assertSame(second, series.getCurrentVersion());

				// The two-argument checkin needs no prior checkout, takes its content from the
				// Annex document, and leaves no reservation.
				operations.checkin(document, document("Annex", "Document", "annex"));
				assertNull(series.getReservation());
				VWAttachment current = new VWAttachment(document.toString());
				// With no version set, content is read from the current version, which is the
				// Annex check-in.
				current.setVersion(null);
				assertArrayEquals(new String[] {"Annex.txt", "text/plain", "annex"}, content(current));
				// -1 reads the released version, which is still the second version; that version
				// was checked in unchanged, so it holds v1.
				current.setVersion("-1");
				assertArrayEquals(new String[] {"Contract.txt", "text/plain", "v1"}, content(current));
				assertSame(second, series.getReleasedVersion());
			}
		});
	}

	/** Runs the call-th Operations step on the attachment; other is a document or folder that exists. */
	void call(int call, VWAttachment attachment, VWAttachment other) throws Exception {
		// The first failure check runs indexes 0 to 14 and the second runs 0 to 17, so
		// setFolderControl, changeClass and the default createFolder are only tried without a
		// session.
		switch (call) {
		case 0: operations.setStringArrayProperty(attachment, "Items", new String[0]); break;
		case 1: operations.getStringArrayProperty(attachment, "Items"); break;
		case 2: operations.getReferencedValue(attachment, "Ref", "Document", "DocumentTitle"); break;
		case 3: operations.getParameterStringValue(attachment, "DocumentTitle"); break;
		case 4: operations.checkin(attachment); break;
		// Cases 5 and 6 put the tested attachment in each position of the two-argument checkin.
		case 5: operations.checkin(attachment, other); break;
		case 6: operations.checkin(other, attachment); break;
		case 7: operations.checkout(attachment); break;
		case 8: operations.delete(attachment); break;
		case 9: operations.moveObject(attachment, other); break;
		case 10: operations.cancelCheckOut(attachment); break;
		case 11: operations.removePermissions(attachment, "ann", "Document"); break;
		case 12: operations.setFullControl(attachment, "ann", "Document"); break;
		case 13: operations.setPermissions(attachment, "ann", "Document", "READ", "User"); break;
		case 14: operations.setPermissionsDepth(attachment, "ann", "Document", "READ", 1, "User"); break;
		case 15: operations.setFolderControl(attachment, "ann"); break;
		case 16: operations.changeClass(attachment, "Other"); break;
		default: operations.createFolder("F", "Folder", attachment);
		}
	}

	/** Runs calls 0 to calls - 1 and checks that each fails, for the given root cause. */
	void assertCallsFail(int calls, VWAttachment attachment, VWAttachment other, String cause) throws Exception {
		for (int i = 0; i < calls; i++) {
			try {
				call(i, attachment, other);
				fail("call " + i);
			} catch (Exception expected) {
				Throwable thrown = expected;
				// Walks down to the innermost cause, since the operations wrap the failure and
				// only the root message is fixed.
				while (thrown.getCause() != null) {
					thrown = thrown.getCause();
				}
				assertEquals("call " + i, cause, thrown.getMessage());
			}
		}
	}

	@Test
	public void failedIdLookupsAndMissingSessionsReachTheCaller() throws Exception {
		final VWAttachment[] documents = new VWAttachment[2];
		host(new Job() {
			public void run() throws Exception {
				documents[0] = document("Kept", "Document", "x");
				// Its fourth field is 1 where 3 is expected, so resolving this attachment fails
				// with the message checked below.
				documents[1] = new VWAttachment("Elsewhere|" + STORE + "|3|1|x|");
				assertCallsFail(15, documents[1], documents[0],
						"Cannot convert object from non-CE repository. Specified was: 1vs. expected: 3");
			}
		});
		// With no principal in the Subject, every call fails when the session is looked up, even
		// on the document that exists.
		doAs(new Subject(), new PrivilegedExceptionAction() {
			public Object run() throws Exception {
				assertCallsFail(18, documents[0], documents[0],
						"Failed to find principal used for authentication with the content engine");
				return null;
			}
		});
	}
}
