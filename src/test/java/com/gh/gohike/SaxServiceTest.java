/*
 * Checks that SaxService.readXML, asked for the element name trkpt, returns one map per trkpt in
 * document order, holding its lat and lon attributes and the text of its ele and time children.
 */
package com.gh.gohike;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class SaxServiceTest {
	
	@Test
	public void readsEachTrkptWithAttributesAndChildText() throws Exception {
		// The wpt and trk elements carry their own ele and name children, which must not leak into
		// the trkpt maps.
		String xml = "<gpx>"
				+ "<wpt lat=\"1.0\" lon=\"2.0\"><ele>5</ele><name>note</name></wpt>"
				+ "<trk><name>trip</name><trkseg>"
				+ "<trkpt lat=\"25.1\" lon=\"121.1\"><ele>10.0</ele><time>2012-01-01T08:00:00.000Z</time></trkpt>"
				+ "<trkpt lat=\"25.2\" lon=\"121.2\"><ele>20.0</ele><time>2012-01-01T08:00:01.000Z</time></trkpt>"
				+ "</trkseg></trk></gpx>";
		
		List<HashMap<String, String>> list = SaxService.readXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), "trkpt");
		
		assertEquals(2, list.size());
		HashMap<String, String> first = new HashMap<String, String>();
		first.put("lat", "25.1");
		first.put("lon", "121.1");
		first.put("ele", "10.0");
		first.put("time", "2012-01-01T08:00:00.000Z");
		// Map equality means any extra key, such as a stray name, fails the check.
		assertEquals(first, list.get(0));
		HashMap<String, String> second = new HashMap<String, String>();
		second.put("lat", "25.2");
		second.put("lon", "121.2");
		second.put("ele", "20.0");
		second.put("time", "2012-01-01T08:00:01.000Z");
		assertEquals(second, list.get(1));
	}
}
