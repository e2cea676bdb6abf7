/*
 * Turns an XML string into a version, the raw text and a nested result object by running one pull
 * parser over the whole string in the constructor. Top-level tag names are matched ignoring case.
 * The result element is handed to MapVoiceResult, which reads on the same parser until its closing
 * tag.
 */
package com.norveren.app.search.mapvoice;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MapVoiceParserModel {
	private String version;
	private String rawtext;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getRawtext() {
		return rawtext;
	}
	public void setRawtext(String rawtext) {
		this.rawtext = rawtext;
	}
    private MapVoiceResult           mapVoiceResult;

	public MapVoiceResult getMapVoiceResult() {
		return mapVoiceResult;
	}
	public void setMapVoiceResult(MapVoiceResult mapVoiceResult) {
		this.mapVoiceResult = mapVoiceResult;
	}

	public MapVoiceParserModel(String xmlObjectString){
		parseXml(xmlObjectString);
	}

	public MapVoiceParserModel parseXml(String xmlObjectString){
		try {
			XmlPullParser xParser = XmlPullParserFactory.newInstance().newPullParser();
			Reader reader = new StringReader(xmlObjectString);
			xParser.setInput(reader);
			//判断事件类型是否为文档结束
			for (int i = xParser.next(); i != XmlPullParser.END_DOCUMENT; i = xParser.next()) {
				switch(i){
				case XmlPullParser.START_TAG:
					if(xParser.getName().equalsIgnoreCase("version")){
						setVersion(xParser.nextText().trim());
					}else if(xParser.getName().equalsIgnoreCase("rawtext")){
						setRawtext(xParser.nextText().trim());
					}else if(xParser.getName().equalsIgnoreCase("result")){
						// The shared parser advances inside this constructor up to the closing
						// result tag, so this loop continues after it; a second result element
						// would replace the first.
						MapVoiceResult mapVoiceResult = new MapVoiceResult(xParser);
						if(null != mapVoiceResult){
							setMapVoiceResult(mapVoiceResult);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (IOException e) {
			// I/O or parse errors are printed, and any fields set before them are kept.
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (Throwable e) {
		}
		return null;
	}

	@Override
	public String toString() {
		return "MapVoiceParserModel{" +
				"version='" + version + '\'' +
				", rawtext='" + rawtext + '\'' +
				", mapVoiceResult=" + mapVoiceResult +
				'}';
	}
}
