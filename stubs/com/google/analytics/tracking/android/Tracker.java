package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics SDK's tracker (the SDK cannot be had; nothing is sent
 * anywhere): keeps the fields set on it and drops the hits.
 */
public class Tracker {
	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void send(Map<String, String> hit) {
	}
}
