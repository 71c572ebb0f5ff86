/*
 * Feeds XML property lists from strings into PListParser and compares the results with Java
 * collections built by hand. As the assertions expect, integers come back as Integer, reals as
 * Double, true and false as Boolean, arrays as ArrayList and dicts as HashMap, and this holds for
 * nested values as well.
 */
package com.belrofen.OfficeJerk.util.xml.plist;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PListParserTest {

    /**
     * Put in front of every document, so the parser sees the XML declaration and the DOCTYPE
     * before the plist element.
     */
    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" "
            + "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n";

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void dictValuesGetTheirJavaTypes() throws Exception {
        Map<String, Object> dict = PListParser.parseDict(stream(HEADER + "<plist version=\"1.0\"><dict>\n"
                + "  <key>name</key> <string>Normal</string>\n"
                + "  <key>count</key> <integer>3</integer>\n"
                + "  <key>scale</key> <real>0.5</real>\n"
                + "  <key>on</key> <true/>\n"
                + "  <key>off</key> <false/>\n"
                + "  <key>rows</key> <array><integer>1</integer><dict><key>x</key><real>2</real></dict></array>\n"
                + "</dict></plist>"));

        HashMap<String, Object> inner = new HashMap<String, Object>();
        // A real written as 2 still comes back as the Double 2.0, not as an Integer.
        inner.put("x", 2.0d);
        HashMap<String, Object> expected = new HashMap<String, Object>();
        expected.put("name", "Normal");
        expected.put("count", 3);
        expected.put("scale", 0.5d);
        expected.put("on", true);
        expected.put("off", false);
        // A mixed array holding an integer followed by a nested dict.
        expected.put("rows", new ArrayList<Object>(Arrays.<Object>asList(1, inner)));
        assertEquals(expected, dict);
        // The classes are checked separately because map and list equality ignore the concrete
        // class.
        assertEquals(HashMap.class, dict.getClass());
        assertEquals(ArrayList.class, dict.get("rows").getClass());
    }

    @Test
    public void topLevelArrayIsRead() throws Exception {
        ArrayList<Object> array = PListParser.parseArray(stream(HEADER
                + "<plist version=\"1.0\"><array><string>s_hit1.ogg</string><string>common/x.ogg</string></array></plist>"));

        // The strings come back in document order.
        assertEquals(Arrays.<Object>asList("s_hit1.ogg", "common/x.ogg"), array);
    }
}
