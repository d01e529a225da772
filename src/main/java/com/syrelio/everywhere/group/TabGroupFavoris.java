/*
 * A tab group whose stack starts with the favourites screen, opened under the id "FavorisActivity"
 * when the group is created.
 */
package com.syrelio.everywhere.group;

import android.content.Intent;
import android.os.Bundle;

import com.syrelio.everywhere.FavoritesActivity;

public class TabGroupFavoris extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opens the favourites screen as this tab group's first child activity.
		startChildActivity("FavorisActivity", new Intent(this, FavoritesActivity.class));
	}
}
