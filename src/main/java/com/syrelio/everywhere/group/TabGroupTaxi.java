/*
 * Starts the taxi screen inside this tab group on creation, passing an intent for TaxiActivity to
 * the inherited startChildActivity under the key "TaxiActivity".
 */
package com.syrelio.everywhere.group;

import android.content.Intent;
import android.os.Bundle;

import com.syrelio.everywhere.TaxiActivity;

public class TabGroupTaxi extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("TaxiActivity",new Intent(this,TaxiActivity.class));
	}
}
