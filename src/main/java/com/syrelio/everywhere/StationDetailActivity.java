/*
 * Shows the details of one station and the actions on it. onCreate takes the station from the
 * static station_select of whichever screen opened it (chosen by the "ACTIVITY" intent extra) and
 * fills the text fields, the 24/7 block and the star rating. It then wires four controls: a call
 * button that opens a dialog, records the number in history and dials it; a favourite toggle
 * backed by FavoritesDBAdapter; a locate button that publishes the station in its own static
 * station_select before starting the map child; and a quick-action menu for share, rate and
 * report. Dialogs and child screens go through getParent(), so this activity is expected to run
 * inside a TabGroupActivity.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.Favorite;
import com.syrelio.everywhere.object.History;
import com.syrelio.everywhere.object.Station;
import com.syrelio.everywhere.quickaction.ActionItem;
import com.syrelio.everywhere.quickaction.QuickAction;
import com.syrelio.everywhere.sqlite.FavoritesDBAdapter;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.sql.SQLException;

public class StationDetailActivity extends Activity {

	/**
	 * Result codes of updateFavorites, read by the favourite button listener: 1 means the station
	 * is now a favourite, 2 means it was removed, 0 means a database error.
	 */
	private final int status_ok = 1;
	private final int status_deleted = 2;
	private final int status_error = 0;

	/**
	 * Id passed to showDialog by the call button and matched in onCreateDialog.
	 */
	private final static int ALERT_DIALOG = 0;

	private TextView txt_name, txt_rue, txt_city, txt_ville_cp, txt_pays,
			txt_nb_votes;

	/**
	 * Action ids given to the three ActionItems; the quick-action listener switches on these, not
	 * on the item position.
	 */
	private static final int ID_SHARE = 1;
	private static final int ID_MARK = 2;
	private static final int ID_BAD_NUM = 3;

	private ImageView ic_note_1, ic_note_2, ic_note_3, ic_note_4, ic_note_5;

	private LinearLayout layout_service_24;

	private FavoritesDBAdapter favoritesDBAdapter;

	/**
	 * Both are parsed from string resources in onCreate and must be set before updateFavorites
	 * runs.
	 */
	int typeFavoris = 0;
	int max_rows = 0;
	private Station station = new Station();
	/**
	 * Set by the locate button just before the map child activity starts.
	 */
	public static Station station_select = new Station();

	/**
	 * Intent extra key naming the calling screen; values 1 to 4 below select which screen's static
	 * station_select is read.
	 */
	private String EXTRA_ID = "ACTIVITY";
	private final int EXTRA_VALUE_LISTE = 1;
	private final int EXTRA_VALUE_FAV = 2;
	private final int EXTRA_VALUE_HIST = 3;
	private final int EXTRA_VALUE_MAP = 4;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_detail);
		// activite appelante, recuperee dans les extras

		int activity = getIntent().getIntExtra(EXTRA_ID, 0);

		// With no extra (default 0) or an unknown value, station stays the empty Station created
		// at field initialisation.
		switch (activity) {

		case EXTRA_VALUE_LISTE:
			station = StationListActivity.station_select;
			break;
		case EXTRA_VALUE_FAV:
			station = FavoritesActivity.station_select;
			break;
		case EXTRA_VALUE_HIST:
			station = HistoryActivity.station_select;
			break;
		case EXTRA_VALUE_MAP:
			station = StationMapActivity.station_select;
			break;
		default:
			break;
		}

		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(station.getName());

		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_city.setText(station.getCity());

		txt_rue = (TextView) findViewById(R.id.txt_rue);
		txt_rue.setText(station.getAddress());

		txt_ville_cp = (TextView) findViewById(R.id.txt_ville_cp);
		txt_ville_cp.setText(station.getZipcode() + " " + station.getCity());

		txt_pays = (TextView) findViewById(R.id.txt_pays);
		// The stored country value is turned into a full country name by CommonFunctions.
		txt_pays.setText(CommonFunctions.convertPaysToPaysComplet(this, station.getCountry()));

		layout_service_24 = (LinearLayout) findViewById(R.id.layout_service_24);
		// The 24/7 service block is only shown for stations flagged as available round the clock.
		if (!station.isDispo_24_7()) {
			layout_service_24.setVisibility(View.GONE);
		}

		// AFFICHAGE DES NOTES
		afficherNotes();

		// These resource strings must hold plain integers, or parseInt throws here and onCreate
		// fails.
		max_rows = Integer.parseInt(this.getResources().getString(R.string.favorite_size));
		typeFavoris = Integer.parseInt(this.getResources().getString(R.string.favorite_type_station));
		favoritesDBAdapter = new FavoritesDBAdapter(getApplicationContext());

		// The listener switches on the action id, not the position.
		ActionItem shareItem = new ActionItem(ID_SHARE, getResources().getString(R.string.titre_partager), getResources().getDrawable(
				android.R.drawable.ic_menu_share));
		ActionItem markItem = new ActionItem(ID_MARK, getResources().getString(R.string.titre_noter), getResources().getDrawable(R.drawable.ic_voter));
		ActionItem badNumItem = new ActionItem(ID_BAD_NUM, getResources().getString(R.string.titre_signaler_erreur), getResources().getDrawable(
				R.drawable.ic_signaler_erreur));

		// create QuickAction
		final QuickAction mQuickAction = new QuickAction(this);

		// add action items into
		// QuickAction
		mQuickAction.addActionItem(shareItem);
		mQuickAction.addActionItem(markItem);
		mQuickAction.addActionItem(badNumItem);

		// Set listener for action
		// item clicked
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// The returned item is not used; the switch below relies only on actionId.
				source.getActionItem(pos);

				// here we can filter
				// which action item
				// was clicked with pos
				// or actionId
				// parameter
				MySharedPreferences preferences = new MySharedPreferences(getApplicationContext());

				// Preferences are read on every click, so a user who registers later gets rating
				// and reporting without reopening the screen.
				switch (actionId) {
				case ID_SHARE:
					// Partager station
					String infos = station.getName().trim(); // Ajt nom
																// station
																// systematique
					String rue = station.getAddress().trim(); // Ajt Rue
																// si
																// pas
																// vide
					String city = station.getCity().trim(); // Ajt Ville
															// si pas
															// vide
					String tel = station.getTel_1().trim(); // Ajt Tel si
																// pas
																// vide

					if (rue != null && !rue.equals("")) {
						infos += ", " + rue;
					}

					if (city != null && !city.equals("")) {
						infos += ", " + city;
					}

					if (tel != null && !tel.equals("")) {
						infos += ", " + tel;
					}
					// The dialog is built on the parent activity, the tab group hosting this
					// screen.
					android.app.AlertDialog.Builder dialog_partager = MyAlertDialog.dialogPartager(getParent(), infos, true);
					dialog_partager.show();

					break;

				case ID_MARK:
					// mettre une note à la
					// station
					if (preferences.isUserRegistered()) {
						android.app.AlertDialog.Builder dialog_note = MyAlertDialog.dialogNote(getParent(), station.getName(),
								Integer.toString(station.getId()), false);
						dialog_note.show();
					} else {
						android.app.AlertDialog.Builder dialogNonEnregistre = MyAlertDialog.dialogNonEnregistre(getParent(),
								getString(R.string.dialog_titre_enregistrement), getString(R.string.erreur_non_enregistre_note));
						dialogNonEnregistre.show();
					}
					break;

				case ID_BAD_NUM:
					// signaler un mauvais
					// numéro
					if (preferences.isUserRegistered()) {
						android.app.AlertDialog.Builder dialog_signaler_erreur = MyAlertDialog.dialogSignalerErreur(getParent(),
								Integer.toString(station.getId()), false);
						dialog_signaler_erreur.show();
					} else {
						android.app.AlertDialog.Builder dialogNonEnregistre = MyAlertDialog.dialogNonEnregistre(getParent(),
								getString(R.string.dialog_titre_enregistrement), getString(R.string.erreur_non_enregistre_signaler));
						dialogNonEnregistre.show();
					}
					break;
				}
			}
		});

		Button btn_call = (Button) findViewById(R.id.button_call);

		// Without a first number the button gets the inactive background and no listener, so
		// tapping it does nothing.
		if (station.getTel_1() == null || station.getTel_1().equals("")) {
			btn_call.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_appeler_inactif));
		} else {
			btn_call.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The first call builds the dialog through onCreateDialog; the Activity keeps
					// it and reuses it on later calls.
					showDialog(ALERT_DIALOG);
				}
			});

		}

		final ImageButton more = (ImageButton) findViewById(R.id.button_more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mQuickAction.show(view);
			}

		});

		final Button btn_favori = (Button) findViewById(R.id.btn_favori);

		// Stays false if the query throws, so a database error shows the favourite as inactive.
		boolean statut_favori = false;
		try {
			Favorite f = new Favorite(station);

			favoritesDBAdapter.open();

			statut_favori = favoritesDBAdapter.checkIfFavoriteInTable(f);

			favoritesDBAdapter.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (statut_favori) {
			btn_favori.setBackgroundResource(R.drawable.ic_add_fav_active);
		} else {
			btn_favori.setBackgroundResource(R.drawable.ic_add_fav_inactive);
		}

		btn_favori.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon follows the returned status; any other value, including status_error,
				// only shows an error toast.
				int status = updateFavorites();

				switch (status) {
				case status_ok:
					btn_favori.setBackgroundResource(R.drawable.ic_add_fav_active);
					break;
				case status_deleted:
					btn_favori.setBackgroundResource(R.drawable.ic_add_fav_inactive);
					break;
				default:
					Toast.makeText(StationDetailActivity.this, getResources().getString(R.string.erreur), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});

		Button btn_localiser = (Button) findViewById(R.id.btn_localiser);
		btn_localiser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Boolean connection = CommonFunctions.isConnected(getApplicationContext());
				if (connection) {
					Log.i("log_tag", "connexion: active");
					// Published before the child starts so the map screen can find the station.
					station_select = station;
					// The cast requires the parent to be a TabGroupActivity, which hosts the map
					// as a child screen.
					Intent intentMap = new Intent(getParent(), StationDetailMapActivity.class);
					((TabGroupActivity) getParent()).startChildActivity("StationDetailMapActivity", intentMap);
				} else {
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_no_connexion),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 10, 0);

					toast.show();

					Log.i("log_tag", "connexion: inactive");
				}
			}
		});
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case ALERT_DIALOG:

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getParent());

			// With no second number the dialog is a yes/no confirmation for the first; otherwise
			// it lists both numbers and tapping one calls it straight away.
			if (station.getTel_2().equals("")) {
				TextView myMsg = new TextView(this);
				myMsg.setText(getResources().getString(R.string.dialog_appel_station) + " (" + station.getTel_1() + ")");
				myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				// Setting alert dialog elements
				builder.setView(myMsg).setIcon(android.R.drawable.sym_call_outgoing).setTitle(station.getName()).setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.btn_oui), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Log.i("call", "Tel to call = " + station.getTel_1());
								// update history

								updateHistory(station.getTel_1());

								dialog.dismiss();
								// ACTION_CALL dials directly without showing the dialer.
								startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + station.getTel_1())));
							}
						}).setNegativeButton(getResources().getString(R.string.btn_non), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
			} else {
				// Two items radio list
				final CharSequence[] tels = { station.getTel_1(), station.getTel_2() };
				builder.setIcon(android.R.drawable.sym_call_outgoing)
						.setTitle(getResources().getString(R.string.dialog_appeler) + station.getName()).setSingleChoiceItems(tels, -1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Log.i("call", "Tel to call = " + tels[item]);
								// update history

								updateHistory(tels[item].toString());

								dialog.dismiss();
								startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tels[item])));
							}
						});
			}
			dialog = builder.create();
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Toggles the favourite. If majFavoris returns false the station counts as added and status_ok
	 * is returned; if it returns true the station is deleted by id and favourite type, giving
	 * status_deleted. An exception in either step gives status_error, so the caller can leave the
	 * icon as it was.
	 */
	public int updateFavorites() {
		int result = status_error;
		Favorite fav;
		try {
			fav = new Favorite(station);

			Log.i("db", "db maj historique");
			favoritesDBAdapter.open();
			// max_rows is the favourites size read from resources in onCreate and is handed to the
			// adapter with the entry.
			boolean status = favoritesDBAdapter.majFavoris(fav, max_rows);
			favoritesDBAdapter.close();

			if (!status) {
				return status_ok;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return result;
		}

		// Si non supprimer le favoris
		try {
			favoritesDBAdapter.open();
			favoritesDBAdapter.deleteFavoriteWithNumAndType(station.getId(), typeFavoris);
			favoritesDBAdapter.close();
			result = status_deleted;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds a station-type history entry for the number called, capped at the history_size
	 * resource; database failures are only logged, so the call still proceeds.
	 */
	public void updateHistory(String tel_called) {
		History history = new History(station);
		history.setTel_called(tel_called);
		history.setType(Integer.parseInt(this.getResources().getString(R.string.historique_type_station)));

		// On met a jour l'historique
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

	/**
	 * Fills the vote count and the five stars; the layout's own star drawables stay for unlit
	 * stars.
	 */
	public void afficherNotes() {
		// nb votes
		TextView txt_nb_votes = (TextView) findViewById(R.id.txt_nb_votes);

		// ajout de s si nb_vote > 1
		if (station.getNbvotes() > 1) {
			txt_nb_votes.setText(station.getNbvotes() + " " + getResources().getString(R.string.label_votes));
		} else {
			txt_nb_votes.setText(station.getNbvotes() + " " + getResources().getString(R.string.label_vote));
		}

		// GESTION DES ETOILES S'IL Y A DES VOTES
		// **********************************
		if (station.getVotes() > 0) { // petite etoile 1 jaune
			ImageView ic_note_1 = (ImageView) findViewById(R.id.ic_note_1);
			ic_note_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}

		if (station.getVotes() > 1) { // petite etoile 2 jaune
			ImageView ic_note_2 = (ImageView) findViewById(R.id.ic_note_2);
			ic_note_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}

		if (station.getVotes() > 2) { // petite etoile 3 jaune
			ImageView ic_note_3 = (ImageView) findViewById(R.id.ic_note_3);
			ic_note_3.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}

		if (station.getVotes() > 3) { // petite etoile 4 jaune
			ImageView ic_note_4 = (ImageView) findViewById(R.id.ic_note_4);
			ic_note_4.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}

		if (station.getVotes() > 4) { // petite etoile 5 jaune
			ImageView ic_note_5 = (ImageView) findViewById(R.id.ic_note_5);
			ic_note_5.setImageDrawable(getResources().getDrawable(R.drawable.ic_etoile_jaune));
		}

	}

}
