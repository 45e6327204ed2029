/*
 * Reads a UTF-8 country-list XML stream with a pull parser and turns each countryItem element into
 * a CountryInfo. One current entry is open between the countryItem start and end tags. Its child
 * tags fill the entry's fields, and the closing tag appends the entry to the result list.
 */
package com.sytalor.country;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryXmlParser {
	/**
	 * 用pull解析器解析国家列表xml
	 */
	public static List<CountryInfo> parse(InputStream xml) throws IOException,
			XmlPullParserException {
		List<CountryInfo> countries = null;
		CountryInfo country = null;

		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		pullParser.setInput(xml, "utf-8"); // 设置输入流 并指明编码方式

		int eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				countries = new ArrayList<CountryInfo>();
				break;
			case XmlPullParser.START_TAG:
				// Tag names are compared ignoring case, so CountryItem or COUNTRYCODE match as
				// well; tags not listed here are skipped.
				if ("countryItem".equalsIgnoreCase(pullParser.getName())) {
					country = new CountryInfo();
				}

				if ("countryCode".equalsIgnoreCase(pullParser.getName())) {
					// nextText reads the element's text and leaves the parser on that child's end
					// tag, so the following next() call moves past it; the END_TAG case then sees
					// a name other than countryItem and does nothing.
					country.setCountryCode(pullParser.nextText().trim());
				} else if ("chineseName"
						.equalsIgnoreCase(pullParser.getName())) {
					country.setChineseName(pullParser.nextText().trim());
				} else if ("englishName".equalsIgnoreCase(pullParser.getName())) {
					country.setEnglishName(pullParser.nextText().trim());
				} else if ("khmerName".equalsIgnoreCase(pullParser.getName())) {
					country.setKhmerName(pullParser.nextText().trim());
				} else if ("spanishName".equalsIgnoreCase(pullParser.getName())) {
					country.setSpanishName(pullParser.nextText().trim());
				} else if ("russianName".equalsIgnoreCase(pullParser.getName())) {
					country.setRussianName(pullParser.nextText().trim());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("countryItem".equalsIgnoreCase(pullParser.getName())) {
					countries.add(country);
					country = null;
				}
				break;

			}
			eventType = pullParser.next();
		}
		// An input with no countryItem elements yields the empty list made at START_DOCUMENT.
		return countries;
	}
}
