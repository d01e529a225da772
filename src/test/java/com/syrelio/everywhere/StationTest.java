/*
 * Drives the Stations tab (tab 1) against a local HTTP server that is started before each test and
 * stopped after it. The map loads nearby stations as markers with balloons, the list sorts them by
 * distance, and detail screens call, share, rate, report and keep favourites. The detail's own map
 * centres on a single station. The helpers build on each other: loaded() waits for the map's
 * stations, list() validates the map and waits for the list, and detail() reuses a list already
 * shown or builds one before clicking a row. The device position and the geocoder's answer are set
 * with Screens.locate before the tab opens.
 */
package com.syrelio.everywhere;

import static com.syrelio.everywhere.Screens.text;
import static com.syrelio.everywhere.Screens.image;
import static com.syrelio.everywhere.Screens.touch;
import static com.syrelio.everywhere.Screens.started;
import static com.syrelio.everywhere.Screens.dialog;
import static com.syrelio.everywhere.Screens.yes;
import static com.syrelio.everywhere.Screens.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;
import com.syrelio.everywhere.maps.SimpleItemizedOverlay;
import com.syrelio.everywhere.object.Favorite;
import com.syrelio.everywhere.object.Utilisateur;
import com.syrelio.everywhere.shadows.GeocoderShadow;
import com.syrelio.everywhere.sqlite.FavoritesDBAdapter;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 11: station map, list, detail and detail map, in the Stations tab near the Paris stations. */
@RunWith(RobolectricTestRunner.class)
public class StationTest {

