/*
 * Parses an XML stream into wptCoordinate objects by running a wptXMLContentHandler through a SAX
 * parser. The stream is closed after a successful parse, and the handler's collected list is
 * returned. Exceptions go to the caller.
 */
package com.gh.service;

import com.gh.domain.wptCoordinate;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class wptSAXCoordinateService {
	public static List<wptCoordinate> readXml(InputStream inStream) throws Exception{  
		
        SAXParserFactory spf = SAXParserFactory.newInstance();		
        SAXParser saxParser = spf.newSAXParser();  
        wptXMLContentHandler handler = new wptXMLContentHandler();  
        saxParser.parse(inStream, handler);  
        inStream.close();
        return handler.getWptCoordinates();  
    }  
}
