/*
 * Collects a request's text and file parameters in put order, and turns them into a query string
 * or a POST body. Text values and files live in separate ordered maps, so one key can hold both a
 * text value and a file. getParamString and the form body use only the text values. Once any file
 * is present, getEntity switches to a multipart body. toString gives a loggable view that names
 * files without reading them.
 */
package cn.velnovex.edog.net;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Parameters of one request, kept in the order they are put. Text values go into the query string
 * (GET) or an application/x-www-form-urlencoded body (POST); with a file among them the POST body
 * is multipart/form-data.
 */
public class RequestParams {

	private static final String ENCODING = "UTF-8";

	/** A file part: the file, its content type and the file name sent with it. */
	public static class FileWrapper {
		public final File file;
		public final String contentType;
		public final String fileName;

		public FileWrapper(File file, String contentType, String fileName) {
			this.file = file;
			this.contentType = contentType;
			this.fileName = fileName;
		}
	}

	/**
	 * Putting an existing key again replaces its value but keeps the key's original position.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

	public RequestParams() {
	}

	public RequestParams(Map<String, String> source) {
		if (source != null) {
			for (Map.Entry<String, String> entry : source.entrySet()) {
				put(entry.getKey(), entry.getValue());
			}
		}
	}

	public RequestParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		// A null key or value is ignored without error.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		put(key, file, null, null);
	}

	public void put(String key, File file, String contentType, String fileName) {
		if (key != null && file != null) {
			// The file name defaults to the file's own name.
			fileParams.put(key, new FileWrapper(file, contentType, fileName != null ? fileName : file.getName()));
		}
	}

	public void remove(String key) {
		// Removes the key from both maps.
		urlParams.remove(key);
		fileParams.remove(key);
	}

	public String get(String key) {
		return urlParams.get(key);
	}

	public boolean has(String key) {
		return urlParams.containsKey(key) || fileParams.containsKey(key);
	}

	public Map<String, String> getUrlParams() {
		// The live map is returned, so changes made through it alter the request.
		return urlParams;
	}

	public Map<String, FileWrapper> getFileParams() {
		return fileParams;
	}

	public boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	protected List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/** The text values URL-encoded: "a=1&b=x%20y". */
	public String getParamString() {
		// File parameters never appear in the query string.
		return URLEncodedUtils.format(getParamsList(), ENCODING);
	}

	/** The POST body: form-encoded, or multipart when there are files. */
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(getParamsList(), ENCODING);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(Charset.forName(ENCODING));
		ContentType text = ContentType.create("text/plain", Charset.forName(ENCODING));
		// Text parts come first in put order, followed by the file parts.
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), text);
		}
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			FileWrapper fw = entry.getValue();
			ContentType type = ContentType.APPLICATION_OCTET_STREAM;
			// The given content type is kept only when it contains a "/" after its first
			// character. "image/jpeg" is kept, while "jpeg" or "/x" falls back to
			// application/octet-stream.
			if (fw.contentType != null && fw.contentType.indexOf('/') > 0) {
				type = ContentType.create(fw.contentType);
			}
			builder.addBinaryBody(entry.getKey(), fw.file, type, fw.fileName);
		}
		return builder.build();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getParamString());
		for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Files appear only as key=FILE, for example "a=1&photo=FILE".
			sb.append(entry.getKey()).append("=FILE");
		}
		return sb.toString();
	}
}