	/**
	 * A server per test; tearDown stops it and clears the system property that points the app at
	 * it.
	 */
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.serve();
	}

	@After
	public void tearDown() {
		Screens.stop(server);
	}

	/** Taps the marker drawn above the point and returns the balloon it shows. */
	private static View tap(MapView map, double lat, double lng) {
		// GeoPoint takes microdegrees: 48.8674 becomes 48867400 after scaling and the truncating
		// int cast.
		Point p = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		// The touch lands 5 pixels above the projected point because the marker is drawn above it.
		// A down and an up at the same spot make a tap rather than a drag.
		touch(map, MotionEvent.ACTION_DOWN, p.x, p.y - 5);
		touch(map, MotionEvent.ACTION_UP, p.x, p.y - 5);
		// The balloon is added to the map as a child view, so the last child is the one the tap
		// opened.
		assertTrue("no balloon", map.getChildCount() > 0);
		return map.getChildAt(map.getChildCount() - 1);
	}

	/** Waits for the stations loading under the map's progress bar. */
	private static MapView loaded(Activity screen) {
		// The progress bar is set to GONE once loading ends, so its visibility marks the stations
		// as loaded.
		Screens.await(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return screen.findViewById(R.id.mapView);
	}

	/** Validates the map and waits for the station list it opens. */
	private static Activity list(Tabs tabs) {
		Activity map = Screens.shown(tabs);
		loaded(map);
		map.findViewById(R.id.button_validate).performClick();
		// Validating starts the list in the same tab group, so shown() now returns the list
		// instead of the map.
		Activity list = Screens.shown(tabs);
		// The list has its own progress bar, which hides when its rows have loaded.
		Screens.await(() -> list.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		return list;
	}

	private static View row(Activity list, int position) {
		ListView view = list.findViewById(R.id.listviewperso);
		return view.getAdapter().getView(position, null, view);
	}

	/** Taps a row of the list around the device position and returns the detail shown. */
	private static Activity detail(Tabs tabs, int position) {
		// A list already on screen (after a detail closes) is reused; otherwise one is built from
		// the map first.
		Activity list = Screens.shown(tabs) instanceof StationListActivity ? Screens.shown(tabs) : list(tabs);
		((ListView) list.findViewById(R.id.listviewperso)).performItemClick(null, position, position);
		Screens.idle();
		return Screens.shown(tabs);
	}

	@Test
	public void mapShowsNearbyStationsOpensTheirDetailAndFollowsTheCentre() {
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		Tabs tabs = Screens.openTab(1);
		Activity screen = Screens.shown(tabs);
		MapView map = loaded(screen);
		// The location label is filled asynchronously from the geocoder's answer, with the street
		// first and the country on a second line.
		Screens.await(() -> text(screen, R.id.txt_location).equals("1 rue de Rivoli\nFrance"));

		View balloon = tap(map, 48.8674, 2.3636);
		assertEquals("Station République", text(balloon, R.id.balloon_item_title));
		// Star 4 is yellow and star 5 is white, which shows a rating of four.
		assertEquals(R.drawable.ic_etoile_jaune, image(balloon, R.id.ic_note_4));
		assertEquals(R.drawable.ic_etoile_blanche, image(balloon, R.id.ic_note_5));
		balloon.performClick();
		Screens.idle();
		assertEquals("Station République", text(Screens.shown(tabs), R.id.txt_name));
		// Finishing the detail returns to the map inside the group.
		Screens.shown(tabs).finish();
		Screens.idle();
		// assertSame checks that the map comes back as the same instance, not a new one.
		assertSame(screen, Screens.shown(tabs));

		// zoom out, then drag Lyon's spot to the centre
		View zoomOut = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.layout_zoom)).getChildAt(0)).getChildAt(0);
		// Ten clicks on the zoom-out control inside layout_zoom zoom out far enough to bring
		// Lyon's spot on screen for the drag.
		for (int i = 0; i < 10; i++) {
			zoomOut.performClick();
		}
		// The geocoder's answer changes before the drag so the new centre is labelled with it; the
		// GPS position stays the same.
		Screens.locate(48.8566, 2.3522, "Place Bellecour", "Lyon");
		// 45757800 and 4832000 microdegrees are 45.7578 and 4.8320, the same point tapped below.
		Point lyon = map.getProjection().toPixels(new GeoPoint(45757800, 4832000), null);
		// Down at Lyon's pixel, a move to the middle of the view and an up there drag Lyon to the
		// centre.
		touch(map, MotionEvent.ACTION_DOWN, lyon.x, lyon.y);
		touch(map, MotionEvent.ACTION_MOVE, map.getWidth() / 2, map.getHeight() / 2);
		touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2, map.getHeight() / 2);
		Screens.await(() -> text(screen, R.id.txt_location).equals("Place Bellecour\nFrance"));
		// GeocoderShadow.caller holds the thread that asked the geocoder, so this checks that the
		// lookup after the drag ran off the main thread.
		assertNotSame(Looper.getMainLooper().getThread(), GeocoderShadow.caller);
		loaded(screen);
		// Reloading for the new centre leaves exactly one marker overlay instead of stacking a
		// second one.
		assertEquals(1, map.getOverlays().stream().filter(overlay -> overlay instanceof SimpleItemizedOverlay).count());
		tap(map, 45.7578, 4.8320).performClick();
		Screens.idle();
		assertEquals("Station Bellecour", text(Screens.shown(tabs), R.id.txt_name));
		Screens.shown(tabs).finish();
		Screens.idle();

		screen.findViewById(R.id.button_you_are_here).performClick();
		// "You are here" recentres on the device position: 48.8566 and 2.3522 become 48856600 and
		// 2352200.
		assertEquals(48856600, map.getMapCenter().getLatitudeE6());
		assertEquals(2352200, map.getMapCenter().getLongitudeE6());
		screen.findViewById(R.id.button_validate).performClick();
		Activity list = Screens.shown(tabs);
		assertTrue(list instanceof StationListActivity);
		// The list receives the map centre as its lat and lng extras, in degrees.
		assertEquals(48.8566, list.getIntent().getDoubleExtra("lat", 0), 1e-9);
		assertEquals(2.3522, list.getIntent().getDoubleExtra("lng", 0), 1e-9);
		list.finish();
		Screens.idle();
		// The account menu item opens the login screen inside the same group.
		shadowOf(screen).clickMenuItem(R.id.mon_compte);
		Screens.idle();
		assertTrue(Screens.shown(tabs) instanceof ConnexionActivity);
		((ActivityGroup) screen.getParent()).getLocalActivityManager().destroyActivity("StationActivity", true);
		// Once the group has destroyed the map screen, it has no location listener left
		// registered.
		assertTrue(Screens.listeners(screen).isEmpty());
	}

	@Test
	public void offlineMapWaitsForTheNetworkAndComesBackWithItsStations() {
		Screens.noProvider();
		Screens.offline();
		Tabs tabs = Screens.openTab(1);
		Activity screen = Screens.shown(tabs);
		// Offline, refresh does not build the map, so the screen has no mapView.
		screen.findViewById(R.id.btn_rafraichir).performClick();
		assertNull(screen.findViewById(R.id.mapView));
		Screens.online();
		screen.findViewById(R.id.btn_rafraichir).performClick();
		loaded(screen);
		screen.findViewById(R.id.button_validate).performClick();
		// Without any provider the map has no position, so validating only shows the toast and
		// opens nothing.
		assertEquals("Aucune position sur la carte", ShadowToast.getTextOfLatestToast());

		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		// The connection menu item reloads the map, now that a position is available.
		shadowOf(screen).clickMenuItem(R.id.connection);
		loaded(screen);
		Screens.offline();
		// Going offline and choosing connection again takes the map away again.
		shadowOf(screen).clickMenuItem(R.id.connection);
		assertNull(screen.findViewById(R.id.mapView));
		Screens.online();
		screen.findViewById(R.id.btn_rafraichir).performClick();
		// Back online, refresh brings the map back with its markers.
		assertEquals("Station République", text(tap(loaded(screen), 48.8674, 2.3636), R.id.balloon_item_title));
	}

	@Test
	public void listShowsStationsNearestFirstAndOpensTheTappedOne() {
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		Tabs tabs = Screens.openTab(1);
		Activity list = list(tabs);
		// The count text uses the plural form for three stations.
		assertEquals("3 résultats", text(list, R.id.txt_results));
		assertEquals(3, ((ListView) list.findViewById(R.id.listviewperso)).getCount());
		View bastille = row(list, 0);
		assertEquals("Station Bastille", text(bastille, R.id.name));
		// Bastille, the nearest, comes first; distances are shown in km with two decimals.
		assertEquals("1.30 km", text(bastille, R.id.txt_dst));
		// Bastille has neither a phone nor 24-hour service, so both icons show the empty drawable.
		assertEquals(R.drawable.services_ic_vide, image(bastille, R.id.ic_tel));
		assertEquals(R.drawable.services_ic_vide, image(bastille, R.id.ic_horaires));
		View republique = row(list, 1);
		assertEquals("Station République", text(republique, R.id.name));
		assertEquals("2 votes", text(republique, R.id.txt_vote));
		assertEquals(R.drawable.ic_phone, image(republique, R.id.ic_tel));
		assertEquals(R.drawable.services_ic_24_4, image(republique, R.id.ic_horaires));
		assertEquals(R.drawable.ic_etoile_jaune, image(republique, R.id.ic_note_4));
		assertEquals(R.drawable.ic_etoile_blanche, image(republique, R.id.ic_note_5));
		assertEquals("Station Opéra", text(row(list, 2), R.id.name));

		assertEquals("Station République", text(detail(tabs, 1), R.id.txt_name));
	}

	@Test
	public void noStationNearShowsItsRow() {
		// No station is near this position, so the list shows a single row that carries the empty
		// message.
		Screens.locate(47.9030, 1.9093, "Place du Martroi", "Orléans");
		Activity list = list(Screens.openTab(1));
		assertEquals("Aucune station trouvée", text(row(list, 0), R.id.txt_empty));
	}

	@Test
	public void detailShowsTheStationCallsSharesRatesReportsAndLocatesIt() {
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		Tabs tabs = Screens.openTab(1);
		// Row 1 is République, the second nearest.
		Activity detail = detail(tabs, 1);
		assertEquals("Station République", text(detail, R.id.txt_name));
		assertEquals("Place de la République", text(detail, R.id.txt_rue));
		assertEquals("75003 Paris", text(detail, R.id.txt_ville_cp));
		assertEquals("France", text(detail, R.id.txt_pays));
		// The 24-hour service row is visible only for stations that have that service (Bastille's
		// is GONE in the next test).
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_service_24).getVisibility());
		assertEquals(R.drawable.ic_etoile_jaune, image(detail.getWindow().getDecorView(), R.id.ic_note_4));
		assertEquals("2 votes", text(detail, R.id.txt_nb_votes));

		detail.findViewById(R.id.button_call).performClick();
		// The call asks for confirmation first. Answering yes starts ACTION_CALL with a tel: URI
		// and records the station in the history.
		yes();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01 42 00 00 11", call.getDataString());
		assertEquals("Station République", new HistoryDBAdapter(detail).getListItemHistory(3).get(0).getName());

		// More item 0 shares by SMS after a confirmation; the body holds the station's name,
		// street, city and phone.
		more(detail, 0);
		yes();
		assertEquals("Une station de taxis trouvée avec Everywhere Taxi : Station République, Place de la République, Paris, 01 42 00 00 11",
				started().getStringExtra("sms_body"));
		// A stored user with name, email and phone lets rating and reporting go ahead; without one
		// they show a registration message instead (see the next test).
		Utilisateur user = new Utilisateur();
		user.setNom("Marie Dupont");
		user.setEmail("marie@example.org");
		user.setTel("0601020304");
		new MySharedPreferences(detail).setUserPreferences(user);
		more(detail, 1);
		((RatingBar) dialog().findViewById(R.id.rating_bar_taxi)).setRating(5);
		// Yes sends the rating of 5 that was set on the dialog's rating bar.
		yes();
		assertEquals("Note envoyée", ShadowToast.getTextOfLatestToast());
		// More item 2 reports an error after a confirmation.
		more(detail, 2);
		yes();
		assertEquals("Erreur signalée", ShadowToast.getTextOfLatestToast());

		// Localiser opens a map of the station in the group. Its search field shows the name and
		// its label the address, and it is centred on the station: 48.8674 becomes 48867400.
		detail.findViewById(R.id.btn_localiser).performClick();
		Activity map = Screens.shown(tabs);
		assertEquals("Station République", text(map, R.id.txt_search));
		assertEquals("Place de la République\n75003 Paris\nFrance", text(map, R.id.txt_location));
		MapView view = map.findViewById(R.id.mapView);
		assertEquals(48867400, view.getMapCenter().getLatitudeE6());
		// The device position overlay arrives later than the station's own, so the test waits for
		// two overlays.
		Screens.await(() -> view.getOverlays().size() == 2);
		map.finish();
		Screens.idle();
		// Finishing the map releases its location listeners.
		assertTrue(Screens.listeners(map).isEmpty());
		Screens.noProvider();
		detail.findViewById(R.id.btn_localiser).performClick();
		MapView alone = Screens.shown(tabs).findViewById(R.id.mapView);
		// With no provider, only the station's overlay is added.
		assertEquals(1, alone.getOverlays().size());
		Screens.shown(tabs).findViewById(R.id.button_you_are_here).performClick();
		// Without a device position, "you are here" leaves the centre on the station.
		assertEquals(48867400, alone.getMapCenter().getLatitudeE6());
	}

	@Test
	public void callsFavouritesAndAccountRulesFollowTheStation() {
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		Tabs tabs = Screens.openTab(1);
		// Opéra (row 2) is made a favourite first, so that two favourites exist once Bastille is
		// added.
		Activity opera = detail(tabs, 2);
		opera.findViewById(R.id.btn_favori).performClick();
		opera.findViewById(R.id.button_call).performClick();
		// Opéra's call dialog is a list of items; clicking item 1 dials without a yes/no step.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("tel:01 42 00 00 23", started().getDataString());
		// The history keeps the number that was actually dialled.
		assertEquals("01 42 00 00 23", new HistoryDBAdapter(opera).getListItemHistory(3).get(0).getTel_called());
		opera.finish();
		Screens.idle();

		Activity bastille = detail(tabs, 0);
		assertEquals("Station Bastille", text(bastille, R.id.txt_name));
		assertEquals(View.GONE, bastille.findViewById(R.id.layout_service_24).getVisibility());
		// Bastille has no phone: the latest dialog is kept so the test can check that clicking
		// call shows no new one and that the button has its inactive background.
		Dialog none = ShadowDialog.getLatestDialog();
		bastille.findViewById(R.id.button_call).performClick();
		assertSame(none, ShadowDialog.getLatestDialog());
		assertEquals(R.drawable.bg_appeler_inactif, shadowOf(bastille.findViewById(R.id.button_call).getBackground()).getCreatedFromResId());

		// The favourite button toggles: the first click adds Bastille (Opéra plus Bastille makes
		// 2), the second removes only Bastille.
		bastille.findViewById(R.id.btn_favori).performClick();
		assertEquals(2, new FavoritesDBAdapter(bastille).getListeFavoris(2).size());
		bastille.findViewById(R.id.btn_favori).performClick();
		ArrayList<Favorite> favourites = new FavoritesDBAdapter(bastille).getListeFavoris(2);
		assertEquals(1, favourites.size());
		assertEquals("Station Opéra", favourites.get(0).getName());

		// No user is stored in this test, so rating and reporting each show a message asking to
		// register the account.
		more(bastille, 1);
		assertEquals("Enregistrez votre compte pour noter.", shadowOf(dialog()).getMessage());
		more(bastille, 2);
		assertEquals("Enregistrez votre compte pour signaler une erreur.", shadowOf(dialog()).getMessage());
	}
}
