package com.garvenia;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The place search of the forms: as the user types it lists the matching airports ("airports",
 * shown as "CODE, City, Country") or cities ("cities", shown as "City, State, Country") of the
 * bundled database. A pick sets the target's text and the codes of the form that owns the target.
 */
public class CustomizeDialog extends Dialog {
	private TextView target;
	private String type;
	private DataBaseHelper myDbHelper;
	private final List<String[]> places = new ArrayList<String[]>();
	private ArrayAdapter<String> adapter;

	public CustomizeDialog(Context context) {
		super(context);
	}

	public void showdialog(TextView target, String title, String type) {
		this.target = target;
		this.type = type;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.autocomplete_view);
		((TextView) findViewById(R.id.customdialogtitle)).setText(title);
		myDbHelper = new DataBaseHelper(getContext());
		try {
			myDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();
		adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView list = (ListView) findViewById(R.id.autocompletelist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				pick(target, places.get(position));
				dismiss();
			}
		});
		((EditText) findViewById(R.id.autocompleteFr)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				search(s.toString().trim());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void search(String text) {
		places.clear();
		adapter.clear();
		if (text.length() > 0) {
			Cursor c = "airports".equals(type) ? myDbHelper.searchairports(text) : myDbHelper.searchcities(text);
			while (c.moveToNext()) {
				String[] place = new String[c.getColumnCount()];
				for (int i = 0; i < place.length; i++) place[i] = c.getString(i);
				places.add(place);
				adapter.add(place[0]);
			}
			c.close();
		}
		adapter.notifyDataSetChanged();
	}

	/** place: the label, then the airport's code and city code, or the city's code, name, state, country and their ids. */
	private void pick(TextView target, String[] place) {
		target.setText(place[0]);
		if (target == FlightsActivity.textViewfrom) {
			FlightsActivity.flightfromcode = place[1];
			FlightsActivity.flightfromcitycode = place[2];
		} else if (target == FlightsActivity.textViewto) {
			FlightsActivity.flighttocode = place[1];
			FlightsActivity.flighttocitycode = place[2];
		} else if (target == HotelsActivity.hotel_city) {
			HotelsActivity.hotelcitycode = place[1];
			HotelsActivity.hotelcity = place[2];
			HotelsActivity.hotelstate = place[3];
			HotelsActivity.hotelcountry = place[4];
			HotelsActivity.hotelsstateid = place[5];
			HotelsActivity.hotelscountryid = place[6];
		} else if (target == CarsActivity.cars_city) {
			CarsActivity.carcitycode = place[1];
			CarsActivity.carcity = place[2];
			CarsActivity.carstate = place[3];
			CarsActivity.carcountry = place[4];
			CarsActivity.carstateid = place[5];
			CarsActivity.carcountryid = place[6];
		} else if (target == CarsActivity.cars_dropofflocation) {
			CarsActivity.cardropoffcode = place[1];
			CarsActivity.cardropoffcity = place[2];
		} else if (target == SettingsActivity.defaultairport) {
			getContext().getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("defaultairport", place[0])
					.putString("defaultairportcode", place[1]).putString("defaultairportcitycode", place[2]).commit();
			// The flight form is already built: a blank From takes the default there, as its onCreate does.
			if (FlightsActivity.textViewfrom != null && Utils.isBlank(FlightsActivity.textViewfrom.getText())) {
				pick(FlightsActivity.textViewfrom, place);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		myDbHelper.closeDB();
	}
}
