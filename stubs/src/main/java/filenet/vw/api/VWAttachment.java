/* Stand-in (stubs/) for the Process Engine client API, written from the calls of intent.operations. */
package filenet.vw.api;

/**
 * A workflow attachment: name, library name, library type, type, id and version. Its text form
 * joins them as name|libraryName|type|libraryType|id|version, with an empty string for null.
 */
public class VWAttachment {
	private String attachmentName;
	private String libraryName;
	private int libraryType;
	private int type;
	private String id;
	private String version;

	public VWAttachment() {
	}

	public VWAttachment(String text) {
		String[] parts = text.split("\\|", -1);
		attachmentName = part(parts, 0);
		libraryName = part(parts, 1);
		type = (part(parts, 2) == null) ? 0 : Integer.parseInt(parts[2]);
		libraryType = (part(parts, 3) == null) ? 0 : Integer.parseInt(parts[3]);
		id = part(parts, 4);
		version = part(parts, 5);
	}

	private static String part(String[] parts, int i) {
		return (i < parts.length && parts[i].length() > 0) ? parts[i] : null;
	}

	public String toString() {
		return text(attachmentName) + "|" + text(libraryName) + "|" + type + "|" + libraryType + "|" + text(id) + "|"
				+ text(version);
	}

	private static String text(String value) {
		return (value == null) ? "" : value;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getLibraryName() {
		return libraryName;
	}

	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public int getLibraryType() {
		return libraryType;
	}

	public void setLibraryType(int libraryType) {
		this.libraryType = libraryType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
