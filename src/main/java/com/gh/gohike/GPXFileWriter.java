/*
 * Writes a GPX 1.1 file to the goHIKE folder on external storage from parallel lists of note and
 * track data. writeGpxFile emits the XML header and metadata, then one waypoint per note, then one
 * track with a single segment holding one point per recorded fix, and closes the file. Times pass
 * through formatDateTimeIso8601, which uses one shared UTC formatter.
 */
package com.gh.gohike;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GPXFileWriter {
	
	/**
	 * Read once when the writer is built; the goHIKE folder under it must already exist, or
	 * FileWriter throws.
	 */
	private File sdCard = Environment.getExternalStorageDirectory();
	
    private static final SimpleDateFormat ISO_8601_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.TAIWAN);
    static {
        // Times are rendered in UTC, as the trailing Z says; epoch 0 prints hour 00.
        ISO_8601_DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    public String exportName = "";
    public String exportContent = "";

	public void writeGpxFile(List<Double> tracksRecordingLat, 
			                 List<Double> tracksRecordingLon, 
			                 List<Double> tracksRecordingEle,
			                 List<Long> tracksRecordingTime, 
			                 String exportName, 
			                 String exportContent,
			                 List<Double> noteTakenLat,
			                 List<Double> noteTakenLon,
			                 List<Double> noteTakenEle,
			                 List<Long> noteTakenTime,
			                 List<String> noteTakenName,
			                 List<String> noteTakenDesc) throws IOException{
		
		// Passing false overwrites any earlier file of the same name instead of appending to it.
		FileWriter fw = new FileWriter(sdCard.getPath() + "/" + "goHIKE" + "/" + exportName+".gpx", false);
		
		fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // The name and description go inside CDATA, so characters like < and & in them need no
        // escaping.
        fw.write("<gpx\nversion=\"1.1\"\ncreator=\"goHIKE 1.0\"\nxmlns=\"http://www.topografix.com/GPX/1/1\"\n" +
                "xmlns:topografix=\"http://www.topografix.com/GPX/Private/TopoGrafix/0/1\"\n" +
                "xmlns:gpxx=\"http://www8.garmin.com/xmlschemas/index.jsp#/web/docs/xmlschemas/GpxExtensions/v3\"\n" +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
                "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n" +
                  "<metadata>\n" +
                  "<name><![CDATA[" +
                  exportName +
                  "]]></name>\n" +
                  "<desc><![CDATA[" +
                  exportContent +
                  "]]></desc>\n" +
                  "</metadata>\n");
        
        // The six note lists are read at the same index i, so each must hold at least
        // noteTakenLat.size() items.
        for (int i=0; i<noteTakenLat.size(); i++){
        	StringBuffer out = new StringBuffer();
        	out.append("<wpt lat=\"" +
                    String.valueOf(noteTakenLat.get(i)) +
                    "\" lon=\"" +
                    String.valueOf(noteTakenLon.get(i)) +
                    "\">\n");
        	out.append("<ele>" + String.valueOf(noteTakenEle.get(i)) + "</ele>\n");
        	out.append("<time>" + formatDateTimeIso8601(noteTakenTime.get(i)) + "</time>\n");
        	out.append("<name><![CDATA[" + noteTakenName.get(i) + "]]></name>\n");
        	out.append("<cmt><![CDATA[WAYPOINT]]></cmt>\n");
        	out.append("<desc><![CDATA[" + noteTakenDesc.get(i) + "]]></desc>\n");
        	
        	out.append("</wpt>\n");
        	
        	fw.write(out.toString());
        }
        
        fw.write("<trk>\n");
        fw.write("<name><![CDATA[" + exportName + "]]></name>\n");
        fw.write("<desc><![CDATA[" + exportContent + "]]></desc>\n");
        fw.write("<extensions><topografix:color>c0c0c0</topografix:color></extensions>\n");
        fw.write("<trkseg>\n");
      
        // The four track lists are likewise read at the same index; String.valueOf prints a
        // latitude of 25.0 as 25.0.
        for (int i=0; i<tracksRecordingLat.size(); i++){
        	StringBuffer out = new StringBuffer();
        	out.append("<trkpt lat=\"" +
                    String.valueOf(tracksRecordingLat.get(i)) +
                    "\" lon=\"" +
                    String.valueOf(tracksRecordingLon.get(i)) +
                    "\">\n");
        	out.append("<ele>" + String.valueOf(tracksRecordingEle.get(i)) + "</ele>\n");
        	out.append("<time>" + formatDateTimeIso8601(tracksRecordingTime.get(i)) + "</time>\n");
        	out.append("</trkpt>\n");
        	
        	fw.write(out.toString());
        }
        
        fw.write("</trkseg>\n");
        fw.write("</trk>\n");
        fw.write("</gpx>");
		// Closing flushes the buffered text to the file.
		fw.close();
		
	}
	
    /**
     * Formats epoch milliseconds in UTC; 1500 gives 1970-01-01T00:00:01.500Z.
     */
    public static String formatDateTimeIso8601(long time) {
        return ISO_8601_DATE_TIME_FORMAT.format(time);
    }
    

}
