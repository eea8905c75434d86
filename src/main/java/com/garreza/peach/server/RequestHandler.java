/*
 * Callback for one URI path: its return value becomes the envelope's data, and a thrown
 * CommonException becomes the envelope's error.
 */
package com.garreza.peach.server;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;
import java.util.Map;

public interface RequestHandler {
	public Object handle(NanoHTTPD.IHTTPSession session, NanoHTTPD.Method method, String uri, Map<String, List<String>> parameters);
}
