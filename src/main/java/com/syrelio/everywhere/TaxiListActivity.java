/*
 * Shows the taxis of one city, loads them on a background thread and filters them from a slide-out
 * options menu. onCreate builds a two-pane horizontal scroller (options menu, then the main list)
 * and reads the city from the intent extras. It records the city in the history, then fetches the
 * drivers off the UI thread and posts back to show the list and wire the filter controls. The
 * filter controls set flag fields and call trierTaxis, which filters a copy of the full list and
 * shows it again. Clicking a row stores that taxi in the static taxi_select field and opens the
 * detail activity through the parent tab group.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.History;
import com.syrelio.everywhere.object.Langue;
import com.syrelio.everywhere.object.Taxi;
import com.syrelio.everywhere.scrollview.MyHorizontalScrollView;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the passenger and reset buttons and as the checked-change
 * listener for the three option checkboxes, so both callbacks switch on the view id.
 */
public class TaxiListActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View menu;
	private View app;
	private ImageView btnSlide;
	private MyHorizontalScrollView scrollView;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted to it from
	 * the loading thread run on the UI thread.
	 */
	private final Handler uiHandler = new Handler();
	private  ListView taxiListView;

	private TextView cityName;
	private TextView nb_resultats;
	private ProgressBar mProgress;
	/**
	 * Holds the default list title; it is also the fallback city label, and updateHistory is
	 * skipped when the city equals it.
	 */
	private String no_name;

	/** Liste des taxis disponibles **/
	private ArrayList<Taxi> listeTaxis = new ArrayList<Taxi>();
	/** Liste des taxis triés **/
	private ArrayList<Taxi> listeTaxisTri = new ArrayList<Taxi>();

	/**
	 * Ville qui est sélectionnée pour l'affichage de tous les taxis de la ville
	 **/
	private String city = "";
	/** Latitude de la ville **/
	private Double lat = null;
	/** Longitude de la ville **/
	private Double lng = null;

	/** id (city) de la ville sélectionnée **/
	private int idCity = 0;

	// Options de tri
	/** Affiche uniquement les taxis disponibles 24h/24 **/
	private CheckBox cb_dispo;
	/**
	 * Mirrors cb_dispo and is set in onCheckedChanged; cb_ok and hand_ok follow their checkboxes
	 * the same way.
	 */
	private boolean dispo_24_24 = false;
	/** Affiche uniquement les taxis acceptant les CB **/
	private CheckBox cb_cb;
	private boolean cb_ok = false;
	/** Affiche uniquement les taxis acceptant les personnes handicappées **/
	private CheckBox cb_handicappe;
	private boolean hand_ok = false;
	/** Affiche uniquement les taxis à moto **/
	private ImageButton nb_pass_moto;
	private boolean pass_moto = false;
	/**
	 * Static background resources shared by all five passenger buttons, including the moto
	 * ImageButton, so they share one look for on and off.
	 */
	private static int bg_tri_actif = R.drawable.ic_nb_passagers;
	private static int bg_tri_inactif = R.drawable.ic_nb_passagers_inactif;
	/** Affiche uniquement les taxis pouvant accueillir 4 personnes **/
	private Button nb_pass_4;
	private boolean pass_4 = false;
	/** Affiche uniquement les taxis pouvant accueillir 5 personnes **/
	private Button nb_pass_5;
	private boolean pass_5 = false;
	/** Affiche uniquement les taxis pouvant accueillir 6 personnes **/
	private Button nb_pass_6;
	private boolean pass_6 = false;
	/** Affiche uniquement les taxis pouvant accueillir 7 personnes **/
	private Button nb_pass_7;
	private boolean pass_7 = false;

	private Button btn_init;
	private Spinner spinner_langues;
	/**
	 * True while the options are at their reset state; changeFondInit picks the reset button
	 * background from it.
	 */
	private boolean init = true;
	/**
	 * Null means no language filter; the spinner callback sets and clears it.
	 */
	private Langue langueSelected = null;
	private String str_result_tri;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		no_name = this.getResources().getString(R.string.titre_liste_results);

		// Initialize layouts and views
		LayoutInflater inflater = LayoutInflater.from(this.getParent());
		// The inflater uses the parent's context because this activity runs inside a tab group
		// activity.
		scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.taxi_list_parent, null);
		setContentView(scrollView);

		menu = inflater.inflate(R.layout.taxi_list_tri, null);
		app = inflater.inflate(R.layout.taxi_list_principal, null);

		btnSlide = (ImageView) ((ViewGroup) app.findViewById(R.id.tabBar)).findViewById(R.id.BtnSlide);

		// The slide button toggles the scroller between the menu pane and the main pane.
		btnSlide.setOnClickListener(new ClickListenerForScrolling(scrollView, menu));

		// Add the views into an ArrayList
		final View[] children = new View[] { menu, app };

		// Scroll to app (view[1]) when layout finished.
		int scrollToViewIdx = 1;
		// Index 1 makes the main pane show first, and the size callback narrows the menu pane by
		// the slide button's width.
		scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(btnSlide));

		if (this.getIntent().hasExtra("idCity")) {
			// The id arrives as a String extra and is parsed, so a non-numeric value throws
			// NumberFormatException; without the extra, idCity stays 0.
			idCity = Integer.parseInt(this.getIntent().getStringExtra("idCity"));
		}
		if (this.getIntent().hasExtra("label")) {
			city = this.getIntent().getStringExtra("label");
		} else {
			city = no_name;
		}
		if (this.getIntent().hasExtra("lat")) {
			// lat and lng stay null when their extras are missing, and they are passed to the
			// driver query as they are.
			lat = this.getIntent().getDoubleExtra("lat", 0);
		}
		if (this.getIntent().hasExtra("lng")) {
			lng = this.getIntent().getDoubleExtra("lng", 0);
		}

		cityName = (TextView) findViewById(R.id.city_text);
		cityName.setText(city);

		taxiListView = (ListView) findViewById(R.id.listviewperso);
		nb_resultats = (TextView) findViewById(R.id.nb_resultats);

		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		mProgress.setVisibility(View.GONE);
		// No history entry is written for a list opened without a city label.
		if (!city.equals(no_name)) {
			updateHistory();
		}

		mProgress.setVisibility(View.VISIBLE);

		try {
			Thread t = new Thread() {
				@Override
				public void run() {
					// Runs on the worker thread and replaces listeTaxis with the query result; the
					// posted runnable below reads the field on the UI thread.
					listeTaxis = BDDRequest.getDriversByCity(getApplicationContext(), idCity, lat, lng);

					// Post to the UI thread
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							displayTaxiList(listeTaxis);
							mProgress.setVisibility(View.GONE);
							// The filter listeners are attached only after the list is shown, so
							// none of them can run trierTaxis before listeTaxis holds the loaded
							// drivers.
							optionsTri();
						}
					});
				}
			};
			// The try block covers only creating and starting the thread; exceptions thrown inside
			// run are not caught here.
			t.start();
		} catch (Exception ex) {
		}

	}

	/**
	 * updateHistory
	 */
	public void updateHistory() {
		// A history entry is built from a Taxi that carries only the city label, then typed as a
		// city entry and given the city id.
		Taxi taxi = new Taxi();
		taxi.setCity_office(city);
		History history = new History(taxi);
		history.setType(Integer.parseInt(this.getResources().getString(R.string.historique_type_ville)));
		history.setId(idCity);
		// The history size limit comes from a string resource parsed as an int and is passed to
		// majHistorique to cap the stored rows.
		int max_rows = Integer.parseInt(this.getResources().getString(R.string.history_size));
		HistoryDBAdapter historyDBAdapter = new HistoryDBAdapter(getApplicationContext());
		try {
			historyDBAdapter.open();
			Log.i("db", "db maj historique");
			historyDBAdapter.majHistorique(history, max_rows);
			historyDBAdapter.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void displayTaxiList(final ArrayList<Taxi> liste) {
		// An empty list shows a single message row and keeps no click listener, so rows of the
		// empty layout are never looked up by id.
		if (liste.isEmpty()) {
			taxiListView.setOnItemClickListener(null);
			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", this.getResources().getString(R.string.info_no_taxi_saved));
			listItem.add(map);

			SimpleAdapter mSchedule = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.list_empty, new String[] { "name" },
					new int[] { R.id.txt_empty });

			taxiListView.setAdapter(mSchedule);
		} else {

			// Affichage builds one map per taxi; the keys in the from array below must match the
			// keys it fills, or those row views stay blank.
			ArrayList<HashMap<String, String>> listItem = Affichage.getListeTaxisForListView(this, liste);

			SimpleAdapter mSchedule = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.taxi_list_item, new String[] { "name", "ville_pays", "ic_1",
					"ic_2", "ic_3", "ic_4", "vote", "ic_note_1", "ic_note_2", "ic_note_3", "ic_note_4", "ic_note_5", "dst", "nb_passagers" }, new int[] {
					R.id.taxiName, R.id.txt_ville_pays, R.id.ic_1, R.id.ic_2, R.id.ic_3, R.id.ic_4, R.id.txt_vote, R.id.ic_note_1, R.id.ic_note_2,
					R.id.ic_note_3, R.id.ic_note_4, R.id.ic_note_5, R.id.txt_dst, R.id.nb_passagers });

			taxiListView.setAdapter(mSchedule);
			taxiListView.setTextFilterEnabled(true);
			taxiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView< ? > a, View v, int position, long id) {
					// The row map's "id" string is parsed and matched against the ids in liste,
					// which may be the filtered copy and not the full list.
					int id_select = Integer.parseInt((String) ((HashMap) taxiListView.getItemAtPosition(position)).get("id"));
					for (Taxi taxi : liste) {
						if (taxi.getId() == id_select) {
							// The static field hands the chosen taxi to the detail activity before
							// that activity is started.
							taxi_select = taxi;
							// On lance le détail du taxi
							Intent intent = new Intent(TaxiListActivity.this.getParent(), TaxiDetailActivity.class);
							// Passes the "ACTIVITY" extra with value 1 from the fields at the end
							// of the class.
							intent.putExtra(EXTRA_ID, EXTRA_VALUE);
							((TabGroupActivity) TaxiListActivity.this.getParent()).startChildActivity("TaxiDetailActivity", intent);
						}
					}
				}
			});
		}

	}

	private void optionsTri() {
		// The option views sit in the menu pane, which is inside the content view, so the
		// activity's findViewById reaches them.
		cb_dispo = (CheckBox) findViewById(R.id.cb_dispo);
		cb_cb = (CheckBox) findViewById(R.id.cb_cb);
		cb_handicappe = (CheckBox) findViewById(R.id.cb_handicappe);

		cb_dispo.setOnCheckedChangeListener(this);
		cb_cb.setOnCheckedChangeListener(this);
		cb_handicappe.setOnCheckedChangeListener(this);

		nb_pass_moto = (ImageButton) findViewById(R.id.nb_pass_moto);
		btn_init = (Button) findViewById(R.id.btn_init);
		nb_pass_4 = (Button) findViewById(R.id.nb_pass_4);
		nb_pass_5 = (Button) findViewById(R.id.nb_pass_5);
		nb_pass_6 = (Button) findViewById(R.id.nb_pass_6);
		nb_pass_7 = (Button) findViewById(R.id.nb_pass_7);

		nb_pass_moto.setOnClickListener(this);
		btn_init.setOnClickListener(this);
		nb_pass_4.setOnClickListener(this);
		nb_pass_5.setOnClickListener(this);
		nb_pass_6.setOnClickListener(this);
		nb_pass_7.setOnClickListener(this);

		// Initialisation des spinners
		spinner_langues = (Spinner) findViewById(R.id.spinner_langues);

		// Spinner pour les langues
		List<Langue> collectionLangues = CommonFunctions.getListeAllLangues(this);
		// The language list is copied to an array for ArrayAdapter, and the spinner shows each
		// Langue through its toString.
		Langue[] listeLangues = new Langue[collectionLangues.size()];
		collectionLangues.toArray(listeLangues);
		ArrayAdapter<Langue> adapter_langues = new ArrayAdapter<Langue>(this, android.R.layout.simple_spinner_item, listeLangues);
		adapter_langues.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_langues.setAdapter(adapter_langues);
		spinner_langues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView< ? > arg0, View arg1, int position, long id) {
				// An entry with an empty diminutif clears the language, and filters again when one
				// was set. Any other entry filters at once and marks the options as changed.
				Langue l = (Langue) spinner_langues.getSelectedItem();
				if (l.getDiminutif().equals("")) {
					if (langueSelected != null) {
						langueSelected = null;
						trierTaxis();
					}
				} else {
					// Le choix est fait, tri de la liste :
					langueSelected = (Langue) spinner_langues.getSelectedItem();
					init = false;
					trierTaxis();
				}
			}

			public void onNothingSelected(AdapterView< ? > arg0) {
				langueSelected = null;
			}
		});
	}

	private void trierTaxis() {
		// The reset button background is refreshed first, from init as set by the caller.
		changeFondInit();

		Log.i("Liste d'origine : ", Integer.toString(listeTaxis.size()));

		// The shallow clone shares Taxi objects, but removals touch only the copy, so listeTaxis
		// stays whole for the next filter pass.
		listeTaxisTri = (ArrayList<Taxi>) listeTaxis.clone();
		Iterator<Taxi> it = listeTaxisTri.iterator();
		while (it.hasNext()) {
			Taxi taxi = it.next();

			if (dispo_24_24) {
				// Only taxis whose hours value is exactly "1" pass; any other value, including "",
				// is removed.
				if (!taxi.getHours().equals("1")) {
					it.remove();
					continue;
				}
			}
			if (cb_ok) {
				// A non-empty credit-card value counts as accepted; the handicapped test below
				// uses the same rule.
				if (taxi.getCredit_card().equals("")) {
					it.remove();
					continue;
				}
			}
			if (hand_ok) {
				if (taxi.getHandicapped().equals("")) {
					it.remove();
					continue;
				}
			}
			if (pass_moto) {
				// Only taxis whose passengers value equals the moto_taxi resource string pass this
				// filter.
				if (!taxi.getPassengers().equals(TaxiListActivity.this.getResources().getString(R.string.moto_taxi))) {
					it.remove();
					continue;
				}
			}
			// At most one passenger flag is true, since onClick clears the others. A taxi that gets
			// past its passenger branch goes on to the language filter.
			if (pass_4) {
				if (taxi.getPassengers().equals(this.getResources().getString(R.string.moto_taxi))) {
					it.remove();
					continue;
				}
			}
			// Removes moto taxis and those marked "4" and keeps any other value, so "5", "6" and
			// "7" pass.
			if (pass_5) {
				if (taxi.getPassengers().equals(this.getResources().getString(R.string.moto_taxi))) {
					it.remove();
					continue;
				} else if (taxi.getPassengers().equals("4")) {
					it.remove();
					continue;
				}
			}
			// Removes moto, "4" and "5". For example, a taxi with "7" is kept and one with "5" is
			// removed.
			if (pass_6) {
				if (taxi.getPassengers().equals(this.getResources().getString(R.string.moto_taxi))) {
					it.remove();
					continue;
				} else if (taxi.getPassengers().equals("4")) {
					it.remove();
					continue;
				} else if (taxi.getPassengers().equals("5")) {
					it.remove();
					continue;
				}
			}
			// Removes moto, "4", "5" and "6", so only "7" or other values pass.
			if (pass_7) {
				if (taxi.getPassengers().equals(this.getResources().getString(R.string.moto_taxi))) {
					it.remove();
					continue;
				} else if (taxi.getPassengers().equals("4")) {
					it.remove();
					continue;
				} else if (taxi.getPassengers().equals("5")) {
					it.remove();
					continue;
				} else if (taxi.getPassengers().equals("6")) {
					it.remove();
					continue;
				}
			}
			// A taxi passes if its country equals the language's diminutif or its languages string
			// contains it; contains is a substring test, and an empty languages string always
			// fails.
			if (langueSelected != null) {
				if (taxi.getCountry().equals(langueSelected.getDiminutif())) {
					Log.i("langue", taxi.getLanguages() + " : le pays = la langue : " + langueSelected.getDiminutif());
				} else {
					if (!taxi.getLanguages().equals("")) {
						if (taxi.getLanguages().contains(langueSelected.getDiminutif())) {
							Log.i("langue", taxi.getLanguages() + " parle " + langueSelected.getDiminutif());
						} else {
							Log.i("langue", taxi.getLanguages() + " ne parle pas " + langueSelected.getDiminutif() + " (RMV)");
							it.remove();
						}
					} else {
						Log.i("langue", "Pas du pays et ne parle pas la langue " + langueSelected.getDiminutif() + " (RMV)");
						it.remove();
					}
				}
			}
		}

		Log.i("Taxis triés : ", Integer.toString(listeTaxisTri.size()));
		// The plural form is used only above one, so 0 gives "0 résultat" and 2 gives "2
		// résultats".
		if (listeTaxisTri.size() > 1) {
			str_result_tri = Integer.toString(listeTaxisTri.size()) + " " + "résultats";
		} else {
			str_result_tri = Integer.toString(listeTaxisTri.size()) + " " + "résultat";
		}
		nb_resultats.setText(str_result_tri);
		// The filtered copy is shown, so row clicks resolve against it.
		displayTaxiList(listeTaxisTri);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Each setChecked(false) that changes a box fires onCheckedChanged, which sets init to
			// false and filters again; init is set back to true only after those calls, so the
			// final trierTaxis shows the plain reset background.
			case R.id.btn_init:
				pass_moto = false;
				changeBgOptionTri(nb_pass_moto, false);
				pass_4 = false;
				changeBgOptionTri(nb_pass_4, false);
				pass_5 = false;
				changeBgOptionTri(nb_pass_5, false);
				pass_6 = false;
				changeBgOptionTri(nb_pass_6, false);
				pass_7 = false;
				changeBgOptionTri(nb_pass_7, false);
				cb_dispo.setChecked(false);
				dispo_24_24 = false;
				cb_cb.setChecked(false);
				cb_ok = false;
				cb_handicappe.setChecked(false);
				hand_ok = false;
				spinner_langues.setSelection(0);
				init = true;
				break;
			case R.id.nb_pass_moto:
				// Turning one passenger button on turns the other four off, so at most one
				// passenger flag is true; a second click on the same button turns it off alone.
				if (!pass_moto) {
					pass_moto = true;
					changeBgOptionTri(nb_pass_moto, true);

					pass_4 = false;
					changeBgOptionTri(nb_pass_4, false);
					pass_5 = false;
					changeBgOptionTri(nb_pass_5, false);
					pass_6 = false;
					changeBgOptionTri(nb_pass_6, false);
					pass_7 = false;
					changeBgOptionTri(nb_pass_7, false);
				} else {
					pass_moto = false;
					changeBgOptionTri(nb_pass_moto, false);
				}
				// init becomes false even when the click turns the option off, so the reset button
				// stays highlighted until it is pressed.
				init = false;
				break;
			case R.id.nb_pass_4:
				if (!pass_4) {
					pass_4 = true;
					changeBgOptionTri(nb_pass_4, true);

					pass_moto = false;
					changeBgOptionTri(nb_pass_moto, false);
					pass_5 = false;
					changeBgOptionTri(nb_pass_5, false);
					pass_6 = false;
					changeBgOptionTri(nb_pass_6, false);
					pass_7 = false;
					changeBgOptionTri(nb_pass_7, false);
				} else {
					pass_4 = false;
					changeBgOptionTri(nb_pass_4, false);
				}
				init = false;
				break;
			case R.id.nb_pass_5:
				if (!pass_5) {
					pass_5 = true;
					changeBgOptionTri(nb_pass_5, true);

					pass_moto = false;
					changeBgOptionTri(nb_pass_moto, false);
					pass_4 = false;
					changeBgOptionTri(nb_pass_4, false);
					pass_6 = false;
					changeBgOptionTri(nb_pass_6, false);
					pass_7 = false;
					changeBgOptionTri(nb_pass_7, false);
				} else {
					pass_5 = false;
					changeBgOptionTri(nb_pass_5, false);
				}
				init = false;
				break;
			case R.id.nb_pass_6:
				if (!pass_6) {
					pass_6 = true;
					changeBgOptionTri(nb_pass_6, true);

					pass_moto = false;
					changeBgOptionTri(nb_pass_moto, false);
					pass_4 = false;
					changeBgOptionTri(nb_pass_4, false);
					pass_5 = false;
					changeBgOptionTri(nb_pass_5, false);
					pass_7 = false;
					changeBgOptionTri(nb_pass_7, false);
				} else {
					pass_6 = false;
					changeBgOptionTri(nb_pass_6, false);
				}
				init = false;
				break;
			case R.id.nb_pass_7:
				if (!pass_7) {
					pass_7 = true;
					changeBgOptionTri(nb_pass_7, true);

					pass_moto = false;
					changeBgOptionTri(nb_pass_moto, false);
					pass_4 = false;
					changeBgOptionTri(nb_pass_4, false);
					pass_5 = false;
					changeBgOptionTri(nb_pass_5, false);
					pass_6 = false;
					changeBgOptionTri(nb_pass_6, false);
				} else {
					pass_7 = false;
					changeBgOptionTri(nb_pass_7, false);
				}
				init = false;
				break;
			default:
				break;
		}
		// Every click, including ids not handled above, ends in a fresh filter pass.
		trierTaxis();
	}

	/**
	 * Swaps only the background resource; the passenger flags are kept by the caller.
	 */
	void changeBgOptionTri(View v, boolean actif) {
		if (actif) {
			v.setBackgroundResource(bg_tri_actif);
		} else {
			v.setBackgroundResource(bg_tri_inactif);
		}
	}

	/**
	 * Uses bg_initialiser while the options are at reset and the yellow variant once any option
	 * has changed.
	 */
	void changeFondInit() {
		if (init) {
			btn_init.setBackgroundResource(R.drawable.bg_initialiser);
		} else {
			btn_init.setBackgroundResource(R.drawable.bg_initialiser_jaune);
		}
	}

	/**
	 * Each checkbox only copies its state into its flag, and a new filter pass reads every flag.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cb_dispo:
				dispo_24_24 = isChecked;
				break;
			case R.id.cb_cb:
				cb_ok = isChecked;
				break;
			case R.id.cb_handicappe:
				hand_ok = isChecked;
				break;
			default:
				break;
		}
		// Unchecking the last option still leaves init false, so only the reset button restores
		// the plain background.
		init = false;
		trierTaxis();
	}

	/**
	 * Helper for examples with a HSV that should be scrolled by a menu View's width.
	 */
	static class ClickListenerForScrolling implements View.OnClickListener {
		/**
		 * The scroller that this listener moves; menuOut tracks only the moves made through this
		 * listener.
		 */
		HorizontalScrollView scrollView;

		View menu;
		/**
		 * Menu must NOT be out/shown to start with.
		 */
		boolean menuOut = false;

		public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
			super();
			this.scrollView = scrollView;
			this.menu = menu;
		}

		public void onClick(View v) {
			// The menu width is read at click time, so it reflects the width set during layout by
			// the size callback.
			int menuWidth = menu.getMeasuredWidth();

			// Ensure menu is visible
			menu.setVisibility(View.VISIBLE);

			// While the menu is hidden, scrolling to 0 reveals it; otherwise scrolling to the
			// menu's width moves it back off screen.
			if (!menuOut) {
				// Scroll to 0 to reveal menu
				int left = 0;
				scrollView.smoothScrollTo(left, 0);
			} else {
				// Scroll to menuWidth so menu isn't on screen.
				int left = menuWidth;
				scrollView.smoothScrollTo(left, 0);
			}
			// The flag flips after each click, so clicks alternate between showing and hiding the
			// menu.
			menuOut = !menuOut;
		}
	}

	static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
		/**
		 * Filled in onGlobalLayout and stays 0 until layout has measured the slide button.
		 */
		int btnWidth;
		View btnSlide;

		public SizeCallbackForMenu(View btnSlide) {
			super();
			this.btnSlide = btnSlide;
		}

		public void onGlobalLayout() {
			btnWidth = btnSlide.getMeasuredWidth();
			System.out.println("btnWidth=" + btnWidth);
		}

		/**
		 * Each pane gets the scroller's size, except index 0, the menu, which is btnWidth
		 * narrower. For example, w=480 and btnWidth=60 give a 420-wide menu, so 60 pixels of the
		 * main pane stay on screen when the menu is out.
		 */
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			final int menuIdx = 0;
			if (idx == menuIdx) {
				dims[0] = w - btnWidth;
			}
		}
	}

	/**
	 * Public and static, so it is shared by every instance and holds the last clicked taxi, or an
	 * empty Taxi before any click.
	 */
	public static Taxi taxi_select = new Taxi();
	/**
	 * Extra name and value put on the detail intent when a row is clicked.
	 */
	private String EXTRA_ID = "ACTIVITY";
	private int EXTRA_VALUE = 1;
}
