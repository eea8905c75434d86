/*
 * Loads the native library fooLib once, when the class initializes, and wraps the native method05:
 * decryptPlayUrl passes its string and MainApp.g() to it and returns the JMMoviePlayDataInfo it
 * produces.
 */
package com.galbetro.aes;

import com.garreza.peach.MainApp;

public class FooTools {
	static {
		System.loadLibrary("fooLib");
	}
	public static native JMMoviePlayDataInfo method05(final String edata, Object Obj);
	public static native String method01(final String edata);

	public static JMMoviePlayDataInfo decryptPlayUrl(String edata) {
		JMMoviePlayDataInfo jmMoviePlayDataInfo = null;
		try {
			String data = new String(edata.getBytes("UTF-8"), "UTF-8");
			jmMoviePlayDataInfo = method05(data, MainApp.g());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null if edata is null or anything in the try block throws, because exceptions are
		// only printed and never rethrown.
		return jmMoviePlayDataInfo;
	}
}
