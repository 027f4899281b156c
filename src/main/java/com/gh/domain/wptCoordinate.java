package com.gh.domain;

/**
 * One note of a GPX file: a wpt whose cmt is WAYPOINT.
 */
public class wptCoordinate extends Coordinate {
	private String name;
	private String desc;
	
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
