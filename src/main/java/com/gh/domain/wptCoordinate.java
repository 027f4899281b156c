package com.gh.domain;

/**
 * One wpt of a GPX file with its name and desc; as a note, its cmt is WAYPOINT.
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
