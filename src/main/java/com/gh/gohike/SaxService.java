/*
 * Parses an XML stream with SAX, using a MyHandler built from the given node name, and returns the
 * handler's list of string maps. The stream is closed both on success and on failure, and any
 * exception is printed, after which null is returned.
 */
package com.gh.gohike;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxService {
	public static List<HashMap<String, String>> readXML(InputStream importTrackInputStream, String nodeName) {
		List<HashMap<String, String>> LocationEntities = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			MyHandler handler = new MyHandler(nodeName);
			sp.parse(importTrackInputStream, handler);
			importTrackInputStream.close();// close file
			LocationEntities = handler.getList();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				importTrackInputStream.close();// close file
			} catch (Exception e1) {
			}
		}
		return LocationEntities;
	}
}
