package com.gh.service;

/**
 * The handler poiSAXCoordinateService uses: wptXMLContentHandler, whose getpoiCoordinates gives
 * each wpt that is not a note.
 */
public class poiXMLContentHandler extends wptXMLContentHandler {
}
