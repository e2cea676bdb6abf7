/*
 * Turns request models into HTTP parameters and signs the address they are posted to. Callers
 * build the RequestParams with extractParams first and then pass the same params to addEncrpt, so
 * that the token covers exactly what is sent. encrypt is a separate hex encoding of text.
 */
package com.velnovex.net.protocal.utils;

import cn.velnovex.edog.net.RequestParams;

import com.velnovex.net.protocal.anotation.NoReqParams;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.FileItem;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Turns a request model into HTTP parameters and signs the address it is posted to.
 */
public class ProtocalUtils {

    /**
     * The request parameters of a model: every field the model class declares (and its superclasses
     * below BaseData), named as the field, with its value as text. Left out: static and synthetic
     * fields, fields marked {@link NoReqParams}, and null values. A {@link FileItem} (also in a field
     * of type Object) becomes a file part. Reply fields are still null when a request is sent, so
     * they are not sent; primitive fields always are.
     */
    public static RequestParams extractParams(Object data) {
        RequestParams params = new RequestParams();
        if (data == null) {
            return params;
        }
        // Walks from the concrete class upward and stops before BaseData, so the shared ret,
        // message, urlSuffix and _key fields are never sent.
        for (Class<?> c = data.getClass(); c != null && c != BaseData.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Skipping static fields keeps constants such as serialVersionUID out. Synthetic
                // fields are those not written in the source, such as the hidden outer reference
                // of an inner class.
                if (Modifier.isStatic(mod) || field.isSynthetic() || field.isAnnotationPresent(NoReqParams.class)) {
                    continue;
                }
                Object value;
                try {
                    // Request fields are private, so setAccessible is needed. A field that still
                    // can't be read is skipped rather than failing the whole request.
                    field.setAccessible(true);
                    value = field.get(data);
                } catch (Exception e) {
                    continue;
                }
                if (value == null) {
                    continue;
                }
                String name = field.getName();
                // Fields are visited subclass first, so a name already present means a subclass
                // field hides a superclass one. Only the subclass value is sent.
                if (params.has(name)) {
                    continue;
                }
                if (value instanceof FileItem) {
                    FileItem item = (FileItem) value;
                    File file = item.getFile();
                    // A FileItem without a path is dropped silently, and the request goes out
                    // without that part.
                    if (file != null) {
                        params.put(name, file, item.getMimeType(), item.getName());
                    }
                } else {
                    // Numbers and booleans go as their String.valueOf text: int 2 becomes "2" and
                    // true becomes "true". Any other object sends its toString.
                    params.put(name, String.valueOf(value));
                }
            }
        }
        return params;
    }

    /**
     * The address a request is posted to: url with "code" (the time of the request in ms) and
     * "token" (MD5 of key, code and the parameters) appended, so that the server can tell an
     * altered or replayed request. key may be null.
     */
    public static String addEncrpt(String key, String url, RequestParams params) {
        // code is both a timestamp and a salt. The same params sent a millisecond later give a
        // different token.
        String code = String.valueOf(System.currentTimeMillis());
        StringBuilder src = new StringBuilder();
        if (key != null) {
            src.append(key);
        }
        src.append(code);
        if (params != null) {
            // The token covers params.getParamString. If params change after this call, the signed
            // text no longer matches what is sent.
            src.append(params.getParamString());
        }
        String token = MD5.hexdigest(src.toString());
        StringBuilder sb = new StringBuilder(url);
        // Picks the separator from how url ends: "a" gives "a?code=", "a?x=1" gives "a?x=1&code=",
        // and "a?" or "a?x=1&" get no extra separator.
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        sb.append("code=").append(code).append("&token=").append(token);
        return sb.toString();
    }

    /**
     * Text for a web address: the UTF-8 bytes of src as hex digits (upper case).
     */
    public static String encrypt(String src) throws Exception {
        // Example: "ab" gives bytes 0x61 0x62 and so "6162". A non-ASCII character takes several
        // bytes and so several digit pairs. The & 0xff mask makes byte -1 print as "FF".
        byte[] bytes = src.getBytes("UTF-8");
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
