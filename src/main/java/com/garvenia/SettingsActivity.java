/*
 * Lets the user change three stored settings from one screen: the region code, a four-digit PIN
 * and the default airport text. Every read and write goes through the "preference"
 * SharedPreferences opened at the start of onCreate, which all later steps rely on. A PIN change
 * runs as two dialogs in order: changepin checks the current PIN and validates the new one, then
 * confirmpin asks for it again and commits it only on a match. A region change also raises the
 * application's phonerefresh flag.
 */
package com.garvenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings: the region whose phone table Phones+ shows ("region"), the PIN that guards the
 * rewards ("pin_value": the current PIN when one is set, the new PIN, then the same again), and
 * the default airport that fills the flight form's From ("defaultairport", "defaultairportcode",
 * "defaultairportcitycode").
 */
public class SettingsActivity extends Activity {
	/**
	 * REGIONS and REGION_CODES are parallel: spinner position i shows REGIONS[i] and stores
	 * REGION_CODES[i], so both must keep the same length and order.
	 */
	static final String[] REGIONS = { "United States", "United Kingdom" };
	static final String[] REGION_CODES = { "us", "uk" };
	/**
	 * Static and reassigned by each onCreate, so it refers to the view of the most recently
	 * created instance.
	 */
	public static TextView defaultairport;
	private SharedPreferences myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingstab);
		// Must be set before the region spinner and the airport text below read it.
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		findViewById(R.id.settings_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Spinner region = (Spinner) findViewById(R.id.spinner_region);
		ArrayAdapter<String> regions = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, REGIONS);
		regions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		region.setAdapter(regions);
		// indexOf gives -1 for a code not in REGION_CODES, and Math.max turns that into 0; for
		// example "uk" selects 1, while an unknown code selects the first region.
		region.setSelection(Math.max(0, java.util.Arrays.asList(REGION_CODES).indexOf(myPrefs.getString("region", "us"))));
		region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The "" default means nothing stored never equals a code, so a first selection of
				// "us" is written even though the spinner showed "us" by default; reselecting the
				// stored code writes nothing.
				if (!REGION_CODES[position].equals(myPrefs.getString("region", ""))) {
					// commit writes synchronously, so the new code is on disk before the refresh
					// flag is raised.
					myPrefs.edit().putString("region", REGION_CODES[position]).commit();
					// Phones+ loads the new region's table when it shows next.
					((TabviewApplication) getApplication()).setphonerefresh(true);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		findViewById(R.id.layout_changepin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changepin();
			}
		});

		defaultairport = (TextView) findViewById(R.id.defaultairport);
		// Shows empty text when no default airport has been stored.
		defaultairport.setText(myPrefs.getString("defaultairport", ""));
		findViewById(R.id.layoutdefault_airport).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new TravelGroup().callcustomdialog(new CustomizeDialog(SettingsActivity.this), defaultairport,
						"Default Airport", "airports");
			}
		});
	}

	/**
	 * Joins the trimmed text of the given boxes in argument order, so "1", "2", " 3", "4" give
	 * "1234"; an empty box adds nothing and shortens the result.
	 */
	private static String pin(Dialog dialog, int... boxes) {
		StringBuilder pin = new StringBuilder();
		for (int box : boxes) pin.append(((EditText) dialog.findViewById(box)).getText().toString().trim());
		return pin.toString();
	}

	/**
	 * The title bar must be removed before setContentView, and the layout must be set before
	 * findViewById can reach the boxes.
	 */
	private Dialog pindialog(int layout) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		return dialog;
	}

	/** Asks for the current PIN (when one is set) and the new one, then for the new one again. */
	void changepin() {
		// null means no PIN is stored; the current-PIN row is then hidden and the check below is
		// skipped.
		final String current = myPrefs.getString("pin_value", null);
		final Dialog change = pindialog(R.layout.alert_dialog_changepin);
		final TextView message = (TextView) change.findViewById(R.id.no_attempts);
		change.findViewById(R.id.password_view).setVisibility(current == null ? View.GONE : View.VISIBLE);
		change.findViewById(R.id.storepin_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String newpin = pin(change, R.id.newpassword_edit1, R.id.newpassword_edit2, R.id.newpassword_edit3, R.id.newpassword_edit4);
				// The current PIN is checked before the new one, and on any failure the dialog
				// stays open showing the message.
				if (current != null && !current.equals(pin(change, R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4))) {
					message.setText("The current PIN is wrong");
				} else if (!newpin.matches("[0-9]{4}")) {
					message.setText("Enter four digits");
				} else {
					// Dismissed first so only the confirm dialog is left on screen.
					change.dismiss();
					confirmpin(newpin);
				}
			}
		});
		change.show();
	}

	/**
	 * The stored PIN changes only on a matching confirmation; closing this dialog leaves the old
	 * PIN in place.
	 */
	private void confirmpin(final String newpin) {
		final Dialog confirm = pindialog(R.layout.alert_dialog_confirmpin);
		confirm.findViewById(R.id.storepin_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A mismatch keeps the dialog open so the user can retry against the same newpin.
				if (newpin.equals(pin(confirm, R.id.confrimpassword_edit1, R.id.confrimpassword_edit2, R.id.confrimpassword_edit3, R.id.confrimpassword_edit4))) {
					myPrefs.edit().putString("pin_value", newpin).commit();
					confirm.dismiss();
					Toast.makeText(SettingsActivity.this, "PIN saved", Toast.LENGTH_SHORT).show();
				} else {
					((TextView) confirm.findViewById(R.id.no_attempts)).setText("The PINs do not match");
				}
			}
		});
		confirm.show();
	}
}
