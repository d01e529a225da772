/*
 * Drives the Taxis tab (tab 0) against a local HTTP server started before each test. It covers
 * city autocompletion and the search history, the map point that opens the taxis around a
 * position, the taxi list with its slide-out filter panel, and the taxi detail's actions. Lists
 * load on a worker thread, so taxiList() polls until the ListView has an adapter. cityList() opens
 * a list the way picking a city does, by starting TaxiListActivity in the search screen's group
 * with idCity and label extras. Results are posted to the main looper, so actions are followed by
 * Screens.idle or await.
 */
package com.syrelio.everywhere;

import static com.syrelio.everywhere.Screens.text;
import static com.syrelio.everywhere.Screens.row;
import static com.syrelio.everywhere.Screens.image;
import static com.syrelio.everywhere.Screens.touch;
import static com.syrelio.everywhere.Screens.started;
import static com.syrelio.everywhere.Screens.dialog;
import static com.syrelio.everywhere.Screens.yes;
import static com.syrelio.everywhere.Screens.more;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;
import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.object.Utilisateur;
import com.syrelio.everywhere.scrollview.MyHorizontalScrollView;
import com.syrelio.everywhere.sqlite.FavoritesDBAdapter;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 4 to 8: city search, search history, map point, taxi list and filters, taxi detail. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

	/**
	 * A server per test, stopped in tearDown.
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

	/** Waits for the taxi list of the screen shown, loaded by a thread. */
	private static TaxiListActivity taxiList(Tabs tabs) {
		TaxiListActivity list = (TaxiListActivity) Screens.shown(tabs);
		ListView rows = list.findViewById(R.id.listviewperso);
		// The adapter is set only once loading has finished and stays null until then.
		Screens.await(() -> rows.getAdapter() != null);
		return list;
	}

	@Test
	public void pickedCityOpensItsTaxiListAndIsRemembered() {
		Tabs tabs = Screens.openTab(0);
		TaxiActivity search = (TaxiActivity) Screens.shown(tabs);
		CustomAutoCompleteView field = search.findViewById(R.id.autocompletion);
		field.setText("Lyo");
		// Typing three letters triggers the city lookup; the test waits until the adapter holds
		// exactly one suggestion.
		Screens.await(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1);
		field.showDropDown();
		Screens.idle();
		// mPopup is read by reflection; clicking its item 0 goes through the same listener as
		// picking the suggestion by hand.
		ReflectionHelpers.<ListPopupWindow>getField(field, "mPopup").performItemClick(0);
		assertEquals("Lyon", field.getText().toString());

		TaxiListActivity list = taxiList(tabs);
		assertEquals("Lyon", text(list, R.id.city_text));
		ListView rows = list.findViewById(R.id.listviewperso);
		assertEquals(2, rows.getCount());
		// Row 0 is the first taxi the server returns for this city.
		assertEquals("Taxi Petit", row(rows, 0, R.id.taxiName));

		// Finishing the list returns to the search screen, whose history now lists the picked city
		// at row 0.
		list.finish();
		Screens.idle();
		ListView history = search.findViewById(R.id.liste_historique);
		assertEquals("Lyon", row(history, 0, R.id.text));

		field.setText("Évr");
		// A prefix that starts with an accented letter still gives one suggestion, whose label is
		// read from the adapter's Map item.
		Screens.await(() -> field.getAdapter().getCount() == 1 && "Évreux".equals(((Map<?, ?>) field.getAdapter().getItem(0)).get("label")));
	}

	@Test
	public void searchHistoryListsCitiesNewestFirstAndOpensThemOnlineOnly() {
		Tabs tabs = Screens.openTab(0);
		TaxiActivity search = (TaxiActivity) Screens.shown(tabs);
		TabGroupActivity group = (TabGroupActivity) search.getParent();
		// Lyon is opened before Paris, so the newest-first history puts Paris at row 0 and Lyon at
		// row 1.
		for (String[] city : new String[][] { { "2", "Lyon" }, { "1", "Paris" } }) {
			group.startChildActivity("TaxiListActivity",
					new Intent(group, TaxiListActivity.class).putExtra("idCity", city[0]).putExtra("label", city[1]));
			// Each list loads and is then finished, which returns to the search screen before the
			// next city.
			taxiList(tabs).finish();
			Screens.idle();
		}
		ListView history = search.findViewById(R.id.liste_historique);
		assertEquals("Paris", row(history, 0, R.id.text));
		assertEquals("Lyon", row(history, 1, R.id.text));

		Screens.offline();
		// Offline, tapping a history row only shows the toast and the search screen stays on top.
		history.performItemClick(null, 1, 1);
		assertEquals("Pas de connexion Internet", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.shown(tabs) instanceof TaxiActivity);
		// The connection menu item checks the network again: offline it hides the search field and
		// shows the error view, and online it brings the field back.
		shadowOf((Activity) search).clickMenuItem(R.id.connection);
		assertEquals(View.GONE, search.findViewById(R.id.autocompletion).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.connectionError).getVisibility());

		Screens.online();
		shadowOf((Activity) search).clickMenuItem(R.id.connection);
		assertEquals(View.VISIBLE, search.findViewById(R.id.autocompletion).getVisibility());
		// Back online, the same history row opens Lyon's list with its two taxis.
		history.performItemClick(null, 1, 1);
		TaxiListActivity list = taxiList(tabs);
		assertEquals("Lyon", text(list, R.id.city_text));
		assertEquals(2, ((ListView) list.findViewById(R.id.listviewperso)).getCount());
	}

	@Test
	public void mapPointOpensTheTaxisAroundIt() {
		Screens.locate(48.8566, 2.3522, "1 rue de Rivoli", "Paris");
		Tabs tabs = Screens.openTab(0);
		Screens.shown(tabs).findViewById(R.id.button_map).performClick();
		Screens.idle();
		MyMap map = (MyMap) Screens.shown(tabs);
		Screens.await(() -> text(map, R.id.txt_location).equals("1 rue de Rivoli\nFrance"));
		MapView mapView = map.findViewById(R.id.mapView);
		// The map starts centred on the device position: 48.8566 becomes 48856600.
		assertEquals(48856600, mapView.getMapCenter().getLatitudeE6());

		// The geocoder's answer changes before the drag so the next lookup returns the new street.
		Screens.locate(48.8566, 2.3522, "2 rue de Rivoli", "Paris");
		// Dragging down by 100 pixels moves the map so its centre lies further north, hence the
		// larger latitude below.
		touch(mapView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(mapView, MotionEvent.ACTION_MOVE, 100, 200);
		touch(mapView, MotionEvent.ACTION_UP, 100, 200);
		Screens.await(() -> text(map, R.id.txt_location).equals("2 rue de Rivoli\nFrance"));
		GeoPoint point = mapView.getMapCenter();
		assertTrue(point.getLatitudeE6() > 48856600);
		map.findViewById(R.id.button_validate).performClick();
		TaxiListActivity list = taxiList(tabs);
		// The list receives the map centre in degrees, the centre's microdegrees divided by 1E6.
		assertEquals(point.getLatitudeE6() / 1E6, list.getIntent().getDoubleExtra("lat", 0), 1e-9);
		ListView rows = list.findViewById(R.id.listviewperso);
		assertEquals(3, rows.getCount());
		// The distance has two decimals, with a dot or a comma depending on the locale.
		assertTrue(row(rows, 0, R.id.txt_dst).matches("\\d+[.,]\\d\\d km"));

		list.finish();
		Screens.idle();
		map.findViewById(R.id.button_you_are_here).performClick();
		// "You are here" recentres on the device position after the drag.
		assertEquals(48856600, mapView.getMapCenter().getLatitudeE6());
		map.finish();
		Screens.idle();
		// The finished map has released its location listeners.
		assertTrue(Screens.listeners(map).isEmpty());
	}

	@Test
	public void mapWithoutPositionOnlyShowsTheError() {
		Screens.noProvider();
		Tabs tabs = Screens.openTab(0);
		Screens.shown(tabs).findViewById(R.id.button_map).performClick();
		Screens.idle();
		// With no position, validating shows the toast and the map stays on screen.
		Screens.shown(tabs).findViewById(R.id.button_validate).performClick();
		assertEquals("Aucune position sur la carte", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.shown(tabs) instanceof MyMap);
	}

	/** Opens the taxi list of a city as the search screen does. */
	private static TaxiListActivity cityList(Tabs tabs, String id, String label) {
		TabGroupActivity group = (TabGroupActivity) Screens.shown(tabs).getParent();
		group.startChildActivity("TaxiListActivity",
				new Intent(group, TaxiListActivity.class).putExtra("idCity", id).putExtra("label", label));
		return taxiList(tabs);
	}

	/** Taps the slide button and lets the scroll run its course, as drawing frames would. */
	private static void slide(Activity list, MyHorizontalScrollView slide) {
		list.findViewById(R.id.BtnSlide).performClick();
		// The slide button starts a smooth scroll. idleFor moves the clock on one second and
		// computeScroll then applies the scroller's position, as a drawn frame would.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		slide.computeScroll();
	}

	@Test
	public void taxiListRowsAndCombinedFilters() {
		Tabs tabs = Screens.openTab(0);
		TaxiListActivity list = cityList(tabs, "1", "Paris");
		ListView rows = list.findViewById(R.id.listviewperso);
		TextView count = list.findViewById(R.id.nb_resultats);
		View martin = rows.getAdapter().getView(0, null, rows);
		assertEquals("Taxi Martin", ((TextView) martin.findViewById(R.id.taxiName)).getText().toString());
		assertEquals("Paris", ((TextView) martin.findViewById(R.id.txt_ville_pays)).getText().toString());
		assertEquals("3 votes", ((TextView) martin.findViewById(R.id.txt_vote)).getText().toString());
		assertEquals(R.drawable.services_ic_cb, image(martin, R.id.ic_2));
		assertEquals(R.drawable.ic_etoile_jaune, image(martin, R.id.ic_note_4));
		assertEquals(R.drawable.ic_etoile_blanche, image(martin, R.id.ic_note_5));
		assertTrue(((TextView) martin.findViewById(R.id.txt_dst)).getText().toString().endsWith(" km"));

		// The ListView's third ancestor is the horizontal scroll view that holds both the filter
		// panel and the list.
		MyHorizontalScrollView slide = (MyHorizontalScrollView) rows.getParent().getParent().getParent();
		int hidden = slide.getScrollX();
		// The starting scroll is past 0, which keeps the filter panel out of view; sliding to 0
		// shows it, and sliding again returns to the same offset.
		assertTrue(hidden > 0);
		slide(list, slide);
		assertEquals(0, slide.getScrollX());
		assertEquals(View.VISIBLE, list.findViewById(R.id.cb_dispo).getVisibility());
		slide(list, slide);
		assertEquals(hidden, slide.getScrollX());

		((CheckBox) list.findViewById(R.id.cb_dispo)).setChecked(true);
		// Filters combine: availability alone leaves 2 taxis, and adding the handicap filter
		// leaves only Martin.
		assertEquals("2 résultats", count.getText().toString());
		((CheckBox) list.findViewById(R.id.cb_handicappe)).setChecked(true);
		assertEquals("1 résultat", count.getText().toString());
		assertEquals("Taxi Martin", row(rows, 0, R.id.taxiName));
		list.findViewById(R.id.nb_pass_moto).performClick();
		assertEquals("0 résultat", count.getText().toString());
		// With 0 results, clicking row 0 opens nothing and the list stays on top.
		rows.performItemClick(null, 0, 0);
		assertTrue(Screens.shown(tabs) instanceof TaxiListActivity);
		// btn_init resets every filter, bringing the count back to 3.
		list.findViewById(R.id.btn_init).performClick();
		assertEquals("3 résultats", count.getText().toString());
		list.findViewById(R.id.nb_pass_moto).performClick();
		assertEquals("Taxi Dubois", row(rows, 0, R.id.taxiName));
		// After the moto button, nb_pass_7 leaves a single taxi, Bernard.
		list.findViewById(R.id.nb_pass_7).performClick();
		assertEquals("1 résultat", count.getText().toString());
		assertEquals("Taxi Bernard", row(rows, 0, R.id.taxiName));
		list.findViewById(R.id.nb_pass_4).performClick();
		((Spinner) list.findViewById(R.id.spinner_langues)).setSelection(3);
		// The spinner's selection is handled through posted work, hence the idle before the count
		// is read.
		Screens.idle();
		assertEquals("1 résultat", count.getText().toString());
		assertEquals("Taxi Bernard", row(rows, 0, R.id.taxiName));
		((Spinner) list.findViewById(R.id.spinner_langues)).setSelection(0);
		Screens.idle();
		// Language 0 with nb_pass_4 still set leaves 2 taxis.
		assertEquals("2 résultats", count.getText().toString());
		list.findViewById(R.id.btn_init).performClick();
		Screens.idle();
		assertEquals("3 résultats", count.getText().toString());
	}

	@Test
	public void taxiDetailShowsServicesCallsKeepsFavouriteSharesRatesAndReports() throws Exception {
		Tabs tabs = Screens.openTab(0);
		ListView rows = cityList(tabs, "1", "Paris").findViewById(R.id.listviewperso);
		rows.performItemClick(null, 0, 0);
		Activity detail = Screens.shown(tabs);
		assertEquals("Taxi Martin", text(detail, R.id.name_text));
		// Services the taxi offers are shown; those it lacks are GONE.
		for (int id : new int[] { R.id.layout_dispo, R.id.layout_trajet, R.id.layout_colis, R.id.layout_cb, R.id.layout_hand, R.id.layout_bagages }) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}
		for (int id : new int[] { R.id.layout_hand_fauteuil, R.id.layout_vehicule_luxe, R.id.layout_vehicule_propre }) {
			assertEquals(View.GONE, detail.findViewById(id).getVisibility());
		}
		assertEquals("Parle Anglais", text(detail, R.id.txt_langue));
		assertEquals(R.drawable.drapeau_ic_en, image(detail.getWindow().getDecorView(), R.id.img_languages));
		assertEquals(R.drawable.ic_etoile_jaune, image(detail.getWindow().getDecorView(), R.id.ic_note_4));
		assertEquals("3 votes", text(detail, R.id.txt_nb_votes));

		detail.findViewById(R.id.button_call).performClick();
		// Item 1 of the call dialog's list is dialled directly, and the call is then recorded in
		// the history.
		shadowOf(dialog()).clickOnItem(1);
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:06 10 00 00 01", call.getDataString());
		assertEquals("Taxi Martin", new HistoryDBAdapter(detail).getListItemHistory(2).get(0).getName());

		FavoritesDBAdapter favorites = new FavoritesDBAdapter(detail);
		// The first click on the favourite button stores this taxi.
		detail.findViewById(R.id.btn_favori).performClick();
		assertEquals(1, favorites.getListeFavoris(1).size());
		// majFavoris is called on the stored entry with 5 between open and close; the cached
		// listeFavoris still holds a single entry afterwards.
		favorites.open();
		favorites.majFavoris(favorites.listeFavoris.get(0), 5);
		favorites.close();
		assertEquals(1, favorites.listeFavoris.size());
		// A second click removes the favourite again.
		detail.findViewById(R.id.btn_favori).performClick();
		assertEquals(0, favorites.getListeFavoris(1).size());

		more(detail, 0);
		yes();
		Intent sms = started();
		// The SMS body ends with the taxi's name, city and phone.
		assertTrue(sms.getStringExtra("sms_body").endsWith("Taxi Martin, Paris, 01 45 00 00 01"));

		more(detail, 1);
		// With no stored user, rating opens a dialog titled "Compte requis" instead of the rating
		// bar.
		assertEquals("Compte requis", shadowOf(dialog()).getTitle().toString());
		Utilisateur user = new Utilisateur();
		user.setNom("Marie");
		user.setEmail("marie@example.org");
		user.setTel("0601020304");
		new MySharedPreferences(detail).setUserPreferences(user);
		more(detail, 1);
		((RatingBar) dialog().findViewById(R.id.rating_bar_taxi)).setRating(2);
		yes();
		assertEquals("Note envoyée", ShadowToast.getTextOfLatestToast());
		// Reading the taxi back through BDDRequest shows the vote count raised from 3 to 4 by the
		// rating just sent.
		assertEquals(4, BDDRequest.getDriversByCity(detail, 1, null, null).get(0).getNbvotes());

		more(detail, 2);
		yes();
		assertEquals("Erreur signalée", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void languageWithoutAFlagShowsTheEmptyIcon() {
		Tabs tabs = Screens.openTab(0);
		Taxi taxi = FavoritesHistoryTest.taxi(9, "Taxi Ali");
		// Languages are a comma-and-space list; at least one of these has no flag drawable.
		taxi.setLanguages("fr, ar");
		// The static selection is set before the detail starts, so no list tap is needed to open
		// it.
		TaxiListActivity.taxi_select = taxi;
		Activity detail = Screens.startChild(tabs, TaxiDetailActivity.class, 1);
		assertEquals(R.drawable.services_ic_vide, image(detail.getWindow().getDecorView(), R.id.img_languages));
	}
}
