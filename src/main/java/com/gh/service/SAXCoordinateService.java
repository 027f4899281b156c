package com.gh.service;

import com.gh.domain.Coordinate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXCoordinateService {
	/**
	 * Parser and stream errors reach the caller. The stream is consumed and closed after a full
	 * parse.
	 */
	public static List<Coordinate> readXml(InputStream inStream) throws Exception{  
		
        SAXParserFactory spf = SAXParserFactory.newInstance();		
        SAXParser saxParser = spf.newSAXParser();  
        XMLContentHandler handler = new XMLContentHandler();  
        saxParser.parse(inStream, handler);  
        inStream.close();
        return handler.getCoordinates();  
    }  
}

/**
 * Collects every trkpt of the document, in document order, from its lat and lon attributes.
 */
class XMLContentHandler extends DefaultHandler {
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
