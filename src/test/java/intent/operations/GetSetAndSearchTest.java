/*
 * Checks property access and searching through Operations, each test running its body inside host
 * so that a logged-in Subject is present. The first test writes and reads a string array on a
 * custom object, reads a string property and an object-valued property of a document, and checks
 * the exceptions that a missing property yields. The second files copies in a folder, looks one up
 * by property, and compares checklist counts against the folder's contents. The third runs
 * caller-written queries and checks the result order, the counts and the empty case.
 */
package intent.operations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.filenet.wcm.api.PropertyNotFoundException;

import filenet.vw.api.VWAttachment;

import org.junit.Test;

public class GetSetAndSearchTest extends HostTestCase {

	@Test
	public void setsAndReadsProperties() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment custom = operations.createCustomObject(newFolder("Orders"), "Order", null);
				operations.setStringArrayProperty(custom, "Items", new String[] {"pen", "ink"});
				assertArrayEquals(new String[] {"pen", "ink"}, operations.getStringArrayProperty(custom, "Items"));

				VWAttachment target = document("Target", "Document", "x");
				VWAttachment source = operations.createDocument(STORE, "Document", new String[] {"DocumentTitle", "string",
						"Source", "Ref", "object", target.toString()}, "s.txt", "text/plain", "s");
				assertEquals("Source", operations.getParameterStringValue(source, "DocumentTitle"));
				// Ref holds the target document, so getReferencedValue follows it and reads the
				// target's DocumentTitle, giving Target rather than Source.
				assertEquals("Target", operations.getReferencedValue(source, "Ref", "Document", "DocumentTitle"));
				try {
					// getParameterStringValue lets PropertyNotFoundException itself reach the
					// caller, whereas getStringArrayProperty below wraps it in a RuntimeException
					// whose cause is that exception.
					operations.getParameterStringValue(source, "Missing");
					fail();
				} catch (PropertyNotFoundException expected) {
				}
				try {
					operations.getStringArrayProperty(source, "Missing");
					fail();
				} catch (RuntimeException expected) {
					assertEquals(PropertyNotFoundException.class, expected.getCause().getClass());
				}
			}
		});
	}

	@Test
	public void findsInAFolderByPropertyAndCountsWhatIsMissing() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment folder = newFolder("Find");
				// The folder ends up holding a subfolder and three filed copies, two titled A and
				// one titled B.
				operations.createAndGetFolder("Sub", "Folder", folder, null);
				operations.copyDocument(document("A", "Document", "x"), folder, "Invoice");
				operations.copyDocument(document("A", "Document", "x"), folder, "Invoice");
				VWAttachment last = operations.copyDocument(document("B", "Document", "x"), folder, "Invoice");
				// B appears once, so the lookup must return that very copy; C appears nowhere, so
				// the lookup gives null.
				VWAttachment found = operations.findByProperty(folder, "DocumentTitle", "B", null);
				assertEquals(last.toString(), found.toString());
				assertNull(operations.findByProperty(folder, "DocumentTitle", "C", null));

				VWAttachment list = operations.createCustomObject(newFolder("Lists"), "Checklist", null);
				// Types and Amounts pair by index: three Invoice copies are required and three
				// exist, one Receipt is required and none exists, one Folder is required and the
				// Sub folder meets it, so only Receipt is missing.
				operations.setStringArrayProperty(list, "Types", new String[] {"Invoice", "Receipt", "Folder"});
				operations.setStringArrayProperty(list, "Amounts", new String[] {"3", "1", "1"});
				operations.setStringArrayProperty(list, "Titles", new String[] {"A", "B", "C"});
				// Titles and TitleAmounts pair the same way on DocumentTitle: A needs two and has
				// two, B needs two and has one, C needs none, so only B is missing.
				operations.setStringArrayProperty(list, "TitleAmounts", new String[] {"2", "2", "0"});
				// Short has one entry against three names; the last two asserts expect an empty
				// result when the two arrays differ in length.
				operations.setStringArrayProperty(list, "Short", new String[] {"1"});
				assertArrayEquals(new String[] {"Receipt"}, operations.findMissing(list, folder, "Types", "Amounts"));
				assertArrayEquals(new String[] {"B"},
						operations.findMissingByProperty(list, folder, "Titles", "TitleAmounts", "DocumentTitle"));
				assertArrayEquals(new String[0], operations.findMissing(list, folder, "Types", "Short"));
				assertArrayEquals(new String[0], operations.findMissingByProperty(list, folder, "Titles", "Short", "DocumentTitle"));
			}
		});
	}

	@Test
	public void searchesTheStoreWithTheCallersQuery() throws Exception {
		host(new Job() {
			public void run() throws Exception {
				VWAttachment first = document("Searched", "Memo", "1");
				VWAttachment second = document("Searched", "Memo", "2");
				document("Searched", "Note", "3");
				// The query names Memo, so the Note document is left out, and the results are
				// asserted in the order the documents were created.
				VWAttachment[] results = operations.getResults(STORE, "Document",
						"SELECT Id FROM Memo WHERE DocumentTitle = 'Searched'");
				assertEquals(2, results.length);
				assertEquals(first.toString(), results[0].toString());
				assertEquals(second.toString(), results[1].toString());
				// Querying the base Document class with IsCurrentVersion matches all three
				// documents, Memo and Note alike.
				assertEquals(3, operations.getResults(STORE, "Document",
						"SELECT Id FROM Document WHERE DocumentTitle = 'Searched' AND IsCurrentVersion = 'true'").length);
				assertEquals(first.toString(), operations.getFirstResult(STORE, "Document",
						"SELECT Id FROM Memo WHERE DocumentTitle = 'Searched'").toString());
				assertEquals(0, operations.getResults(STORE, "Document", "SELECT Id FROM Memo WHERE DocumentTitle = 'None'").length);
				// When nothing matches, getResults gives an empty array and getFirstResult gives
				// null.
				assertNull(operations.getFirstResult(STORE, "Document", "SELECT Id FROM Memo WHERE DocumentTitle = 'None'"));
			}
		});
	}
}
