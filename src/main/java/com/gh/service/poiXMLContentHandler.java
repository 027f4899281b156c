package com.gh.service;

import com.gh.domain.poiCoordinate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the points of interest of a GPX file: each wpt with no cmt or a cmt other than WAYPOINT.
 * The notes, whose cmt is WAYPOINT, are left to wptXMLContentHandler.
 */
public class poiXMLContentHandler extends DefaultHandler {
	private List<poiCoordinate> poiCoordinates = null;
	private poiCoordinate coordinate = null;	// wpt being read, null outside a wpt
	private String cmt = null;					// cmt text of that wpt
	private StringBuilder text = new StringBuilder();	// text of the current element
	
	public List<poiCoordinate> getpoiCoordinates() {
		return poiCoordinates;
	}
	
	@Override
	public void startDocument() throws SAXException {
		poiCoordinates = new ArrayList<poiCoordinate>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The parser is not namespace aware, so the tag name arrives in qName.
		if ("wpt".equals(qName)) {
			coordinate = new poiCoordinate();
			coordinate.setLat(Double.parseDouble(attributes.getValue("lat")));
			coordinate.setLon(Double.parseDouble(attributes.getValue("lon")));
			cmt = null;
		}
		text.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text, CDATA included, may come in several pieces.
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The name and desc of metadata and trk are outside any wpt and are skipped.
		if (coordinate == null) return;
		if ("name".equals(qName)) {
			coordinate.setName(text.toString());
		} else if ("desc".equals(qName)) {
			coordinate.setDesc(text.toString());
		} else if ("cmt".equals(qName)) {
			cmt = text.toString();
		} else if ("wpt".equals(qName)) {
			if (!"WAYPOINT".equals(cmt)) poiCoordinates.add(coordinate);
			coordinate = null;
		}
	}
}
