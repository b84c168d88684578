/*
 * Converts an XML string into nested JSONObjects with a pull parser. The stack's bottom is an
 * empty root. Each start tag builds an object from the element's attributes, attaches it under its
 * tag name to the object on top, and pushes it; each end tag stores pending text under "text" and
 * pops. Repeated sibling tags become a JSONArray, e.g. <a><b x="1"/><b/></a> gives
 * {"a":{"b":[{"x":"1"},{}]}}. Parse state lives in fields, so one instance must not parse two
 * strings at the same time.
 */
package com.bratevio.pamplonamegusta.clases;

import java.io.StringReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
	
	ArrayList<JSONObject> dictionaryStack;
	String textInProgress;
	
	/**
	 * Resets the state so the same instance can parse another string.
	 */
	public JSONObject xmltojson(String data) throws Exception {

		dictionaryStack = new ArrayList<JSONObject>();
		textInProgress = "";
		dictionaryStack.add(new JSONObject());

		// factory
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// parser
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		xpp.setInput(new StringReader(data));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.START_TAG) {
				didStartElement(xpp);
			} else if (eventType == XmlPullParser.END_TAG) {
				didEndElement(xpp.getName());
			} else if (eventType == XmlPullParser.TEXT) {
				didTextElement(xpp.getText());
			}
			eventType = xpp.next();
		}
		// The root has no tag of its own; the document element is its only key.
		return dictionaryStack.get(0);
	}

	protected void didStartElement(XmlPullParser xpp) throws Exception {
		String name = xpp.getName();

		JSONObject parentDict = dictionaryStack
				.get(dictionaryStack.size() - 1);
		JSONObject childDict = new JSONObject();
		if (xpp.getAttributeCount() > 0) {
			for (int i = 0; i < xpp.getAttributeCount(); i++) {
				childDict.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
			}
		}
		// A second child with an existing name turns the single object into an array holding both;
		// further children are appended.
		boolean existingValue = parentDict.has(name);
		if (existingValue) {

			JSONArray array = new JSONArray();
			// already exsist as array
			if (parentDict.optJSONArray(name) != null) {
				array = parentDict.getJSONArray(name);
			} else { // not yet array but exsisting value
				array.put(parentDict.getJSONObject(name));
				parentDict.put(name, array);
			}
			array.put(childDict);
		} else {
			parentDict.put(name, childDict);
		}
		// Pushes the same object that was attached to the parent, so fields added later, such as
		// children and text, appear in the result.
		dictionaryStack.add(childDict);
	}

	protected void didTextElement(String string) {
		// Only the latest text event is kept, and it is written to whichever element ends next.
		textInProgress = string;
	}

	protected void didEndElement(String elementName) throws Exception {

		JSONObject dictInProgress = dictionaryStack
				.get(dictionaryStack.size() - 1);

		// Elements with no pending text get no "text" key.
		if (textInProgress.length() > 0) {
			dictInProgress.put("text", textInProgress);
			textInProgress = "";
		}

		dictionaryStack.remove(dictionaryStack.size() - 1);
	}
	

}
