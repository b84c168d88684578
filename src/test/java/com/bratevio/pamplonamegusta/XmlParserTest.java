/*
 * Checks the JSON shape that XmlParser.xmltojson builds. Attributes become keys, mixed text goes
 * under "text", a child holding only text becomes {"text":…}, and repeated siblings become an
 * array in document order.
 */
package com.bratevio.pamplonamegusta;

import static org.junit.Assert.assertEquals;

import com.bratevio.pamplonamegusta.clases.XmlParser;

import org.junit.Test;

/** The shapes that XmlParser gives the feeds. */
public class XmlParserTest extends PMGTest {

	@Test
	public void attributesTextAndRepeatedSiblingsBecomeAnArray() throws Exception {
		assertEquals("{\"fs\":{\"cs\":{\"c\":{\"n\":\"Dirección\"}},\"f\":[{\"a\":\"1\",\"text\":\"uno\"},{\"a\":\"2\"},{\"id\":{\"text\":\"3\"}}]}}",
				new XmlParser().xmltojson("<fs><cs><c n=\"Dirección\"/></cs><f a=\"1\">uno</f><f a=\"2\"/><f><id>3</id></f></fs>").toString());
	}
}
