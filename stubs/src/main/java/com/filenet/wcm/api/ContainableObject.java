/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

public interface ContainableObject {
	public void file(Folder folder, boolean flag);

	public void file(Folder folder, boolean flag, String containmentName);

	public void unfile(Folder folder);

	public String[] getContainmentNames(Folder folder);

	public Folders getContainers();
}
