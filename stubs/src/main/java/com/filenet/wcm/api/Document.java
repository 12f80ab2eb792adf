/* Stand-in (stubs/) for the Content Engine client API, written from the calls of intent.operations. */
package com.filenet.wcm.api;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** One version of a document, with its content; it belongs to a version series. */
public class Document extends BaseObject implements ContainableObject, VersionableObject {
	private VersionSeries series;
	private byte[] content = new byte[0];
	private String filename;
	private String mimeType;
	boolean major;

	Document(ObjectStore store, String classId, VersionSeries series) {
		super(store, ObjectFactory.newId(), classId);
		this.series = series;
	}

	public int getObjectType() {
		return 1;
	}

	public String getName() {
		Object title = properties.get("DocumentTitle");
		return (title == null) ? getId() : title.toString();
	}

	public Object getPropertyValue(String name) throws PropertyNotFoundException {
		if (name.equals("IsReserved")) {
			return Boolean.valueOf(series.reservation != null);
		}
		if (name.equals("IsCurrentVersion")) {
			return Boolean.valueOf(series.getCurrentVersion() == this);
		}
		return super.getPropertyValue(name);
	}

	BaseObject filed() {
		return series;
	}

	public VersionSeries getVersionSeries() {
		return series;
	}

	public Document getReservation() {
		return series.reservation;
	}

	public TransportInputStream getContent() {
		TransportInputStream stream = new TransportInputStream(new ByteArrayInputStream(content));
		stream.setFilename(filename);
		stream.setMimeType(mimeType);
		return stream;
	}

	/**
	 * Unlike the Content Engine, which stores content on its server, this stub reads the whole
	 * stream into a byte array held in memory by this object.
	 */
	public void setContent(TransportInputStream stream, boolean checkin, boolean majorVersion) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = stream.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		content = out.toByteArray();
		filename = stream.getFilename();
		mimeType = stream.getMimeType();
		if (checkin) {
			checkin(majorVersion);
		}
	}

	/** Checks in the reservation of this document's series as a major or minor version. */
	public void checkin(boolean majorVersion) {
		Document reservation = reservation();
		reservation.major = majorVersion;
		series.versions.add(reservation);
		series.reservation = null;
	}

	/** Makes a reservation that copies the current version. */
	public void checkout() {
		if (series.reservation != null) {
			throw new IllegalStateException("Document " + getId() + " is already checked out");
		}
		Document current = series.getCurrentVersion();
		Document reservation = new Document(store, current.classId, series);
		reservation.properties.putAll(current.properties);
		reservation.permissions.addAll(current.permissions);
		reservation.content = current.content;
		reservation.filename = current.filename;
		reservation.mimeType = current.mimeType;
		series.reservation = (Document) store.add(reservation, null, null);
	}

	public void cancelCheckout() {
		store.objects.remove(reservation().getId());
		series.reservation = null;
	}

	private Document reservation() {
		if (series.reservation == null) {
			throw new IllegalStateException("Document " + getId() + " is not checked out");
		}
		return series.reservation;
	}

	/** Deletes this version; the series goes, unfiled, with its last version. */
	public void delete() {
		series.versions.remove(this);
		if (series.reservation == this) {
			series.reservation = null;
		}
		store.objects.remove(getId());
		if (series.versions.isEmpty() && series.reservation == null) {
			series.delete();
		}
	}
}
