/*
 * Static helpers that the Robolectric tests share to drive the app's screens. They set device
 * state through shadows (GPS position, the geocoder's answer, the network), start Tabs and child
 * screens inside tab groups, send clicks and touches, and read what views show. Most actions end
 * with idle() so that work posted to the paused main looper runs before the test checks anything,
 * and results from the app's own threads are polled with await(). serve/stop and locate change
 * process-wide state (a system property and the static GeocoderShadow.results list), so every
 * serve needs its stop, and locate must be called before the screen under test asks for a
 * position.
 */
package com.syrelio.everywhere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.shadows.GeocoderShadow;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import webservice.WebServiceStub;

/** Test helper: opens screens the way the app does and waits for the work of its threads. */
public final class Screens {

	private Screens() {
	}

	public static void idle() {
		// Runs every task queued on the paused main looper, including tasks that background
		// threads posted there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for results posted from the app's threads. */
	public static void await(BooleanSupplier condition) {
		// The deadline is ten seconds of wall time. The condition is checked after the first idle,
		// so a condition that already holds returns without sleeping.
		long deadline = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean()) {
			// Fails the test instead of looping forever when the condition never comes true.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				// Real sleep, so the app's worker threads can progress between two idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/** Starts the web service stand-in on a free port and points BDDRequest at it. */
	public static HttpServer serve() throws IOException {
		// Port 0 lets the system pick a free port; the bound port is then read back from the
		// server's address.
		HttpServer server = WebServiceStub.start(0);
		System.setProperty("webservice.url", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	public static void stop(HttpServer server) {
		// The property is cleared before the server stops, so later code in the process no longer
		// picks up the address of a closed server.
		System.clearProperty("webservice.url");
		// A delay of 0 stops the server at once, without waiting for exchanges in progress.
		server.stop(0);
	}

	/** Gives the device a GPS position, and the geocoder its one answer: an address in the given city. */
	public static void locate(double latitude, double longitude, String street, String city) {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled so that a provider check finds it; noProvider() turns it off again.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Set as the last known location, so the app gets the position without waiting for a fix.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, street);
		address.setLocality(city);
		address.setCountryName("France");
		// Clearing first leaves exactly one answer, so an address from an earlier call is never
		// returned.
		GeocoderShadow.results.clear();
		GeocoderShadow.results.add(address);
	}

	/** Turns off every position provider of the device. */
	public static void noProvider() {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// GPS and the passive provider are both switched off, so neither can supply a position.
		shadowOf(locationManager).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
	}

	/** The position listeners that a screen has left registered. */
	public static List<LocationListener> listeners(Activity screen) {
		// Tests assert that this list is empty after a screen is finished or destroyed, which
		// shows the screen unregistered its listeners.
		return shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners();
	}

	/** The text of the view with this id, in a screen or in a view. */
	public static String text(Object in, int id) {
		// For an activity the search starts at the decor view, so ids anywhere in its window are
		// found; any other argument must be a View or the cast fails.
		View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		// Throws when no view has the id (findViewById returns null) or when the view is not a
		// TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the view with this id in a row of the list. */
	public static String row(ListView list, int position, int id) {
		// Builds a fresh row through the adapter with no recycled view, so this works even when
		// the list has never been laid out.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** The drawable resource that the image view with this id shows. */
	public static int image(Object in, int id) {
		View view = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		// getCreatedFromResId gives the resource id the drawable was loaded from, so callers
		// compare it with R.drawable constants.
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static void touch(View view, int action, int x, int y) {
		// Down time and event time are the same instant. Callers send DOWN, MOVE and UP as
		// separate calls to build a tap or a drag.
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to the pool once dispatch has returned; idle() then runs whatever
		// the touch posted.
		event.recycle();
		idle();
	}

	/** The next activity the app started (a call, a share). */
	public static Intent started() {
		// Each call takes one intent off the recorded queue and returns null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static AlertDialog dialog() {
		// The cast fails when the latest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Answers yes to the dialog shown last. */
	public static void yes() {
		// Clicking the button runs the dialog's positive listener, the same path a user's tap
		// takes.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks an item of the QuickAction that a detail screen's "more" button opens. */
	public static void more(Activity detail, int item) {
		detail.findViewById(R.id.button_more).performClick();
		// The QuickAction appears as the latest popup window; the children of its content view are
		// the items in order, so item is an index into that order.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) popup).getChildAt(item).performClick();
		idle();
	}

	public static void online() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available Wi-Fi network, so code that checks the active network sees a
		// connection.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network is how the device looks with no connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts Tabs with the intent the splash screen started. */
	public static Tabs openTabs(Intent intent) {
		// setup() takes Tabs through its whole lifecycle; idle() then lets the tab group and its
		// first child finish their posted work.
		Tabs tabs = Robolectric.buildActivity(Tabs.class, intent).setup().get();
		idle();
		return tabs;
	}

	/** Starts Tabs on the given tab, as the start screen does. */
	public static Tabs openTab(int tab) {
		// The tab goes in as a String extra (tab 1 is put as "1"), not as an int.
		return openTabs(new Intent(RuntimeEnvironment.getApplication(), Tabs.class).putExtra("tab", Integer.toString(tab)));
	}

	/** Starts a screen in the current tab's group, as the app's screens do, and returns it. */
	public static Activity startChild(Tabs tabs, Class<? extends Activity> type, int from) {
		// The current activity of Tabs' local manager is the group of the current tab; the cast
		// fails if that tab holds anything other than a TabGroupActivity.
		TabGroupActivity group = (TabGroupActivity) tabs.getLocalActivityManager().getCurrentActivity();
		// The child is registered under its class's simple name, and "ACTIVITY" carries the from
		// value to the new screen.
		group.startChildActivity(type.getSimpleName(), new Intent(group, type).putExtra("ACTIVITY", from));
		idle();
		return shown(tabs);
	}

	/** The screen shown inside the tab group of the current tab. */
	public static Activity shown(Tabs tabs) {
		ActivityGroup group = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		// Two levels down: Tabs to the current tab's group, then that group's current child.
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
