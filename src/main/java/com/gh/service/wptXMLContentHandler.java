package com.gh.service;

import com.gh.domain.poiCoordinate;
import com.gh.domain.wptCoordinate;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the wpt elements of a GPX file: the notes, whose cmt text is WAYPOINT as GPXFileWriter
 * writes them, and the points of interest, with no cmt or another one.
 */
public class wptXMLContentHandler extends DefaultHandler {
	private List<wptCoordinate> wptCoordinates = null;
	private List<poiCoordinate> poiCoordinates = null;
	private boolean inWpt = false;
	private double lat, lon;
	private String name, desc, cmt;				// texts of the wpt being read
	private StringBuilder text = new StringBuilder();	// text of the current element
	
	public List<wptCoordinate> getWptCoordinates() {
		return wptCoordinates;
	}
	
	public List<poiCoordinate> getpoiCoordinates() {
		return poiCoordinates;
	}
	
	@Override
	public void startDocument() throws SAXException {
		wptCoordinates = new ArrayList<wptCoordinate>();
		poiCoordinates = new ArrayList<poiCoordinate>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The parser is not namespace aware, so the tag name arrives in qName.
		if ("wpt".equals(qName)) {
			inWpt = true;
			lat = Double.parseDouble(attributes.getValue("lat"));
			lon = Double.parseDouble(attributes.getValue("lon"));
			name = desc = cmt = null;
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
		if (!inWpt) return;
		if ("name".equals(qName)) {
			name = text.toString();
		} else if ("desc".equals(qName)) {
			desc = text.toString();
		} else if ("cmt".equals(qName)) {
			cmt = text.toString();
		} else if ("wpt".equals(qName)) {
			if ("WAYPOINT".equals(cmt)) {
				wptCoordinates.add(fill(new wptCoordinate()));
			} else {
				poiCoordinates.add(fill(new poiCoordinate()));
			}
			inWpt = false;
		}
	}
	
	private <T extends wptCoordinate> T fill(T coordinate) {
		coordinate.setLat(lat);
		coordinate.setLon(lon);
		coordinate.setName(name);
		coordinate.setDesc(desc);
		return coordinate;
	}
}
