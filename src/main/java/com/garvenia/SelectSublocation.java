package com.garvenia;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pick-up or drop-off location of one car row, shown in CarList.selectDialog. Extras: arraypos
 * (the row) and type ("sublocation" or "dropoff_sublocation"). A pick sets the chosen code and
 * name of that row, the text of the tapped button, and closes the dialog.
 */
public class SelectSublocation extends ListActivity {
	private int arraypos;
	private boolean dropoff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sublocation_main);
		arraypos = getIntent().getIntExtra("arraypos", -1);
		dropoff = "dropoff_sublocation".equals(getIntent().getStringExtra("type"));
		((TextView) findViewById(R.id.title)).setText(dropoff ? "Drop-off location" : "Pick-up location");
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, CarList.items));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Map<Integer, ArrayList<String>> codes = dropoff ? CarList.dropoff_sublocation : CarList.sublocation;
		Map<Integer, ArrayList<String>> names = dropoff ? CarList.dropoff_sublocationname : CarList.sublocationname;
		String name = names.get(arraypos).get(position);
		(dropoff ? CarList.dropoff_sublocationselected : CarList.sublocationselected).set(arraypos, codes.get(arraypos).get(position));
		(dropoff ? CarList.dropoff_sublocationnameselected : CarList.sublocationnameselected).set(arraypos, name);
		CarList.temptextview.setText(name);
		CarList.selectDialog.dismiss();
	}
}
