/*
 * Stand-in for the Google Analytics tracker, a remote tracking service that is not rebuilt here:
 * it sends nothing and keeps the hits it is handed, a page as its name and an event as
 * "category/action/label/value".
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {

	public final List<String> hits = new ArrayList<String>();

	public void sendView(String page) {
		hits.add(page);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hits.add(category + "/" + action + "/" + label + "/" + value);
	}
}
