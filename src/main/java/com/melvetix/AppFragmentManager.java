package com.melvetix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the fragments created so far (BaseFragment adds itself in onAttach and never removes
 * itself). Entries are weak, and a lookup only returns a fragment still added to its activity.
 */
public class AppFragmentManager {

	private static List<WeakReference<Fragment>> fragmentList = new ArrayList<>();
	private static AppFragmentManager instance;

	private AppFragmentManager() {
	}

	public static AppFragmentManager getAppManager() {
		if (instance == null) {
			instance = new AppFragmentManager();
		}
		return instance;
	}

	public void addFragment(Fragment fragment) {
		fragmentList.add(new WeakReference<>(fragment));
	}

	/**
	 * Forgets every fragment of the class.
	 */
	public void removeFragment(Class<?> cls) {
		for (int i = fragmentList.size() - 1; i >= 0; i--) {
			Fragment fragment = fragmentList.get(i).get();
			if (fragment == null || fragment.getClass().equals(cls)) {
				fragmentList.remove(i);
			}
		}
	}

	/**
	 * The newest fragment of the class that is still added, or null.
	 */
	public Fragment getStrackFragment(Class<?> cls) {
		for (int i = fragmentList.size() - 1; i >= 0; i--) {
			Fragment fragment = fragmentList.get(i).get();
			if (fragment == null) {
				fragmentList.remove(i);
			} else if (fragment.getClass().equals(cls) && fragment.isAdded()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Pops the back stack of the newest live fragment of the class down to and including its entry
	 * (BaseFragmentActivity.addFragment names each entry after the simple class name).
	 */
	public void popBackStackFragment(Class<?> cls) {
		Fragment fragment = getStrackFragment(cls);
		if (fragment != null) {
			fragment.getFragmentManager().popBackStack(cls.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
