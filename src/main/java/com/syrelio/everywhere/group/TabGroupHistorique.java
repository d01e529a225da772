/*
 * Starts the history screen inside this tab group on creation, passing an intent for
 * HistoryActivity to the inherited startChildActivity under the key "HistoriqueActivity".
 */
package com.syrelio.everywhere.group;

import android.content.Intent;
import android.os.Bundle;

import com.syrelio.everywhere.HistoryActivity;

public class TabGroupHistorique extends TabGroupActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("HistoriqueActivity",new Intent(this,HistoryActivity.class));
	}
}
