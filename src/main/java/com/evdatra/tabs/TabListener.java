package com.evdatra.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows a tab's fragment while the tab is selected.
 * 
 * The fragment is added to android.R.id.content under the tab's tag, so the activity can find it
 * with findFragmentByTag. Unselecting the tab detaches it, and selecting it again attaches the same
 * fragment.
 */
public class TabListener<T extends Fragment> implements ActionBar.TabListener {

	private final SherlockFragmentActivity activity;
	private final String tag;
	private final Class<T> fragmentClass;
	private Fragment fragment;

	/**
	 * Tab listener constructor.
	 * 
	 * A fragment already in the activity under this tag (restored after a recreate) is reused, and
	 * detached until its tab is selected, because no tab is shown at first.
	 * 
	 * @param activity
	 *            The activity that holds the tabs.
	 * @param tag
	 *            The tag of the tab's fragment.
	 * @param fragmentClass
	 *            The class of the tab's fragment.
	 */
	public TabListener(final SherlockFragmentActivity activity, final String tag, final Class<T> fragmentClass) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;

		fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null && !fragment.isDetached()) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.detach(fragment);
			ft.commit();
		}
	}

	@Override
	public void onTabSelected(final Tab tab, final FragmentTransaction ft) {
		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fragmentClass.getName());
			ft.add(android.R.id.content, fragment, tag);
		} else {
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(final Tab tab, final FragmentTransaction ft) {
		if (fragment != null) {
			ft.detach(fragment);
		}
	}

	@Override
	public void onTabReselected(final Tab tab, final FragmentTransaction ft) {
	}
}
