/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public interface WriteableMetadataObject extends ReadableMetadataObject {
	public Properties getProperties(String[] names);

	public void setProperties(Properties properties);
}
