/*
 * Unchecked exception; UserAction and TrafficThread catch it, turning it into a null logon or a
 * result with flag "1".
 */
package com.ixvanor.rttapi;

public class XmlException extends RuntimeException {

    public XmlException() {
        super();
    }
    
    public XmlException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    
    public XmlException(String detailMessage) {
        super(detailMessage);
    }
    
    public XmlException(Throwable throwable) {
        super(throwable);
    }

}
