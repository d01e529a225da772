/*
 * Starts the app's launcher activity under Robolectric, the way a home screen would, and prints
 * the text its window shows. The launcher intent is limited to the app's own package and resolved
 * to an activity class. That class goes through the full Robolectric lifecycle, and print() then
 * walks the view tree depth-first from the decor view, so the output follows layout order.
 */
package com.syrelio.everywhere;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a launcher would (README: start command) and prints what
 * its launcher screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) throws when the package declares no launcher activity; when several match, the
		// first one wins.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// The resolved class name is loaded by reflection, so the unchecked cast holds only for an
		// Activity subclass.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// setup() runs create, start, post-create, resume and visible, so the layout is inflated
		// and attached before it is printed.
		Activity activity = Robolectric.buildActivity(type, main).setup().get();
		assertNotNull(activity);
		System.out.println("Started " + activity.getClass().getName() + ", showing:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed on unchanged, so every printed line gets the same two-space
				// prefix whatever its depth.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
