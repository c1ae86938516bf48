package com.melvetix;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the live activities. BaseFragmentActivity adds itself in onCreate and removes itself in
 * onDestroy.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * The newest live activity of the class, or null.
	 */
	public Activity getStrackActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * Finishes every activity of the class.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			if (activity.getClass().equals(cls)) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			activity.finish();
		}
		activityStack.clear();
	}
}
