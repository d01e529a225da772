/*
 * Runs favourites and call history through the tab screens. A detail screen is opened as a child
 * of the first tab from a static selection, and its buttons save a favourite or place a call. The
 * favourites and history tabs then list, open and call again what was saved. Lists load on a
 * thread, so the helpers wait for the list adapter before checking rows.
 */
package com.syrelio.everywhere;

import static com.syrelio.everywhere.Screens.row;
import static com.syrelio.everywhere.Screens.started;
import static com.syrelio.everywhere.Screens.dialog;
import static com.syrelio.everywhere.Screens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 12 and 13: favourites and the call history, filled from the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesHistoryTest {

	/**
	 * A test taxi with fixed data and all three options true, so a reopened detail must show the
	 * luggage, luxury and eco rows. Only the id and name vary.
	 */
	static Taxi taxi(int id, String name) {
		Taxi taxi = new Taxi(name, "1", "Aéroport", "4", "0102030405", "", "Lyon", null, "fr, en", "", "Visa");
		taxi.setId(id);
		taxi.setCountry("fr");
		taxi.setLuggage(true);
		taxi.setLuxury(true);
		taxi.setEcolo(true);
		return taxi;
	}

	/**
	 * A test station at 45.75, 4.83, the position the map check relies on. Only the id and name
	 * vary.
	 */
	static Station station(int id, String name) {
		Station station = new Station(name, "2 place Bellecour", "Lyon", "69002", "fr", "", "", "", "0472000000", "0472000001",
				true, 45.75, 4.83, 800.0, 3, 4);
		station.setId(id);
		return station;
	}

	private static Activity detail(Tabs tabs, Taxi taxi) {
		// The selection is set before the child is started, so the detail opens on this taxi.
		TaxiListActivity.taxi_select = taxi;
		return Screens.startChild(tabs, TaxiDetailActivity.class, 1);
	}

	private static Activity detail(Tabs tabs, Station station) {
		StationListActivity.station_select = station;
		return Screens.startChild(tabs, StationDetailActivity.class, 1);
	}

	/** Opens the tab and waits for its list, loaded by a thread. */
	private static ListView list(int tab, Tabs[] opened) {
		// The tab is handed back through opened because the method already returns the list.
		opened[0] = Screens.openTab(tab);
		ListView list = Screens.shown(opened[0]).findViewById(R.id.list_favorites);
		// Waits until the loading thread has set an adapter.
		Screens.await(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void favouritesAreListedNewestFirstAndOpenWhatWasSaved() {
		Tabs tabs = Screens.openTab(0);
		// Two taxis share a name but not an id, so both are kept. The station goes to the station
		// list.
		detail(tabs, taxi(7, "Taxi Martin")).findViewById(R.id.btn_favori).performClick();
		detail(tabs, taxi(9, "Taxi Martin")).findViewById(R.id.btn_favori).performClick();
		detail(tabs, taxi(8, "Taxi Bernard")).findViewById(R.id.btn_favori).performClick();
		detail(tabs, station(3, "Station Bellecour")).findViewById(R.id.btn_favori).performClick();

		Tabs[] favorites = new Tabs[1];
		ListView list = list(2, favorites);
		// Three taxi rows, newest first: the last taxi saved is row 0, and row 1 is the one with
		// id 9.
		assertEquals(3, list.getCount());
		assertEquals("Taxi Bernard", row(list, 0, R.id.taxiName));
		list.performItemClick(null, 1, 1);
		Activity taxi = Screens.shown(favorites[0]);
		assertEquals("Taxi Martin", ((TextView) taxi.findViewById(R.id.name_text)).getText().toString());
		// The options come back from the stored favourite, since all three rows are shown.
		assertEquals(View.VISIBLE, taxi.findViewById(R.id.layout_bagages).getVisibility());
		assertEquals(View.VISIBLE, taxi.findViewById(R.id.layout_vehicule_luxe).getVisibility());
		assertEquals(View.VISIBLE, taxi.findViewById(R.id.layout_vehicule_propre).getVisibility());

		taxi.finish();
		// Once the detail finishes, the favourites screen is shown again, and its station button
		// switches the same list view.
		Screens.idle();
		FavoritesActivity screen = (FavoritesActivity) Screens.shown(favorites[0]);
		screen.findViewById(R.id.btn_stations).performClick();
		assertEquals("Station Bellecour", row(list, 0, R.id.name));
		list.performItemClick(null, 0, 0);
		Activity station = Screens.shown(favorites[0]);
		assertEquals("Station Bellecour", ((TextView) station.findViewById(R.id.txt_name)).getText().toString());
	}

	@Test
	public void anEmptyListShowsItsMessageAndTappingItOpensNothing() {
		Tabs tabs = Screens.openTab(0);
		Activity detail = detail(tabs, taxi(7, "Taxi Martin"));
		detail.findViewById(R.id.btn_favori).performClick();
		detail.findViewById(R.id.button_call).performClick();
		// yes confirms the call dialog, so one taxi call is logged.
		yes();

		String[] messages = { "Aucune station en favori", "Aucun appel de station" };
		// Tab 2 is favourites and tab 3 is history. With only a taxi saved, each station list
		// shows its message, indexed by tab - 2, as a row.
		for (int tab = 2; tab <= 3; tab++) {
			Tabs[] opened = new Tabs[1];
			ListView list = list(tab, opened);
			Activity screen = Screens.shown(opened[0]);
			screen.findViewById(R.id.btn_stations).performClick();
			assertEquals(messages[tab - 2], row(list, 0, R.id.txt_empty));
			list.performItemClick(null, 0, 0);
			// Tapping the message row starts nothing, so the list screen stays shown.
			assertEquals(screen, Screens.shown(opened[0]));
		}
	}

	@Test
	public void categoryButtonsTappedBeforeTheListsAreLoadedShowNoList() {
		for (Class<? extends Activity> type : Arrays.asList(FavoritesActivity.class, HistoryActivity.class)) {
			// The screen is only created, so no list has loaded when the buttons are tapped, and
			// the lists must stay empty without an error.
			Activity screen = Robolectric.buildActivity(type).create().get();
			screen.findViewById(R.id.btn_stations).performClick();
			screen.findViewById(R.id.btn_taxis).performClick();
			assertEquals(0, ((ListView) screen.findViewById(R.id.list_favorites)).getCount());
		}
	}

	@Test
	public void callsAreListedOpenTheirDetailAndAreCalledAgain() {
		Tabs tabs = Screens.openTab(0);
		detail(tabs, taxi(7, "Taxi Martin")).findViewById(R.id.button_call).performClick();
		yes();
		assertEquals("tel:0102030405", started().getDataString());
		detail(tabs, station(3, "Station Bellecour")).findViewById(R.id.button_call).performClick();
		// The station offers its two numbers, and item 1 calls the second one directly.
		shadowOf(dialog()).clickOnItem(1);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0472000001", call.getDataString());

		Tabs[] history = new Tabs[1];
		ListView list = list(3, history);
		assertEquals("Taxi Martin", row(list, 0, R.id.txt_taxiName));
		assertEquals("Lyon", row(list, 0, R.id.txt_ville_pays));
		assertEquals("0102030405", row(list, 0, R.id.txt_tel));
		// The date cell must hold three two-digit groups split by slashes, then a comma and space,
		// then two two-digit groups split by a colon.
		assertTrue(row(list, 0, R.id.txt_date_heure).matches("\\d\\d/\\d\\d/\\d\\d, \\d\\d:\\d\\d"));

		// A long press is consumed and asks to call again, and after confirming, the same number
		// is dialled.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		yes();
		assertEquals("tel:0102030405", started().getDataString());
		Screens.shown(history[0]).findViewById(R.id.btn_stations).performClick();
		assertEquals("0472000001", row(list, 0, R.id.txt_tel));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		yes();
		assertEquals("tel:0472000001", started().getDataString());
		HistoryDBAdapter calls = new HistoryDBAdapter(RuntimeEnvironment.getApplication());
		// Type 2 holds the taxi calls and type 3 the station calls, and each still has one row
		// after the second call.
		assertEquals(1, calls.getListItemHistory(2).size());
		assertEquals(1, calls.getListItemHistory(3).size());

		// Leaving a detail reloads the list from the database, where the calls made again are.
		list.performItemClick(null, 0, 0);
		back(history[0], list);
		list.performItemClick(null, 0, 0);
		Activity taxi = Screens.shown(history[0]);
		assertEquals("Taxi Martin", ((TextView) taxi.findViewById(R.id.name_text)).getText().toString());
		assertEquals("4", ((TextView) taxi.findViewById(R.id.nb_passagers)).getText().toString());
		back(history[0], list);
		Screens.shown(history[0]).findViewById(R.id.btn_stations).performClick();
		list.performItemClick(null, 0, 0);
		Activity station = Screens.shown(history[0]);
		assertEquals("Station Bellecour", ((TextView) station.findViewById(R.id.txt_name)).getText().toString());
		// Localiser opens the map centred on the station, and 45.75 degrees is 45750000 in
		// GeoPoint microdegrees.
		station.findViewById(R.id.btn_localiser).performClick();
		MapView map = Screens.shown(history[0]).findViewById(R.id.mapView);
		assertEquals(45750000, map.getMapCenter().getLatitudeE6());
	}

	/** Leaves the detail shown and waits for the history list to load again. */
	private static void back(Tabs history, ListView list) {
		// A reload installs a new adapter, so the wait ends once the adapter differs from the one
		// shown before finishing.
		ListAdapter shown = list.getAdapter();
		Screens.shown(history).finish();
		Screens.await(() -> list.getAdapter() != shown);
	}
}
