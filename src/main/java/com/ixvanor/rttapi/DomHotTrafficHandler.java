/*
 * Parses a traffic-status-by-ID XML response into a TrafficInfo by the same rules as the
 * front-traffic parser, except that descriptions come from the first items element. Without a
 * status element that has text, an empty TrafficInfo is returned. The timestamp, updatetime and
 * url texts default to empty strings, and descriptions are read only when the status is "0".
 * Exceptions are rethrown as XmlException.
 */
package com.ixvanor.rttapi;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DomHotTrafficHandler {

	public static TrafficInfo parseRequestTrafficStatusByIDResult(
			InputStream inStream) {
		String resultStatus;
		TrafficInfo trafficInfo = new TrafficInfo();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				// External entity resolution is disabled where the parser supports it; otherwise
				// parsing goes on with the parser's defaults.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// parser does not support these features
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inStream);
			Element root = doc.getDocumentElement();
			// The first status found anywhere below the root is used; an element without a text
			// child counts as missing.
			if (root.getElementsByTagName("status") != null
					&& root.getElementsByTagName("status").item(0) != null
					&& root.getElementsByTagName("status").item(0)
							.getFirstChild() != null) {
				// status
				Element status = (Element) root.getElementsByTagName("status")
						.item(0);
				resultStatus = status.getFirstChild().getNodeValue().trim();
				// The trimmed status string is stored whatever its value.
				trafficInfo.setResultFlag(resultStatus);

				// timestamp
				if (root.getElementsByTagName("timestamp") != null
						&& root.getElementsByTagName("timestamp").item(0) != null
						&& root.getElementsByTagName("timestamp").item(0)
								.getFirstChild() != null) {
					Element batchtime = (Element) root.getElementsByTagName(
							"timestamp").item(0);
					// The text of timestamp goes to the timestamp field; updatetime below fills
					// batchtime.
					trafficInfo.setTimestamp(batchtime.getFirstChild()
							.getNodeValue().trim());
				} else
					trafficInfo.setTimestamp("");

				if (root.getElementsByTagName("updatetime") != null
						&& root.getElementsByTagName("updatetime").item(0) != null
						&& root.getElementsByTagName("updatetime").item(0)
								.getFirstChild() != null) {
					Element timestamp = (Element) root.getElementsByTagName(
							"updatetime").item(0);
					trafficInfo.setBatchtime(timestamp.getFirstChild()
							.getNodeValue().trim());
				} else
					trafficInfo.setBatchtime("");

				// information
				if ("0".equalsIgnoreCase(resultStatus)) {
					if (root.getElementsByTagName("items") != null) {
						Element items = (Element) root.getElementsByTagName(
								"items").item(0);
						// The traffic list stays unset when items holds no description elements.
						if (items.getElementsByTagName("description") != null
								&& items.getElementsByTagName("description")
										.getLength() > 0) {
							ArrayList<String> trafficList = new ArrayList<String>();
							NodeList trafficEntries = items
									.getElementsByTagName("description");
							for (int i = 0; i < trafficEntries.getLength(); i++) {
								Element trafficItem = (Element) trafficEntries
										.item(i);
								// Descriptions with no child node are skipped; the rest are
								// trimmed and kept in document order.
								if (trafficItem != null
										&& trafficItem.getFirstChild() != null) {
									String tmpDescription = trafficItem
											.getFirstChild().getNodeValue();
									tmpDescription = tmpDescription.trim();
									trafficList.add(tmpDescription);
								}
							}
							trafficInfo.setTrafficList(trafficList);
						}
					}
				}
				// url
				if (root.getElementsByTagName("url") != null
						&& root.getElementsByTagName("url").item(0) != null
						&& root.getElementsByTagName("url").item(0)
								.getFirstChild() != null) {
					Element url = (Element) root.getElementsByTagName("url")
							.item(0);
					String urlString = url.getFirstChild().getNodeValue();
					urlString = urlString.trim();
					trafficInfo.setUrl(urlString);
				} else
					trafficInfo.setUrl("");
			}
			// Holds only defaults when no status text was found.
			return trafficInfo;
		} catch (Exception e) {
			// Parse failures, stream errors and runtime exceptions all surface as XmlException.
			throw new XmlException(e);
		}
	}
}
