/*
 * Runs a tab's child activities through the group's LocalActivityManager, and idList mirrors the
 * stack. startChildActivity pushes an id and shows its window. finishFromChild pops the top id and
 * shows the new top again.
 */
package com.syrelio.everywhere.group;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's own stack of screens: each child started here replaces the one shown, and a child that
 * finishes brings back the one started before it.
 */
public class TabGroupActivity extends ActivityGroup {

	// ids des activites filles, la derniere est celle affichee
	private ArrayList<String> idList = new ArrayList<String>();

	/**
	 * A child started again under an id already in use starts afresh, on top of the stack.
	 */
	public void startChildActivity(String id, Intent intent) {
		LocalActivityManager manager = getLocalActivityManager();
		// The id is destroyed and removed first, so each id appears in idList at most once. If
		// startActivity gives no window, the id is not added back.
		manager.destroyActivity(id, true);
		idList.remove(id);
		Window window = manager.startActivity(id, intent);
		if (window != null) {
			idList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * The finishing child is destroyed and the previous one resumed as it was; with no previous
	 * child the group itself finishes.
	 */
	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int last = idList.size() - 1;
		if (last < 1) {
			finish();
			return;
		}
		manager.destroyActivity(idList.remove(last), true);
		// After the removal the list holds last entries, so index last - 1 is the new top. From
		// [A, B], B is destroyed and A is shown.
		String previous = idList.get(last - 1);
		Window window = manager.startActivity(previous, manager.getActivity(previous).getIntent());
		setContentView(window.getDecorView());
	}
}
