package com.gh.domain;

/**
 * One note of a GPX file: a wpt whose cmt is WAYPOINT.
 */
public class wptCoordinate {
	private double lat;
	private double lon;
	private String name;
	private String desc;
	
	public double getLat() {
		return lat;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public double getLon() {
		return lon;
	}
	
	public void setLon(double lon) {
		this.lon = lon;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
