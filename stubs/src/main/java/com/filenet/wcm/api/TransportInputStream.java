/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Content stream that carries the file name and MIME type of the content. */
public class TransportInputStream extends FilterInputStream {
	private String filename;
	private String mimeType;

	public TransportInputStream(InputStream in) {
		super(in);
	}

	public InputStream getContentStream() {
		return in;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
