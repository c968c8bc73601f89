/*
 * Wraps the HTML in a root element, reads it with a pull parser and writes bytes as events arrive.
 * Text becomes GBK bytes with whitespace collapsed, and each formatting tag's start and end emit
 * the matching ESC/POS on and off command. Unknown tags are skipped, but the text inside them is
 * still printed. One shared instance serves all callers, and convert keeps no state between calls.
 */
package com.dorvinix.printerlib.converter;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;

/**
 * Turns simple HTML into ESC/POS bytes: text in GBK, &lt;b&gt;/&lt;strong&gt; bold,
 * &lt;center&gt; centred, &lt;big&gt; double size, &lt;br&gt; a new line, &lt;p&gt;/&lt;div&gt;
 * end their line, &lt;hr&gt; a rule of dashes.
 */
public class HtmlConverter {
    private static HtmlConverter instance;

    public static synchronized HtmlConverter getInstance() {
        if (instance == null) {
            instance = new HtmlConverter();
        }
        return instance;
    }

    public byte[] convert(String html) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // The regex turns void br and hr tags, unless their own closing tag follows, into
        // self-closing form so the XML parser accepts them, and the root wrapper lets several
        // top-level elements parse; e.g. "a<br>b" becomes "<root>a<br/>b</root>". A self-closing
        // tag still yields both a start and an end event.
        parser.setInput(new StringReader("<root>" + html.replaceAll("(?i)<(br|hr)\\b([^>]*?)/?>(?!</\\1>)", "<$1$2/>") + "</root>"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Charset gbk = Charset.forName("GBK");
        // The first event is START_DOCUMENT, which matches no branch and only starts the loop.
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            // getName is null for text events, so tag is then empty and falls to the default case.
            String tag = parser.getName() == null ? "" : parser.getName().toLowerCase();
            boolean start = e == XmlPullParser.START_TAG;
            if (e == XmlPullParser.TEXT) {
                // Any whitespace run, newlines included, becomes one space, so line breaks come
                // only from tags.
                out.write(parser.getText().replaceAll("\\s+", " ").getBytes(gbk));
            } else if (start || e == XmlPullParser.END_TAG) {
                switch (tag) {
                    case "b":
                    case "strong":
                        out.write(new byte[]{0x1B, 0x45, (byte) (start ? 1 : 0)});
                        break;
                    case "center":
                        out.write(new byte[]{0x1B, 0x61, (byte) (start ? 1 : 0)});
                        // A closing center also ends its line, so following text starts on a fresh
                        // line with left alignment.
                        if (!start) out.write(0x0A);
                        break;
                    case "big":
                        out.write(new byte[]{0x1D, 0x21, (byte) (start ? 0x11 : 0)});
                        break;
                    case "br":
                    case "p":
                    case "div":
                        // Only the end event writes the line feed, so a self-closing br gives
                        // exactly one.
                        if (!start) out.write(0x0A);
                        break;
                    case "hr":
                        if (!start) out.write("--------------------------------\n".getBytes(gbk));
                        break;
                    default:
                        break;
                }
            }
        }
        return out.toByteArray();
    }
}
