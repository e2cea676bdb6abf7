/*
 * Stand-in for the map SDK's native loader: loads the stand-in engine library built from
 * stubs/jni (libctbsdk), which provides the native methods of the map, navigation, offline-map
 * and traffic-diagram classes in com.norveren.android.
 */
package com.norveren.android;

/**
 * Static methods only; the private constructor prevents instances.
 */
public final class HybridSDKHelper {

	/** The library's name for System.loadLibrary: libctbsdk.so, found on java.library.path. */
	public static final String LIBRARY = "ctbsdk";

	/**
	 * Set only after a successful load, and read and written only under the class lock that both
	 * synchronized methods hold.
	 */
	private static boolean loaded;

	private HybridSDKHelper() {
	}

	/**
	 * Loads the engine library once; later calls do nothing. runPath (the app's package file) and
	 * dataDir (its private data folder) are where the engine would look for its own files; the
	 * stand-in keeps none there.
	 */
	public static synchronized void androidInit(String runPath, String dataDir) {
		if (!loaded) {
			// If the library is missing, loadLibrary throws UnsatisfiedLinkError before loaded is
			// set, so a later call tries again.
			System.loadLibrary(LIBRARY);
			loaded = true;
		}
	}

	/**
	 * Ends the engine session. A JVM cannot unload a native library, so it stays loaded.
	 */
	public static synchronized void androidDone() {
	}
}
