/*
 * Holds app-wide mutable state as an Application subclass, which GHService reaches by casting its
 * application context: the latest fix, a recorded track kept in four index-aligned lists, and
 * notes kept in six.
 */
package com.gh.gohike;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class GHGlobleVariable extends Application {
	
	public String filePath = null;
	public int rcoordSize = 0;
	/**
	 * Flat route coordinates with latitude at even and longitude at odd indexes, holding
	 * rcoordSize pairs; poiLogs uses the same layout with pcoordSize pairs.
	 */
	public double[] srcLogs = new double[0];
	public double myLocationLat = 0;
	public double myLocationLon = 0;
	public double myLocationEle = 0;
	public long myLocationTime = 0;
	public List<Double> tracksRecordingLat = new ArrayList<Double>();
	public List<Double> tracksRecordingLon = new ArrayList<Double>();
	public List<Double> tracksRecordingEle = new ArrayList<Double>();
	public List<Long> tracksRecordingTime = new ArrayList<Long>();
	public List<Double> noteTakenLat = new ArrayList<Double>();
	public List<Double> noteTakenLon = new ArrayList<Double>();
	public List<Double> noteTakenEle = new ArrayList<Double>();
	public List<Long> noteTakenTime = new ArrayList<Long>();
	public List<String> noteTakenName = new ArrayList<String>();
	public List<String> noteTakenDesc = new ArrayList<String>();
	/**
	 * GHService navigates only while navigationIndex is 0 and records the track only while
	 * trackLogIndex is 0.
	 */
	public int navigationIndex = 0;
	public int trackLogIndex = 0;
	public int pcoordSize = 0;
	public double[] poiLogs = new double[0];

}
