/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.io.StringReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Runs the query of an XML search request, SELECT ... FROM class [WHERE prop = 'value' [AND ...]],
 * over the objects of one type in the request's object store. The classes Document, Folder and
 * CustomObject take every class of their type.
 */
public class Search {
	private static final Pattern QUERY = Pattern.compile("SELECT\\s+.+?\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.+))?",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*=\\s*'(.*)'", Pattern.DOTALL);

	private Session session;

	Search(Session session) {
		this.session = session;
	}

	public BaseObjects singleObjectTypeExecute(String request, int type) {
		String storeName;
		String query;
		try {
			org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(request)));
			storeName = ((Element) xml.getElementsByTagName("objectstore").item(0)).getAttribute("id");
			query = xml.getElementsByTagName("querystatement").item(0).getTextContent().trim();
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the search request: " + e.getMessage());
		}
		Matcher matcher = QUERY.matcher(query);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Cannot run the query: " + query);
		}
		String className = matcher.group(1);
		// Only equality tests joined by AND are read; the Content Engine's SQL also has OR and
		// other operators, which this stub does not handle.
		String[] conditions = (matcher.group(2) == null) ? new String[0] : matcher.group(2).trim().split("(?i)\\s+AND\\s+");

		BaseObjects results = new BaseObjects();
		Iterator iterator = ObjectFactory.getObjectStore(storeName, session).objects.values().iterator();
		while (iterator.hasNext()) {
			BaseObject object = (BaseObject) iterator.next();
			boolean found = object.getObjectType() == type
					&& (className.equals(object.getClassId()) || className.equals(object.getClass().getSimpleName()));
			for (int i = 0; found && i < conditions.length; i++) {
				Matcher condition = CONDITION.matcher(conditions[i]);
				if (!condition.matches()) {
					throw new IllegalArgumentException("Cannot run the condition: " + conditions[i]);
				}
				try {
					found = condition.group(2).replaceAll("''", "'").equals(object.getPropertyStringValue(condition.group(1)));
				} catch (PropertyNotFoundException e) {
					found = false;
				}
			}
			if (found) {
				results.add(object);
			}
		}
		return results;
	}
}
