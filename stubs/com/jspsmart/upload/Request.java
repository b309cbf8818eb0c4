/*
 * STAND-IN for com.jspsmart.upload.Request of jspSmartUpload, which no registry serves. It holds
 * the form fields of a multipart upload: the upload handler puts each field in with
 * putParameter, and ParaMap reads them back with the three getters.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	private Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

	/**
	 * A repeated name adds one more value.
	 */
	public void putParameter(String name, String value) {
		parameters.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
	}

	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	/**
	 * The first value of the name, or null.
	 */
	public String getParameter(String name) {
		List<String> values = parameters.get(name);
		return values == null ? null : values.get(0);
	}

	/**
	 * Every value of the name, or null.
	 */
	public String[] getParameterValues(String name) {
		List<String> values = parameters.get(name);
		return values == null ? null : values.toArray(new String[0]);
	}
}
