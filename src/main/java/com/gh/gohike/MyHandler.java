package com.gh.gohike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for SaxService: one HashMap per element named nodeName, in document order, holding
 * its attributes and the text of its child elements, each under its own name.
 */
public class MyHandler extends DefaultHandler {
	private List<HashMap<String, String>> list = null;
	private HashMap<String, String> map = null;		// node being read, null outside a node
	private String nodeName;
	private StringBuilder text = new StringBuilder();	// text of the current element
	
	public MyHandler(String nodeName) {
		this.nodeName = nodeName;
	}
	
	public List<HashMap<String, String>> getList() {
		return list;
	}
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<HashMap<String, String>>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The parser is not namespace aware, so names arrive as qualified names.
		if (qName.equals(nodeName)) {
			map = new HashMap<String, String>();
			for (int i = 0; i < attributes.getLength(); i++) {
				map.put(attributes.getQName(i), attributes.getValue(i));
			}
		}
		text.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may come in several pieces.
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (map == null) return;
		if (qName.equals(nodeName)) {
			list.add(map);
			map = null;
		} else {
			map.put(qName, text.toString());
		}
	}
}
