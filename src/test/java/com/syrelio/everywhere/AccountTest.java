/*
 * Robolectric tests of the account screen. The first test checks validation, then saving,
 * reloading and clearing through the stored preferences. The second checks that the menu item
 * opens the screen inside the first tab.
 */
package com.syrelio.everywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void accountIsSavedShownAgainAndCleared() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(splash).clickMenuItem(R.id.mon_compte);
		// The intent the menu started is kept, so the screen can be built a second time below from
		// the same intent.
		Intent intent = shadowOf(splash).getNextStartedActivity();
		ConnexionActivity account = Robolectric.buildActivity(ConnexionActivity.class, intent).setup().get();
		assertEquals("", text(account, R.id.user_nom));
		// Before anything is saved, the name field is empty and its icon is hidden.
		assertEquals(View.INVISIBLE, account.findViewById(R.id.ic_nom).getVisibility());

		((EditText) account.findViewById(R.id.user_nom)).setText("Marie Dupont");
		((EditText) account.findViewById(R.id.user_tel)).setText("0601020304");
		// While the e-mail is empty, saving fails. Only the e-mail field gets an error, the
		// active-account line stays gone and nothing is registered.
		account.findViewById(R.id.btnLogin).performClick();
		assertEquals("L'e-mail est obligatoire", ((EditText) account.findViewById(R.id.user_email)).getError().toString());
		assertNull(((EditText) account.findViewById(R.id.user_nom)).getError());
		assertEquals(View.GONE, account.findViewById(R.id.compte_active).getVisibility());
		MySharedPreferences preferences = new MySharedPreferences(account);
		assertFalse(preferences.isUserRegistered());

		((EditText) account.findViewById(R.id.user_email)).setText("marie@example.org");
		// Once the e-mail is filled in, the same tap registers the user, shows the field icons and
		// the active-account line, and shows the saved-data toast.
		account.findViewById(R.id.btnLogin).performClick();
		assertTrue(preferences.isUserRegistered());
		assertEquals(View.VISIBLE, account.findViewById(R.id.ic_tel).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.compte_active).getVisibility());
		assertEquals("Données enregistrées", ShadowToast.getTextOfLatestToast());

		// A new instance built from the same intent reads the saved values back into the fields.
		ConnexionActivity again = Robolectric.buildActivity(ConnexionActivity.class, intent).setup().get();
		assertEquals("Marie Dupont", text(again, R.id.user_nom));
		assertEquals("marie@example.org", text(again, R.id.user_email));
		assertEquals("0601020304", text(again, R.id.user_tel));

		// Clearing empties the e-mail field, hides the active-account line and unregisters the
		// user in the same preferences.
		again.findViewById(R.id.btn_effacer).performClick();
		assertEquals("", text(again, R.id.user_email));
		assertEquals(View.GONE, again.findViewById(R.id.compte_active).getVisibility());
		assertFalse(preferences.isUserRegistered());
	}

	@Test
	public void accountOpensInTheTaxiTabGroup() {
		Tabs tabs = Screens.openTab(0);
		shadowOf(Screens.shown(tabs)).clickMenuItem(R.id.mon_compte);
		// Lets the tab group start the account screen before the shown child is checked.
		Screens.idle();
		assertTrue(Screens.shown(tabs) instanceof ConnexionActivity);
	}
}
