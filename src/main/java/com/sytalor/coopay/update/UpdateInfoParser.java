/*
 * Reads the update descriptor XML into an UpdateInfo by pulling events until the end of the
 * document. It takes the text of the version, description, apkurl and package tags, matched
 * without regard to case. Other tags are ignored, and a repeated tag overwrites the earlier value.
 */
package com.sytalor.coopay.update;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser {

    public static UpdateInfo parse(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        UpdateInfo info = new UpdateInfo();
        parser.setInput(is, "utf-8");
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("version".equalsIgnoreCase(parser.getName())) {
                        // nextText leaves the parser on the end tag, so the next() below resumes
                        // after this element.
                        info.setVersion(parser.nextText());
                    } else if ("description".equalsIgnoreCase(parser.getName())) {
                        info.setDescription(parser.nextText());
                    } else if ("apkurl".equalsIgnoreCase(parser.getName())) {
                        info.setApkUrl(parser.nextText());
                    } else if ("package".equalsIgnoreCase(parser.getName())) {
                        info.setPackageName(parser.nextText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                    break;
            }
            type = parser.next();
        }
        // Reached only after a complete parse; when parsing throws, closing is left to the caller.
        if (is != null) {
            is.close();
        }
        return info;
    }
}
