package com.belrofen.OfficeJerk.util.xml.plist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads Apple XML property lists: dict gives a HashMap, array an ArrayList, integer an Integer,
 * real a Double, true and false a Boolean, string a String. Other elements are refused.
 */
public class PListParser {

    /**
     * The plist's top-level value, which must be a dict.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> parseDict(InputStream in) throws Exception {
        return (Map<String, Object>) parseValue(readTopValue(in));
    }

    /**
     * The plist's top-level value, which must be an array.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Object> parseArray(InputStream in) throws Exception {
        return (ArrayList<Object>) parseValue(readTopValue(in));
    }

    private static Element readTopValue(InputStream in) throws Exception {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // The plist DOCTYPE names Apple's DTD by URL; an empty stand-in keeps the parser offline.
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return childElements(builder.parse(in).getDocumentElement()).get(0);
    }

    private static Object parseValue(Element element) {
        String tag = element.getTagName();
        if (tag.equals("dict")) {
            // Children alternate: a key element, then its value.
            ArrayList<Element> children = childElements(element);
            HashMap<String, Object> dict = new HashMap<String, Object>();
            for (int i = 0; i + 1 < children.size(); i += 2) {
                dict.put(children.get(i).getTextContent(), parseValue(children.get(i + 1)));
            }
            return dict;
        } else if (tag.equals("array")) {
            ArrayList<Object> array = new ArrayList<Object>();
            for (Element child : childElements(element)) {
                array.add(parseValue(child));
            }
            return array;
        } else if (tag.equals("integer")) {
            return Integer.valueOf(element.getTextContent().trim());
        } else if (tag.equals("real")) {
            return Double.valueOf(element.getTextContent().trim());
        } else if (tag.equals("true")) {
            return Boolean.TRUE;
        } else if (tag.equals("false")) {
            return Boolean.FALSE;
        } else if (tag.equals("string")) {
            return element.getTextContent();
        }
        throw new IllegalArgumentException("Unsupported plist element <" + tag + ">");
    }

    private static ArrayList<Element> childElements(Element parent) {
        ArrayList<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }
}
