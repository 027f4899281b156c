package com.gh.gohike;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every screen that registers in onCreate, so the exit menu can finish them all at once.
 * The service is not stopped here; the caller stops it after exit().
 */
public class GHCloseApplication {
	private static GHCloseApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	
	private GHCloseApplication() {
	}
	
	public static GHCloseApplication getInstance() {
		if (instance == null) {
			instance = new GHCloseApplication();
		}
		return instance;
	}
	
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	/*結束所有已登記的畫面*/
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
