/*
 * Parses a GPX stream with SAX and returns every trkpt as a Coordinate, in document order,
 * collected by XMLContentHandler.
 */
package com.gh.service;

import com.gh.domain.Coordinate;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SAXCoordinateService {
	public static List<Coordinate> readXml(InputStream inStream) throws Exception{  
		
        // The default factory is not namespace aware, so XMLContentHandler finds trkpt in qName.
        SAXParserFactory spf = SAXParserFactory.newInstance();		
        SAXParser saxParser = spf.newSAXParser();  
        XMLContentHandler handler = new XMLContentHandler();  
        saxParser.parse(inStream, handler);  
        inStream.close();
        return handler.getCoordinates();  
    }  
}
