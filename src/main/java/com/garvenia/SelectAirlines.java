package com.garvenia;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.IOException;

/**
 * The reward program picker of RewardsAdd: lists the programs of the "type" extra that have no saved
 * account yet (an account is keyed by its program's code) and returns the
 * picked one's airline_name, airline_code, reward_field3 and reward_field3_label.
 */
public class SelectAirlines extends ListActivity {
	private DataBaseHelper myDbHelper;
	private Cursor programs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectairline);
		((TextView) findViewById(R.id.heading)).setText("Select a program");
		myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		programs = myDbHelper.getrewardprograms(getIntent().getStringExtra("type"));
		setListAdapter(new SimpleCursorAdapter(this, R.layout.selectairline_row, programs,
				new String[] { "s_title" }, new int[] { android.R.id.text1 }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		programs.moveToPosition(position);
		Intent picked = new Intent();
		picked.putExtra("airline_name", programs.getString(programs.getColumnIndex("s_title")));
		picked.putExtra("airline_code", programs.getString(programs.getColumnIndex("s_code")));
		picked.putExtra("reward_field3", programs.getString(programs.getColumnIndex("reward_field3")));
		picked.putExtra("reward_field3_label", programs.getString(programs.getColumnIndex("reward_field3_label")));
		setResult(RESULT_OK, picked);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		programs.close();
		myDbHelper.closeDB();
	}
}
