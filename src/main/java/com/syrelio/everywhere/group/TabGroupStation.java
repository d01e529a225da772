/*
 * Starts the station map inside this tab group on creation, passing an intent for
 * StationMapActivity to the inherited startChildActivity under the key "StationActivity".
 */
package com.syrelio.everywhere.group;

import android.content.Intent;
import android.os.Bundle;

import com.syrelio.everywhere.StationMapActivity;

public class TabGroupStation extends TabGroupActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("StationActivity",new Intent(this,StationMapActivity.class));
	}
}
