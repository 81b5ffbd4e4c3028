/*
 * Contract for an activity's setup and for replacing, showing and hiding fragments.
 */
package com.taldera.o2o.i;

import android.support.v4.app.Fragment;

public interface IBaseActivity {
	void baseInit();

	void replaceFragment(Fragment fragment, int id);

	void showFragment(Fragment fragment);

	void hideFragment(Fragment fragment);

}
