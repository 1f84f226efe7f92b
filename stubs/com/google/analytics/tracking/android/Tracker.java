package com.google.analytics.tracking.android;

import java.util.Map;

/**
 * Stand-in for the Google Analytics SDK's tracker (the SDK cannot be had; nothing is sent
 * anywhere): takes the fields and hits and drops them.
 */
public class Tracker {

	public void set(String key, String value) {
	}

	public void send(Map<String, String> hit) {
	}
}
