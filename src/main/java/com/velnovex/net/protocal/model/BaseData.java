/*
 * Holds the reply fields every model shares and the routing defaults that each request inherits. A
 * subclass changes where and how its request is sent by overriding getUrl, getMethod or
 * isAddToken. Being transient keeps urlSuffix and _key out of Gson's mapping, and extractParams
 * stops before BaseData, so none of these fields is sent as a parameter.
 */
package com.velnovex.net.protocal.model;

import com.velnovex.net.protocal.NetManager;

/**
 * Base of every request/reply pair sent through {@link NetManager}. A subclass keeps its request
 * values in its own fields (sent by ProtocalUtils.extractParams) and its reply values in public
 * fields that Gson fills from the server's JSON. Every reply carries ret ("200" = success) and
 * message.
 */
public class BaseData {

    /** Query part after NetManager.BASE_URL, e.g. "c=user&m=login&d=passport"; never sent as a field. */
    protected transient String urlSuffix;

    /** Free tag of the caller; NetManager copies it from the request to its reply. Never sent. */
    public transient Object _key;

    /** Result code of the reply: "200" success, "403"/"408" handshake needed, others an error. */
    public String ret;

    /** Text of the reply, mostly an error text to show. */
    public String message;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }

    /** Address the request goes to; overridden by requests to other hosts. */
    public String getUrl() {
        // If urlSuffix is unset, the concatenation gives BASE_URL followed by the text "null". So
        // every subclass that posts to the base host must set urlSuffix in its constructor.
        return NetManager.BASE_URL + urlSuffix;
    }

    /** "POST" (form or multipart body) unless overridden with "GET". */
    public String getMethod() {
        return "POST";
    }

    /** Whether the POST address gets the token/code query part (ProtocalUtils.addEncrpt). */
    public boolean isAddToken() {
        return true;
    }
}
