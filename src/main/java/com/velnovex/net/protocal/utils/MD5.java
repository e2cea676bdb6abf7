/*
 * Computes MD5 hex strings, used for the request token in ProtocalUtils.addEncrpt.
 */
package com.velnovex.net.protocal.utils;

import java.security.MessageDigest;

/**
 * MD5 digests.
 */
public class MD5 {

    /** The MD5 of the UTF-8 bytes of s as 32 lower-case hex digits; "" for null. */
    public static String hexdigest(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The high nibble comes first: byte 0xA5 gives "a" then "5". Masking with 0xf
                // drops the sign bits that >> copies in for negative bytes.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
