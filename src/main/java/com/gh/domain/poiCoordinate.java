package com.gh.domain;

/**
 * One point of interest of a GPX file: a wpt that is not a note, with the same name and desc.
 */
public class poiCoordinate extends wptCoordinate {
}
