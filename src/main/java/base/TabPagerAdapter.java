/*
 * Pages fragments through a ViewPager, keeping each page's fragment in the fragment manager under
 * a tag built from the container id and the position. A page that comes back reattaches its
 * existing fragment instead of calling getItem again. instantiateItem and destroyItem only queue
 * attach, add and detach operations on one shared pending transaction, which finishUpdate commits
 * and then clears.
 */
package base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager of fragments, each added to the pager under the tag "android:switcher:<pagerId>:<pos>"
 * and detached, not removed, when it leaves the pager.
 */
public abstract class TabPagerAdapter extends PagerAdapter {
	private final FragmentManager fm;
	private FragmentTransaction transaction;

	public TabPagerAdapter(androidx.fragment.app.FragmentManager manager) {
		this.fm = manager.fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (transaction == null)
			transaction = fm.beginTransaction();
		// For example, container id 7 and position 2 give the tag android:switcher:7:2, which is
		// how a fragment added earlier is found again.
		String tag = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null) {
			transaction.attach(fragment);
		} else {
			fragment = getItem(position);
			transaction.add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (transaction == null)
			transaction = fm.beginTransaction();
		transaction.detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			// Commits at once, even after state has been saved, and the field is cleared so the
			// next update opens a fresh transaction.
			transaction.commitNowAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
