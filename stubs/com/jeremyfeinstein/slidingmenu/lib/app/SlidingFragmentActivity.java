/*
 * Stand-in for the SlidingMenu library's support FragmentActivity (see SlidingMenu): only the
 * members that the screens call.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private final SlidingMenu slidingMenu = new SlidingMenu(this);
	boolean slidingActionBarEnabled = true;

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(int layout) {
		slidingMenu.setMenu(layout);
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		// Only stored; the real activity uses it to slide the action bar with the content.
		slidingActionBarEnabled = enabled;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}
}
