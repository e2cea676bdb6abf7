/*
 * Static pass-through to the protocol layer's MD5 helper, so both layers produce identical
 * digests.
 */
package cydelor.group.utils;

/**
 * MD5 of a text as lower-case hex, the same digest the protocol layer uses.
 */
public class MD5 {
	public static String hexdigest(String text) {
		return com.velnovex.net.protocal.utils.MD5.hexdigest(text);
	}
}
