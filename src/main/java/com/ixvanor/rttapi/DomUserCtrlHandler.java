/*
 * Parses a logon response into a LogonStatus. A status of "0" or "3" yields a LogonStatus filled
 * with whichever trimmed pincode, pid and timestamp texts are present. A missing status or any
 * other value yields null, and every exception is rethrown wrapped in XmlException.
 */
package com.ixvanor.rttapi;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DomUserCtrlHandler {
    static LogonStatus parseLogonResult(InputStream inStream) {
        String status;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // External entities are switched off when supported; a parser that refuses keeps
                // working with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // parser does not support these features
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(inStream);
            Element root = doc.getDocumentElement();

            // Uses the first status element anywhere in the document, and only if it has a text
            // child.
            if (root.getElementsByTagName("status") != null
                    && root.getElementsByTagName("status").item(0) != null
                    && root.getElementsByTagName("status").item(0).getFirstChild() != null) {
                Element tag1 = (Element) root.getElementsByTagName("status").item(0);
                status = tag1.getFirstChild().getNodeValue().trim();

                // Only these two status codes produce a result; callers must handle null for all
                // others.
                if ("0".equalsIgnoreCase(status) || "3".equalsIgnoreCase(status)) {

                    LogonStatus logonStatus = new LogonStatus();

                    Element tag2 = (Element) root.getElementsByTagName("pincode").item(0);

                    // A missing or empty pincode leaves that field unset instead of failing; pid
                    // and timestamp below follow the same rule.
                    if (tag2 != null && tag2.getFirstChild() != null) {
                        String pincode = tag2.getFirstChild().getNodeValue();

                        pincode = pincode.trim();

                        logonStatus.setPincode(pincode);
                    }

                    Element tag3 = (Element) root.getElementsByTagName("pid").item(0);

                    if (tag3 != null && tag3.getFirstChild() != null) {
                        String pid = tag3.getFirstChild().getNodeValue();

                        pid = pid.trim();

                        logonStatus.setPid(pid);
                    }

                    Element tag4 = (Element) root.getElementsByTagName("timestamp").item(0);

                    if (tag4 != null && tag4.getFirstChild() != null) {
                        String timestamp = tag4.getFirstChild().getNodeValue();

                        timestamp = timestamp.trim();

                        logonStatus.setTimestamp(timestamp);
                    }

                    return logonStatus;
                } else {
                    return null;
                }
            } else {
                // No usable status text also gives null, the same as a rejected status.
                return null;
            }
        } catch (Exception e) {
            // Malformed XML and stream errors reach the caller only as XmlException.
            throw new XmlException(e);
        }
    }
}
