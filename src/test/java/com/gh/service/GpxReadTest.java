/*
 * Checks three SAX readers over GPX input: SAXCoordinateService returns track points,
 * wptSAXCoordinateService the waypoints GPXFileWriter writes, and poiSAXCoordinateService other
 * waypoints. One test writes a file through GPXFileWriter and reads it back with all three
 * readers. The other tests parse in-memory XML, and Robolectric supplies the external storage
 * directory.
 */
package com.gh.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.gh.domain.Coordinate;
import com.gh.domain.poiCoordinate;
import com.gh.domain.wptCoordinate;
import com.gh.gohike.GPXFileWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpxReadTest {
	
	private static InputStream stream(String xml) throws Exception {
		return new ByteArrayInputStream(xml.getBytes("UTF-8"));
	}
	
	@Test
	public void writtenFileReadsBackTrackAndNotes() throws Exception {
		// GPXFileWriter expects the goHIKE folder to exist.
		File folder = new File(Environment.getExternalStorageDirectory(), "goHIKE");
		// mkdirs creates the folder and any missing parents and does nothing if it is already
		// there.
		folder.mkdirs();
		// Three track points and two notes; the text holds &, <, >, a newline and Chinese, so
		// equal values on reading back show that escaping and unescaping round-trip.
		new GPXFileWriter().writeGpxFile(
				Arrays.asList(25.1, 25.2, 25.3), Arrays.asList(121.1, 121.2, 121.3),
				Arrays.asList(10.0, 20.0, 30.0), Arrays.asList(0L, 1000L, 2000L),
				"trip", "a <day> & a night",
				Arrays.asList(24.5, 24.6), Arrays.asList(120.5, 120.6),
				Arrays.asList(1.0, 2.0), Arrays.asList(0L, 1000L),
				Arrays.asList("山頂", "A & <B>"), Arrays.asList("好天氣", "line1\nline2"));
		File gpx = new File(folder, "trip.gpx");
		
		// Only trkpt elements count: three points in file order, with the wpt elements excluded.
		List<Coordinate> track = SAXCoordinateService.readXml(new FileInputStream(gpx));
		assertEquals(3, track.size());
		assertEquals(25.1, track.get(0).getLat(), 0);
		assertEquals(121.1, track.get(0).getLon(), 0);
		assertEquals(25.2, track.get(1).getLat(), 0);
		assertEquals(121.2, track.get(1).getLon(), 0);
		assertEquals(25.3, track.get(2).getLat(), 0);
		assertEquals(121.3, track.get(2).getLon(), 0);
		
		List<wptCoordinate> notes = wptSAXCoordinateService.readXml(new FileInputStream(gpx));
		assertEquals(2, notes.size());
		assertEquals(24.5, notes.get(0).getLat(), 0);
		assertEquals(120.5, notes.get(0).getLon(), 0);
		assertEquals("山頂", notes.get(0).getName());
		assertEquals("好天氣", notes.get(0).getDesc());
		assertEquals(24.6, notes.get(1).getLat(), 0);
		assertEquals(120.6, notes.get(1).getLon(), 0);
		assertEquals("A & <B>", notes.get(1).getName());
		assertEquals("line1\nline2", notes.get(1).getDesc());
		
		// Waypoints the writer produces are all read as notes, so none come back as points of
		// interest.
		List<poiCoordinate> pois = poiSAXCoordinateService.readXml(new FileInputStream(gpx));
		assertTrue(pois.isEmpty());
	}
	
	@Test
	public void wptWithoutWaypointCommentIsPoi() throws Exception {
		// The name and desc in metadata must not become an entry, and the CDATA description comes
		// back as plain text.
		String xml = "<gpx><metadata><name>file</name><desc>about</desc></metadata>"
				+ "<wpt lat=\"23.5\" lon=\"120.9\"><name>Spring</name><desc><![CDATA[Water & rest]]></desc></wpt>"
				+ "</gpx>";
		
		List<poiCoordinate> pois = poiSAXCoordinateService.readXml(stream(xml));
		assertEquals(1, pois.size());
		assertEquals(23.5, pois.get(0).getLat(), 0);
		assertEquals(120.9, pois.get(0).getLon(), 0);
		assertEquals("Spring", pois.get(0).getName());
		assertEquals("Water & rest", pois.get(0).getDesc());
		
		// A plain wpt like this yields no note, so the two waypoint readers split the same element
		// kind between them.
		assertTrue(wptSAXCoordinateService.readXml(stream(xml)).isEmpty());
	}
	
	@Test
	public void notXmlThrows() {
		// Any exception type passes; the readers must fail rather than return an empty list for
		// text that is not XML.
		assertThrows(Exception.class, () -> SAXCoordinateService.readXml(stream("not a gpx file")));
		assertThrows(Exception.class, () -> wptSAXCoordinateService.readXml(stream("not a gpx file")));
		assertThrows(Exception.class, () -> poiSAXCoordinateService.readXml(stream("not a gpx file")));
	}
}
