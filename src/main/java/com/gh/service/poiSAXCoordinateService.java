/*
 * Parses an XML stream into poiCoordinate objects by running a poiXMLContentHandler through a SAX
 * parser. The stream is closed after a successful parse, and the handler's collected list is
 * returned. Exceptions go to the caller.
 */
package com.gh.service;

import com.gh.domain.poiCoordinate;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class poiSAXCoordinateService {
	public static List<poiCoordinate> readXml(InputStream inStream) throws Exception{  
		
        SAXParserFactory spf = SAXParserFactory.newInstance();		
        SAXParser saxParser = spf.newSAXParser();  
        poiXMLContentHandler handler = new poiXMLContentHandler();  
        saxParser.parse(inStream, handler);  
        inStream.close();
        return handler.getpoiCoordinates();  
    }  
}
