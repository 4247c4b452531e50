package kz.lordevia.commons.socket.processor.java.ftp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One entry of an FTP folder as the file list carries it: a "file" element with its name, size,
 * whether it is a folder and its last-modified time (milliseconds since 1970).
 */
public class FileRecord {
	private String name;
	private long size;
	private boolean directory;
	private long lastModified;

	public FileRecord(String name, long size, boolean directory, long lastModified) {
		this.name = name;
		this.size = size;
		this.directory = directory;
		this.lastModified = lastModified;
	}

	public String getName() {
		return name;
	}

	public long getSize() {
		return size;
	}

	public boolean isDirectory() {
		return directory;
	}

	public long getLastModified() {
		return lastModified;
	}

	public Element toElement(Document doc) {
		Element e = doc.createElement("file");
		e.setAttribute("name", name);
		e.setAttribute("size", String.valueOf(size));
		e.setAttribute("directory", String.valueOf(directory));
		e.setAttribute("lastModified", String.valueOf(lastModified));
		return e;
	}

	public static FileRecord toFileRecord(Element e) {
		return new FileRecord(e.getAttribute("name"), Long.parseLong(e.getAttribute("size")),
				Boolean.parseBoolean(e.getAttribute("directory")), Long.parseLong(e.getAttribute("lastModified")));
	}
}
