/*
 * Static XML helpers built on the pull-parser API. getIntAttribute walks a whole document and
 * returns a status code. getTagAttribute serializes a fixed, empty hp-userdata-list root element
 * with its namespace attribute into a UTF-8 string. safeNextText reads an element's text. Each
 * helper catches the parser and I/O exceptions it declares, logs them, and returns a fallback
 * value instead of throwing.
 */
package com.org.wohome.library.updown;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class DataSyncXMLUtil {
    public static int getIntAttribute(Context context, String text) {
        // 100000 is returned when the whole document is read. A parser error changes it to 100001
        // and an I/O error to 100002, so callers compare the result against these three values.
        int result = 100000;

        Log.d("DataSyncXMLUtil", "DataSync-> parse: xml parse start");
        StringReader reader = new StringReader(text);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            parser.setInput(reader);
            // The parser starts at START_DOCUMENT and next() advances it until END_DOCUMENT. Only
            // START_TAG events take a branch, so the returned code depends only on whether the
            // walk ends without an exception.
            int type = parser.getEventType();

            while (type != XmlPullParser.END_DOCUMENT) {
                parser.getName();
                switch (type) {
                    case XmlPullParser.START_TAG:
                        HashMap attributesMap = new HashMap();

                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            attributesMap.put(parser.getAttributeName(i),
                                    parser.getAttributeValue(i));
                        }

                        break;
                }

                type = parser.next();
            }
            Log.d("DataSyncXMLUtil", "DataSync-> parse: xml parse success");
        } catch (XmlPullParserException e) {
            // A malformed document, such as one with an unclosed tag, stops the walk here with
            // this code.
            result = 100001;
            Log.e("DataSyncXMLUtil", "DataSync-> parse 1: xml parse failed "
                    + e.getMessage());

        } catch (IOException e) {
            result = 100002;
            Log.e("DataSyncXMLUtil", "DataSync-> parse 2: xml parse failed "
                    + e.getMessage());

        }
        return result;
    }

    public static String getTagAttribute(Context context) {
        String xmlContent = "";
        try {
            // 2048 is only the initial buffer capacity; the stream grows if the output is larger.
            ByteArrayOutputStream tagAttributebyteArrayOutputStream = new ByteArrayOutputStream(
                    2048);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(tagAttributebyteArrayOutputStream, "UTF-8");
            // Passing false for standalone makes the XML declaration carry a standalone attribute
            // set to no.
            serializer.startDocument("UTF-8", false);
            // A null namespace writes the tag and attribute without a prefix; the namespace is
            // carried instead by the literal xmlns attribute.
            String namespace = null;

            serializer.startTag(namespace, "hp-userdata-list");
            serializer.attribute(namespace, "xmlns",
                    "urn:ietf:params:xml:ns:hp-user-data");
            serializer.endTag(namespace, "hp-userdata-list");

            serializer.endDocument();
            // flush pushes the serializer's buffered output into the byte stream; calling toString
            // before it could miss the end of the document.
            serializer.flush();
            xmlContent = tagAttributebyteArrayOutputStream.toString("UTF-8");

            tagAttributebyteArrayOutputStream.flush();
        } catch (IllegalArgumentException e) {
            Log.e("DataSyncXMLUtil", "DataSync-> create exception 1: "
                    + e.getMessage());

        } catch (IllegalStateException e) {
            Log.e("DataSyncXMLUtil", "DataSync-> create exception 2: "
                    + e.getMessage());

        } catch (IOException e) {
            Log.e("DataSyncXMLUtil", "DataSync-> create exception 3: "
                    + e.getMessage());

        }
        // If any step threw, the initial value of xmlContent is returned.
        return xmlContent;
    }

    private static String safeNextText(XmlPullParser parser) {
        String text = "";
        try {
            // nextText expects the parser to be on a START_TAG; if it throws, text keeps its
            // initial value.
            text = parser.nextText();
            try {
                // nextTag runs only when nextText did not leave the parser on an END_TAG. Its
                // errors are caught separately, so the text already read is still returned.
                if (parser.getEventType() != XmlPullParser.END_TAG) {

                    parser.nextTag();
                }
            } catch (XmlPullParserException e) {
                Log.e("DataSyncXMLUtil", "DataSync-> safeNextText 1: "
                        + e.getMessage());
            } catch (IOException e) {
                Log.e("DataSyncXMLUtil", "DataSync-> safeNextText 2: "
                        + e.getMessage());
            }
        } catch (XmlPullParserException e) {
            Log.e("DataSyncXMLUtil", "DataSync-> safeNextText 1: "
                    + e.getMessage());
        } catch (IOException e) {
            Log.e("DataSyncXMLUtil", "DataSync-> safeNextText 2: "
                    + e.getMessage());
        }

        return text;
    }
}
