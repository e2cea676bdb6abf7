/*
 * Reads one result element from a parser already past its start tag. It stores the trimmed focus
 * text and hands an info element to MapVoiceInfo on the same parser. Reading stops at the closing
 * result tag, leaving the parser there for the caller.
 */
package com.norveren.app.search.mapvoice;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MapVoiceResult {
	private String focus;
	private MapVoiceInfo mapVoiceInfo;

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public MapVoiceInfo getMapVoiceInfo() {
		return mapVoiceInfo;
	}

	public void setMapVoiceInfo(MapVoiceInfo mapVoiceInfo) {
		this.mapVoiceInfo = mapVoiceInfo;
	}

	public MapVoiceResult(XmlPullParser xParser){
		parser(xParser);
	}

	private MapVoiceResult parser(XmlPullParser xParser){
		try {
			for (int i = xParser.next(); i != XmlPullParser.END_DOCUMENT; i = xParser.next()) {
				switch (i) {

				case XmlPullParser.START_TAG:
					if(xParser.getName().equals("focus")){
						setFocus(xParser.nextText().trim());
					} else if (xParser.getName().equals("info")) {
						// MapVoiceInfo consumes everything through the closing info tag, so that
						// element's children never reach the focus check here.
						MapVoiceInfo mapVoiceInfo = new MapVoiceInfo(xParser);
						if(null != mapVoiceInfo) {
							setMapVoiceInfo(mapVoiceInfo);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (xParser.getName().equals("result")) {
						return this;
					}
					break;
				default:
					break;
				}
			}
			return this;
		} catch (XmlPullParserException e) {
			// Errors are printed, and focus and info read so far remain set.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "MapVoiceResult{" +
				"focus='" + focus + '\'' +
				", mapVoiceInfo=" + mapVoiceInfo +
				'}';
	}
}
