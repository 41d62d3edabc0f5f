/*
 * Converts between an XML list of web game entries and GameInfo objects using Android's pull
 * parser and serializer. parse walks the events once. The start of the document creates the result
 * list, and a webgame start tag opens a fresh GameInfo. Each appid, appkey, tgkey or url start tag
 * then moves to the next event and stores its text on the current entry. The webgame end tag
 * appends that entry. serialize writes the reverse layout: a webgames root with one webgame
 * element, holding the same four child elements, per entry.
 */
package com.lanrenia.hgame.data.xml;

import android.util.Xml;

import com.lanrenia.android.data.XmlParser;
import com.lanrenia.hgame.data.model.GameInfo;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WebGameParser implements XmlParser<GameInfo> {

    @Override
    public List<GameInfo> parse(InputStream xml) throws Exception {
        // Stays null until the START_DOCUMENT event, which the parser reports first, so input with
        // no webgame elements returns an empty list.
        List<GameInfo> webgames = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(xml, "UTF-8");
        int eventType = parser.getEventType();
        // Holds the entry being filled between a webgame start tag and its end tag, and is reset
        // to null once it is added.
        GameInfo webgame = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:{
                    webgames = new ArrayList<GameInfo>();
                    break;
                }
                case XmlPullParser.START_TAG:{
                    // Any other tag, such as the webgames root, goes through this case with no
                    // effect.
                    if (parser.getName().equals("webgame")) {
                        webgame = new GameInfo();
                    } else if (parser.getName().equals("appid")) {
                        // Moves to the event after the value tag, expected to be its text; the
                        // loop's own next() then lands on the matching end tag, which the END_TAG
                        // case ignores.
                        eventType = parser.next();
                        webgame.setAppId(parser.getText());
                    } else if (parser.getName().equals("appkey")) {
                        eventType = parser.next();
                        webgame.setAppKey(parser.getText());
                    } else if (parser.getName().equals("tgkey")) {
                        eventType = parser.next();
                        webgame.setTgKey(parser.getText());
                    } else if (parser.getName().equals("url")) {
                        eventType = parser.next();
                        webgame.setUrl(parser.getText());
                    }
                    break;
                }
                case XmlPullParser.END_TAG:{
                    if (parser.getName().equals("webgame")) {
                        // An entry reaches the list only here, so a webgame element still open
                        // when the document ends is not returned.
                        webgames.add(webgame);
                        webgame = null;
                    }
                    break;
                }
                default:
                    break;
            }
            // One advance per pass; the value-tag branches above advance once more to consume
            // their text.
            eventType = parser.next();
        }
        return webgames;
    }

    @Deprecated
    @Override
    public String serialize(List<GameInfo> webgames) throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        // The second argument writes standalone="yes" into the XML declaration.
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "webgames");
        // Each entry is written as appid, appkey, tgkey, url, the same tag names parse reads back.
        for (GameInfo webgame : webgames) {
            serializer.startTag("", "webgame");
            serializer.startTag("", "appid");
            serializer.text(webgame.getAppId());
            serializer.endTag("", "appid");
            serializer.startTag("", "appkey");
            serializer.text(webgame.getAppKey());
            serializer.endTag("", "appkey");
            serializer.startTag("", "tgkey");
            serializer.text(webgame.getTgKey());
            serializer.endTag("", "tgkey");
            serializer.startTag("", "url");
            serializer.text(webgame.getUrl());
            serializer.endTag("", "url");
            serializer.endTag("", "webgame");
        }
        serializer.endTag("", "webgames");
        serializer.endDocument();
        return writer.toString();
    }

}
