/*
 * Tests the splash screen. They check its title and four buttons, and the language, country,
 * position and city it stores in preferences from a background thread. They check that this thread
 * ends without an uncaught exception when the position or the geocoder is missing, and which tab
 * each button opens depending on connectivity. Each test starts a fresh SplashScreen with setup().
 * Tab tests take the intent the splash recorded and start Tabs with it through Screens.openTabs.
 */
package com.syrelio.everywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.syrelio.everywhere.group.TabGroupFavoris;
import com.syrelio.everywhere.group.TabGroupTaxi;
import com.syrelio.everywhere.object.Utilisateur;
import com.syrelio.everywhere.shadows.GeocoderShadow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the start screen, and the tabs it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private SplashScreen start() {
		return Robolectric.buildActivity(SplashScreen.class).setup().get();
	}

	@Test
	public void startScreenShowsTitleAndButtonsAndStoresLocaleAndCity() {
		// The default locale and the telephony country differ on purpose ("nl" against "fr"),
		// which shows that the language comes from the locale and the country from the network.
		Locale.setDefault(new Locale("nl", "BE"));
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		SplashScreen splash = start();

		TextView title = splash.findViewById(R.id.app_name);
		assertEquals("Everywhere Taxi", title.getText().toString());
		assertNotNull(title.getTypeface());
		assertEquals("Taxis", ((Button) splash.findViewById(R.id.btn_taxi)).getText().toString());
		assertEquals("Stations", ((Button) splash.findViewById(R.id.btn_station)).getText().toString());
		assertEquals("Favoris", ((Button) splash.findViewById(R.id.btn_favoris)).getText().toString());
		assertEquals("Historique", ((Button) splash.findViewById(R.id.btn_historique)).getText().toString());

		MySharedPreferences preferences = new MySharedPreferences(context);
		// Latitude stays 0.0 until the splash thread writes the position, so the test polls for a
		// non-zero value; a real latitude of exactly 0.0 would time out here.
		Screens.await(() -> preferences.getUserPreferences().getLat() != 0.0);
		Utilisateur user = preferences.getUserPreferences();
		assertEquals("nl", user.getLang());
		assertEquals("fr", user.getCountry());
		assertEquals(48.8566, user.getLat(), 1e-9);
		assertEquals(2.3522, user.getLng(), 1e-9);
		// The city is read from the raw preferences file under its own key, not from the
		// Utilisateur object.
		assertEquals("Paris", context.getSharedPreferences("everywhere_preferences", 0).getString("user_ville", ""));
	}

	/** Starts the screen and waits for its thread: an exception left uncaught there ends the app on a device. */
	private void startAndJoin() throws InterruptedException {
		List<Throwable> uncaught = new ArrayList<Throwable>();
		// Installed before start() so that an exception thrown on the splash thread is collected
		// instead of lost.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		start();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Nested and anonymous classes of SplashScreen have binary names that begin with
			// SplashScreen's name (such as SplashScreen$1), so this prefix picks out the splash's
			// threads, and join waits until each one ends.
			if (thread.getClass().getName().startsWith(SplashScreen.class.getName())) {
				thread.join();
			}
		}
		// Reset so that later tests do not add to this list.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// An empty list prints as "[]"; comparing strings puts any caught exception into the
		// failure message.
		assertEquals("[]", uncaught.toString());
	}

	@Test
	public void withoutPositionProviderOrGeocodingServiceNoCityIsStored() throws Exception {
		// First run: no provider can give a position at all.
		Screens.noProvider();
		startAndJoin();
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		// Second run: a position is available but the geocoder fails.
		GeocoderShadow.noService = true;
		try {
			startAndJoin();
		} finally {
			// Reset in finally, so other tests get a working geocoder even when this run fails.
			GeocoderShadow.noService = false;
		}
		// Neither run stored a position, so the stored latitude is still 0.0.
		assertEquals(0.0, new MySharedPreferences(RuntimeEnvironment.getApplication()).getUserPreferences().getLat(), 0);
	}

	@Test
	public void taxisOpensTheTaxiTabOnline() {
		SplashScreen splash = start();
		splash.findViewById(R.id.btn_taxi).performClick();

		// The intent is only recorded, not started; openTabs then starts Tabs with it.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(Tabs.class.getName(), intent.getComponent().getClassName());
		Tabs tabs = Screens.openTabs(intent);
		// The Taxis button selects tab 0, whose group shows TaxiActivity first.
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof TabGroupTaxi);
		assertTrue(Screens.shown(tabs) instanceof TaxiActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void stationsOfflineOnlyShowsTheToast() {
		Screens.offline();
		SplashScreen splash = start();
		splash.findViewById(R.id.btn_station).performClick();

		assertEquals("Pas de connexion Internet", ShadowToast.getTextOfLatestToast());
		// Null means no activity was started, so offline the Stations button does nothing but show
		// the toast.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void favorisOpensTheFavouritesTabOffline() {
		Screens.offline();
		SplashScreen splash = start();
		splash.findViewById(R.id.btn_favoris).performClick();

		Tabs tabs = Screens.openTabs(shadowOf(splash).getNextStartedActivity());
		// The Favoris button works offline too and selects tab 2.
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof TabGroupFavoris);
		assertTrue(Screens.shown(tabs) instanceof FavoritesActivity);
	}
}
