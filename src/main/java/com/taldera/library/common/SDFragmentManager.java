package com.taldera.library.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Adds, replaces and switches the fragments of one activity or fragment. toggle keeps one
 * fragment shown per container: the one shown before is hidden, not removed.
 */
public class SDFragmentManager
{
	private final FragmentManager mFragmentManager;
	/** the fragment that the last toggle showed */
	private Fragment mLastToggleFragment;
	/** fragments created by toggle(int, Fragment, Class), one per class */
	private final Map<Class<? extends Fragment>, Fragment> mMapClassFragment = new HashMap<Class<? extends Fragment>, Fragment>();
	/**
	 * fragments added here and their container; a commit runs later, so isAdded() alone does not
	 * tell yet
	 */
	private final Map<Fragment, Integer> mMapAddedFragment = new IdentityHashMap<Fragment, Integer>();

	public SDFragmentManager(FragmentManager fragmentManager)
	{
		this.mFragmentManager = fragmentManager;
	}

	public FragmentManager getmFragmentManager()
	{
		return mFragmentManager;
	}

	private void commit(FragmentTransaction transaction)
	{
		if (mFragmentManager.isStateSaved())
		{
			transaction.commitAllowingStateLoss();
		} else
		{
			transaction.commit();
		}
	}

	/**
	 * Puts the fragment into the container, removing whatever the container held.
	 */
	public void replace(int containerId, Fragment fragment)
	{
		if (fragment == null)
		{
			return;
		}
		Iterator<Map.Entry<Fragment, Integer>> it = mMapAddedFragment.entrySet().iterator();
		while (it.hasNext())
		{
			if (it.next().getValue() == containerId)
			{
				it.remove();
			}
		}
		if (mLastToggleFragment != null && !mMapAddedFragment.containsKey(mLastToggleFragment))
		{
			mLastToggleFragment = null;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(containerId, fragment);
		mMapAddedFragment.put(fragment, containerId);
		commit(transaction);
	}

	/**
	 * Creates a new fragment of the class and puts it into the container. Returns the new
	 * fragment, or null when the class cannot be created.
	 */
	public Fragment replace(int containerId, Class<? extends Fragment> clazz)
	{
		Fragment fragment = newFragment(clazz);
		replace(containerId, fragment);
		return fragment;
	}

	/**
	 * Adds the fragment to the container, above what it holds. A fragment already added stays
	 * where it is.
	 */
	public void add(int containerId, Fragment fragment)
	{
		if (fragment == null || isAdded(fragment))
		{
			return;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(containerId, fragment);
		mMapAddedFragment.put(fragment, containerId);
		commit(transaction);
	}

	/**
	 * Hides hideFragment (or, when null, the fragment the last toggle showed) and shows
	 * showFragment, which must already be added.
	 */
	public void toggle(Fragment hideFragment, Fragment showFragment)
	{
		toggle(0, hideFragment, showFragment);
	}

	/**
	 * Like toggle(Fragment, Fragment); a showFragment not added yet is added to the container.
	 */
	public void toggle(int containerId, Fragment hideFragment, Fragment showFragment)
	{
		if (showFragment == null)
		{
			return;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (hideFragment != null && hideFragment != showFragment && isAdded(hideFragment))
		{
			transaction.hide(hideFragment);
		}
		if (mLastToggleFragment != null && mLastToggleFragment != showFragment
				&& isAdded(mLastToggleFragment))
		{
			transaction.hide(mLastToggleFragment);
		}
		if (!isAdded(showFragment) && containerId != 0)
		{
			transaction.add(containerId, showFragment);
			mMapAddedFragment.put(showFragment, containerId);
		} else
		{
			transaction.show(showFragment);
		}
		mLastToggleFragment = showFragment;
		commit(transaction);
	}

	/**
	 * Shows the fragment of the class in the container, creating it the first time. Returns it.
	 */
	public Fragment toggle(int containerId, Fragment hideFragment, Class<? extends Fragment> clazz)
	{
		Fragment fragment = mMapClassFragment.get(clazz);
		if (fragment == null)
		{
			fragment = newFragment(clazz);
			if (fragment == null)
			{
				return null;
			}
			mMapClassFragment.put(clazz, fragment);
		}
		toggle(containerId, hideFragment, fragment);
		return fragment;
	}

	private boolean isAdded(Fragment fragment)
	{
		return fragment.isAdded() || mMapAddedFragment.containsKey(fragment);
	}

	private Fragment newFragment(Class<? extends Fragment> clazz)
	{
		if (clazz == null)
		{
			return null;
		}
		try
		{
			return clazz.newInstance();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
