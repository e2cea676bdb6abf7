/*
 * Holds the fields of one info element, filled in the constructor by pulling events from a parser
 * shared with the caller. Each recognized child element's trimmed text goes into the matching
 * field. Reading stops at the closing info tag, so the caller's loop resumes right after it.
 * Fields whose elements never appear stay null.
 */
package com.norveren.app.search.mapvoice;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapVoiceInfo {
	private String oprate;
	private String page;
	/**
	 * Filled only from an element spelled opreate, separately from the oprate field.
	 */
	private String opreate;
	private String type;
	private String direction;
	private String destination;
	private String keyword;
	private String title;
	private String url;
	private String voice;
	private String fun;
	
	public String getOprate() {
		return oprate;
	}
	public void setOprate(String oprate) {
		this.oprate = oprate;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getOpreate() {
		return opreate;
	}
	public void setOpreate(String opreate) {
		this.opreate = opreate;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVoice() {
		return voice;
	}
	public void setVoice(String voice) {
		this.voice = voice;
	}
	public String getFun() {
		return fun;
	}
	public void setFun(String fun) {
		this.fun = fun;
	}
	/**
	 * Expects the caller to have already consumed the info start tag, and parses right away, so no
	 * separate parse call is needed.
	 */
	public MapVoiceInfo(XmlPullParser xParser){
		parser(xParser);
	}
	
	private MapVoiceInfo parser(XmlPullParser xParser){
		try {
			// Names match case-sensitively. Unknown tags are skipped, but their children are still
			// scanned, and a repeated tag overwrites the earlier value.
			for (int i = xParser.next(); i != XmlPullParser.END_DOCUMENT; i = xParser.next()) {
				switch (i) {

				case XmlPullParser.START_TAG:
					if (xParser.getName().equals("oprate")) {
						// nextText moves the parser onto this element's end tag and returns its
						// text, which is empty for an empty element; for example, <keyword> coffee
						// </keyword> stores coffee.
						setOprate(xParser.nextText().trim());
					} else if (xParser.getName().equals("page")) {
						setPage(xParser.nextText().trim());
					} else if (xParser.getName().equals("opreate")) {
						setOpreate(xParser.nextText().trim());
					} else if (xParser.getName().equals("type")) {
						setType(xParser.nextText().trim());
					} else if (xParser.getName().equals("direction")) {
						setDirection(xParser.nextText().trim());
					} else if (xParser.getName().equals("destination")) {
						setDestination(xParser.nextText().trim());
					} else if (xParser.getName().equals("keyword")) {
						setKeyword(xParser.nextText().trim());
					} else if (xParser.getName().equals("title")) {
						setTitle(xParser.nextText().trim());
					} else if (xParser.getName().equals("url")) {
						setUrl(xParser.nextText().trim());
					} else if (xParser.getName().equals("voice")) {
						setVoice(xParser.nextText().trim());
					} else if (xParser.getName().equals("fun")) {
						setFun(xParser.nextText().trim());
					}
					break;
				case XmlPullParser.END_TAG:
					// The parser stays on this end tag, so the enclosing loop's next() moves past
					// it.
					if (xParser.getName().equals("info")) {
						return this;
					}
					break;
				default:
					break;
				}
			}
			return this;
		} catch (XmlPullParserException e) {
			// On malformed input the trace is printed, and fields read before the failure keep
			// their values.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "MapVoiceInfo{" +
				"oprate='" + oprate + '\'' +
				", page='" + page + '\'' +
				", opreate='" + opreate + '\'' +
				", type='" + type + '\'' +
				", direction='" + direction + '\'' +
				", destination='" + destination + '\'' +
				", keyword='" + keyword + '\'' +
				", title='" + title + '\'' +
				", url='" + url + '\'' +
				", voice='" + voice + '\'' +
				", fun='" + fun + '\'' +
				'}';
	}
}
