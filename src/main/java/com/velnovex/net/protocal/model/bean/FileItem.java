/*
 * Describes an upload by path and holds no data itself. The file is only touched when the
 * multipart body is built from getFile. getName falls back to the path's last segment when no name
 * was given.
 */
package com.velnovex.net.protocal.model.bean;

import java.io.File;

/**
 * A file to upload with a request. ProtocalUtils.extractParams sends it as a multipart file part
 * named after the request field; the part's file name is {@link #getName()} (the file's own name
 * unless one is given) and its content type {@link #getMimeType()}.
 */
public class FileItem {

	private String name;
	private String path;
	private String mimeType;

	public FileItem(String path, String mimeType) {
		this(null, path, mimeType);
	}

	public FileItem(String fileName, String path, String mimeType) {
		this.name = fileName;
		this.path = path;
		this.mimeType = mimeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// Example: path "/x/voice.amr" with no name gives "voice.amr". With both name and path
		// null, the result is null.
		if (name == null && path != null) {
			return new File(path).getName();
		}
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getMimeType() {
		return mimeType;
	}

	public File getFile() {
		// A null path gives null, and extractParams then leaves this field out of the request.
		return path == null ? null : new File(path);
	}

	@Override
	public String toString() {
		return "FileItem [name=" + getName() + ", path=" + path + ", mimeType=" + mimeType + "]";
	}
}
