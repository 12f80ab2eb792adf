/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public interface ReadableMetadataObject {
	public Object getPropertyValue(String name) throws PropertyNotFoundException;

	public String getPropertyStringValue(String name) throws PropertyNotFoundException;

	public boolean getPropertyBooleanValue(String name) throws PropertyNotFoundException;

	public Values getPropertyValuesValue(String name) throws PropertyNotFoundException;
}
