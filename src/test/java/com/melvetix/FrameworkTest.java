/*
 * Robolectric tests of the framework's activity and fragment base classes. A minimal host activity
 * and fragment are driven through addFragment, networkError, the progress dialog helpers and the
 * AppFragmentManager stack. Each test gets a fresh HostActivity from setUp that tearDown destroys.
 * Fragment transactions only land after idle() drains the main looper, so checks of added
 * fragments follow it.
 */
package com.melvetix;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.fragment.NetWorkErrorFm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseFragmentActivity showing fragments and errors, and AppFragmentManager lookups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameworkTest {

	/**
	 * A BaseFragmentActivity with a platform layout and empty hooks, so only the base class's
	 * behaviour is exercised.
	 */
	public static class HostActivity extends BaseFragmentActivity {
		@Override
		protected int initLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		protected void initView() {
		}

		@Override
		protected void initEvent() {
		}

		@Override
		protected void setData() {
		}
	}

	/**
	 * Stores what setData(Object...) hands over and copies it into atStart when the no-argument
	 * setData hook runs, so a test can tell whether the hand-over came first.
	 */
	public static class PageFm extends BaseFragment {
		Object[] handed;
		Object[] atStart;

		@Override
		protected int initLayoutId() {
			return android.R.layout.simple_list_item_1;
		}

		@Override
		protected void initView(View view) {
		}

		@Override
		protected void initEvent(View view) {
		}

		@Override
		protected void setData() {
			// atStart stays null if the objects arrive after this hook.
			atStart = handed;
		}

		@Override
		public void setData(Object... objects) {
			handed = objects;
		}
	}

	private ActivityController<HostActivity> controller;
	private HostActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(HostActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.destroy();
	}

	private void idle() {
		// Runs the tasks queued on the main looper, where committed fragment transactions wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addFragmentHandsObjectsOverBeforeStartAndStacksIt() {
		PageFm fm = new PageFm();
		activity.addFragment(fm, "title", 7);
		idle();

		// The extra arguments of addFragment reach the fragment as one array, before its setData
		// hook.
		assertArrayEquals(new Object[]{"title", 7}, fm.atStart);
		// The fragment is tagged with its simple class name, and the add goes onto the back stack.
		assertSame(fm, activity.getSupportFragmentManager().findFragmentByTag("PageFm"));
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		// The activity is also registered in AppManager's stack.
		assertSame(activity, AppManager.getAppManager().getStrackActivity(HostActivity.class));
	}

	@Test
	public void networkErrorShowsNetWorkErrorFm() {
		activity.networkError(new IOException("timeout"));
		idle();

		NetWorkErrorFm fm = (NetWorkErrorFm) activity.getSupportFragmentManager().findFragmentByTag("NetWorkErrorFm");
		assertNotNull(fm);
		// The error fragment's tip shows the network_error string for the IOException.
		TextView tip = (TextView) fm.getView().findViewById(R.id.tip_text_show);
		assertEquals(activity.getString(R.string.network_error), tip.getText().toString());
	}

	@Test
	public void overlappingProgressDialogsAreAllClosedByOneCancel() {
		PageFm fm = new PageFm();
		activity.addFragment(fm);
		idle();
		fm.showProgressDialog("first");
		fm.showProgressDialog("second");
		fm.cancelProgressDialog();

		// Two shown dialogs mean each call made a new one, and a single cancel must hide both.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void getStrackFragmentSkipsFragmentsThatAreGone() {
		PageFm older = new PageFm();
		PageFm newer = new PageFm();
		activity.addFragment(older);
		activity.addFragment(newer);
		idle();
		assertSame(newer, AppFragmentManager.getAppManager().getStrackFragment(PageFm.class));

		// Popping the newer fragment immediately makes the older one the answer without an idle.
		activity.getSupportFragmentManager().popBackStackImmediate();
		assertSame(older, AppFragmentManager.getAppManager().getStrackFragment(PageFm.class));

		AppFragmentManager.getAppManager().popBackStackFragment(PageFm.class);
		idle();
		// After popBackStackFragment removes the last one, the lookup finds nothing rather than a
		// stale entry.
		assertNull(AppFragmentManager.getAppManager().getStrackFragment(PageFm.class));
	}
}
