package com.syrelio.everywhere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.syrelio.everywhere.group.TabGroupActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: opens screens the way the app does and waits for the work of its threads. */
public final class Screens {

	private Screens() {
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for results posted from the app's threads. */
	public static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	public static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts Tabs with the intent the splash screen started. */
	public static Tabs openTabs(Intent intent) {
		Tabs tabs = Robolectric.buildActivity(Tabs.class, intent).setup().get();
		idle();
		return tabs;
	}

	/** Starts Tabs on the given tab, as the start screen does. */
	public static Tabs openTab(int tab) {
		return openTabs(new Intent(RuntimeEnvironment.getApplication(), Tabs.class).putExtra("tab", Integer.toString(tab)));
	}

	/** Starts a screen in the current tab's group, as the app's screens do, and returns it. */
	public static Activity startChild(Tabs tabs, Class<? extends Activity> type, int from) {
		TabGroupActivity group = (TabGroupActivity) tabs.getLocalActivityManager().getCurrentActivity();
		group.startChildActivity(type.getSimpleName(), new Intent(group, type).putExtra("ACTIVITY", from));
		idle();
		return shown(tabs);
	}

	/** The screen shown inside the tab group of the current tab. */
	public static Activity shown(Tabs tabs) {
		ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
