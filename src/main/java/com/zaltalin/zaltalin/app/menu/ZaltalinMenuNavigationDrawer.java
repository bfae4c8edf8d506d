package com.zaltalin.zaltalin.app.menu;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalin.zaltalin.utils.Debug;
import com.zaltalin.zaltalin.utils.UIUtils;

/**
 * Home's two slide menus: the left menu (brands, settings, feedback, logout) and the right menu
 * (wallet) lie behind the screen's content, on a DrawerLayout that takes the activity's content
 * view as its main child.
 */
public class ZaltalinMenuNavigationDrawer {

	/** Part of the screen's width a menu covers. */
	private static final float MENU_WIDTH_RATIO = 0.8f;

	private final Activity mActivity;
	private final DrawerLayout mDrawerLayout;
	private View mLeftView, mRightView;

	/** Wraps the activity's content view, which must be set already, in the drawer. */
	public ZaltalinMenuNavigationDrawer(Activity activity) {
		mActivity = activity;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View main = content.getChildAt(0);
		content.removeView(main);
		mDrawerLayout = new DrawerLayout(activity);
		mDrawerLayout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		content.addView(mDrawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the left menu's layout behind the content and returns its view. */
	public View setLeftBehindContentView(int layoutResId) {
		mLeftView = addMenu(layoutResId, GravityCompat.START);
		return mLeftView;
	}

	/** Inflates the right menu's layout behind the content and returns its view. */
	public View setRightBehindContentView(int layoutResId) {
		mRightView = addMenu(layoutResId, GravityCompat.END);
		return mRightView;
	}

	private View addMenu(int layoutResId, int gravity) {
		View menu = LayoutInflater.from(mActivity).inflate(layoutResId, mDrawerLayout, false);
		int width = (int) (UIUtils.getDeviceWidth(mActivity) * MENU_WIDTH_RATIO);
		mDrawerLayout.addView(menu, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		return menu;
	}

	/** Opens the left menu, closing the right one, or closes the left menu when it is open. */
	public void toggleLeftDrawer() {
		toggle(mLeftView, mRightView);
	}

	/** Opens the right menu, closing the left one, or closes the right menu when it is open. */
	public void toggleRightDrawer() {
		toggle(mRightView, mLeftView);
	}

	private void toggle(View menu, View otherMenu) {
		Debug.v("MenuNavigationDrawer", "toggle open = " + isOpen(menu));
		if (isOpen(menu)) {
			mDrawerLayout.closeDrawer(menu);
		} else {
			if (isOpen(otherMenu)) {
				mDrawerLayout.closeDrawer(otherMenu);
			}
			mDrawerLayout.openDrawer(menu);
		}
	}

	/** Closes whichever menu is open. */
	public void closeSliders() {
		mDrawerLayout.closeDrawers();
	}

	public boolean isLeftSideOpened() {
		return isOpen(mLeftView);
	}

	public boolean isRightSideOpened() {
		return isOpen(mRightView);
	}

	/** True when neither menu shows. */
	public boolean isClosed() {
		return !isLeftSideOpened() && !isRightSideOpened();
	}

	/** A menu counts as open from the moment it starts to slide in until it is closed again. */
	private boolean isOpen(View menu) {
		return menu != null && mDrawerLayout.isDrawerVisible(menu);
	}
}
