package com.syrelio.everywhere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.shadows.GeocoderShadow;

import java.io.IOException;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceStub;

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

	/** Starts the web service stand-in on a free port and points BDDRequest at it. */
	public static HttpServer serve() throws IOException {
		HttpServer server = WebServiceStub.start(0);
		System.setProperty("webservice.url", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	public static void stop(HttpServer server) {
		System.clearProperty("webservice.url");
		server.stop(0);
	}

	/** Gives the device a GPS position, and the geocoder its one answer: an address in the given city. */
	public static void locate(double latitude, double longitude, String street, String city) {
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Address address = new Address(Locale.FRANCE);
		address.setAddressLine(0, street);
		address.setLocality(city);
		address.setCountryName("France");
		GeocoderShadow.results.clear();
		GeocoderShadow.results.add(address);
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
