package com.gh.service;

import com.gh.domain.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects every trkpt of the document, in document order, from its lat and lon attributes.
 */
public class XMLContentHandler extends DefaultHandler {
	private List<Coordinate> coordinates = null;
	
	public List<Coordinate> getCoordinates() {
		return coordinates;
	}
	
	@Override
	public void startDocument() throws SAXException {
		coordinates = new ArrayList<Coordinate>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The parser is not namespace aware, so the tag name arrives in qName.
		if ("trkpt".equals(qName)) {
			Coordinate coordinate = new Coordinate();
			coordinate.setLat(Double.parseDouble(attributes.getValue("lat")));
			coordinate.setLon(Double.parseDouble(attributes.getValue("lon")));
			coordinates.add(coordinate);
		}
	}
}
