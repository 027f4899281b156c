package com.gh.domain;

/**
 * One point of interest of a GPX file: a wpt that is not a note.
 */
public class poiCoordinate extends Coordinate {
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
