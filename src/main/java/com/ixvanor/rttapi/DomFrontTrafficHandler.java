/*
 * Parses a front-traffic XML response into a TrafficInfo, and the first status element decides
 * everything. Without it an empty TrafficInfo comes back. With it, the status, timestamp,
 * updatetime and url texts are copied, using empty strings when absent, and the description texts
 * under the first front element are collected only when the status is "0". Any parse or processing
 * exception is rethrown wrapped in XmlException.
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

public class DomFrontTrafficHandler {
    static TrafficInfo parseFrontTrafficResult(InputStream inStream) {
        String resultStatus;
        TrafficInfo trafficInfo = new TrafficInfo();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off external entity resolution; a parser that rejects either feature is
                // still used with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // parser does not support these features
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inStream);
            Element root = doc.getDocumentElement();

            // getElementsByTagName searches all descendants, so the first status anywhere in the
            // document is used, and it must have a text child to count.
            if (root.getElementsByTagName("status") != null
                    && root.getElementsByTagName("status").item(0) != null
                    && root.getElementsByTagName("status").item(0).getFirstChild() != null) {
                Element status = (Element) root.getElementsByTagName("status").item(0);
                resultStatus = status.getFirstChild().getNodeValue().trim();
                trafficInfo.setResultFlag(resultStatus);

                if (root.getElementsByTagName("timestamp") != null
                        && root.getElementsByTagName("timestamp").item(0) != null
                        && root.getElementsByTagName("timestamp").item(0).getFirstChild() != null) {
                    Element batchtime = (Element) root.getElementsByTagName("timestamp").item(0);
                    // The timestamp element's text goes to the timestamp field, while the
                    // updatetime text below goes to batchtime.
                    trafficInfo.setTimestamp(batchtime.getFirstChild().getNodeValue().trim());
                } else
                    trafficInfo.setTimestamp("");

                if (root.getElementsByTagName("updatetime") != null
                        && root.getElementsByTagName("updatetime").item(0) != null
                        && root.getElementsByTagName("updatetime").item(0).getFirstChild() != null) {
                    Element timestamp = (Element) root.getElementsByTagName("updatetime").item(0);
                    trafficInfo.setBatchtime(timestamp.getFirstChild().getNodeValue().trim());
                } else
                    trafficInfo.setBatchtime("");

                // Descriptions are read only for status "0"; any other status leaves the traffic
                // list unset.
                if ("0".equalsIgnoreCase(resultStatus)) {
                    if (root.getElementsByTagName("front") != null) {
                        Element items = (Element) root.getElementsByTagName("front").item(0);
                        NodeList trafficEntries = items
                                .getElementsByTagName("description");
                        // With no description elements the list is never set, rather than set
                        // empty.
                        if (trafficEntries != null && trafficEntries.getLength() > 0) {
                            ArrayList<String> trafficList = new ArrayList<String>();
                            for (int i = 0; i < trafficEntries.getLength(); i++) {
                                Element trafficItem = (Element) trafficEntries.item(i);
                                // Description elements without a child node are skipped, so the
                                // list can be shorter than the node count.
                                if (trafficItem != null && trafficItem.getFirstChild() != null) {
                                    String tmpDescription = trafficItem.getFirstChild()
                                            .getNodeValue();
                                    tmpDescription = tmpDescription.trim();
                                    trafficList.add(tmpDescription);
                                }
                            }
                            trafficInfo.setTrafficList(trafficList);
                        }
                    }
                }
                // The url is read for every status, not just "0".
                if (root.getElementsByTagName("url") != null
                        && root.getElementsByTagName("url").item(0) != null
                        && root.getElementsByTagName("url").item(0).getFirstChild() != null) {
                    Element url = (Element) root.getElementsByTagName("url").item(0);
                    String urlString = url.getFirstChild().getNodeValue();
                    urlString = urlString.trim();
                    trafficInfo.setUrl(urlString);
                } else
                    trafficInfo.setUrl("");
            }
            return trafficInfo;
        } catch (Exception e) {
            // Wraps every failure, including malformed XML and I/O errors from the stream, so
            // callers see a single exception type.
            throw new XmlException(e);
        }
    }
}
