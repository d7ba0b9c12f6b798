/*
 * Loads the native routing libraries and checks that the release string and version number
 * reported by native code match the constants in VERSION. Initializing Build runs load(), which
 * loads VERSION and runs the full check. Any use of Build can therefore throw a RuntimeException
 * when the loaded library does not match.
 */
package com.prisaza.dm.android.routing;

import android.util.Log;

public final class Build {
	static {
		load();
	}
	
	/**
	 * Loads the libraries if needed, then returns true only when the given string is non-null and
	 * equals the native release string exactly.
	 */
	public static boolean isValid(String version) {
		VERSION.load();
		return VERSION.validate(version);
	}
	
	public static void load() {
		VERSION.load();
		VERSION.validate();
	}
	
	public final static class VERSION {
		public final static String RELEASE = "1.0.1";
		/**
		 * Computed by native code during class initialization; makeNumber calls load() first so
		 * the native method is available.
		 */
		public final static long NUMBER = makeNumber(1, 0, 1, 0);

		public static boolean _loaded = false;
		
		static {
			load();
			validate();
		}
		
		public static native String getNativeRelease();
		public static native long getNativeNumber();
		public static native long makeNumberNative(int major, int minor, int patch, int rc);
		
		public static void load() {
			if (!_loaded) {
				// The C++ shared runtime is loaded before hdmmapcore so it is present when the
				// routing library is loaded. The _loaded flag skips repeat loads.
				System.loadLibrary("c++_shared");
				System.loadLibrary("hdmmapcore");
				_loaded = true;

				Log.i("BuildVersion", "Router version release: " + getNativeRelease() + " number: " + getNativeNumber());
			}
		}
		
		public static boolean validate(String version) {
			String libraryVersion = getNativeRelease();
			return (version != null) && (version.equals(libraryVersion));
		}
		
		/**
		 * Checks the release string first, then the number; either mismatch throws.
		 */
		public static void validate() {
			String libraryVersion = getNativeRelease();
			if (!RELEASE.equals(libraryVersion)) {
				throw new RuntimeException("Invalid HDMRouting native library. Actual version: " + libraryVersion + " Expected version: " + RELEASE);
			}

			long libraryNumber = getNativeNumber();
			if (NUMBER != libraryNumber) {
				throw new RuntimeException("Invalid HDMRouting native library. Actual version number: " + libraryNumber + " Expected version number: " + NUMBER);
			}
		}

		public static long makeNumber(int major, int minor, int patch, int rc) {
			load();
			return makeNumberNative(major, minor, patch, rc);
		}
	}
}
