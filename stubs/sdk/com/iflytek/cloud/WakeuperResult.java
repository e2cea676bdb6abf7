/** Stand-in for the iFlytek speech SDK's WakeuperResult. */
package com.iflytek.cloud;

/**
 * Has no getResultString, unlike the SDK's WakeuperResult.
 */
public class WakeuperResult {
}
