// Stand-in for an outside logging library: hands on to android.util.Log.
package com.axhive.logging;

import android.util.Log;

public class LogFactory {

	private static final LogFactory LOG = new LogFactory();

	public static LogFactory get() {
		return LOG;
	}

	public void i(Class<?> source, String message) {
		Log.i(source.getSimpleName(), message);
	}
}
