/*
 * Shows one month at a time as a grid of day buttons and hands the picked day back to a form.
 * onCreate reads the range and the target field from the intent extras, puts month at midnight on
 * the first day of the month holding mindate (or today), and showMonth moves it and refreshes the
 * grid. DaysAdapter derives every cell from the shared month field, so any change to month must be
 * followed by notifyDataSetChanged. pick writes into static views and dialogs of other activities,
 * chosen by the field string.
 */
package com.garvenia;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.garvenia.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The month calendar that the forms show in their date dialog. Extras: mindate and maxdate
 * ("d-M-yyyy" or "dd-MM-yyyy"; maxdate may be absent), field and calendar_title. Days outside the
 * range can't be picked; a pick writes the day's display text into the field's TextView and
 * dismisses that form's dialog.
 */
public class SimpleCalendarViewActivity extends Activity {
	/**
	 * null when the extra is missing, blank or unparsable, and a null bound is treated as no
	 * limit.
	 */
	private Date mindate;
	private Date maxdate;
	private String field;
	/**
	 * After onCreate it holds midnight on day 1 of the shown month, which offset() and getItem
	 * depend on.
	 */
	private final Calendar month = Calendar.getInstance(Locale.US);
	private TextView currentMonth;
	private DaysAdapter days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);
		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the launching intent must carry extras.
		field = extras.getString("field");
		mindate = parse(extras.getString("mindate"));
		maxdate = parse(extras.getString("maxdate"));
		((TextView) findViewById(R.id.calendar_title)).setText(extras.getString("calendar_title"));
		// With no usable mindate the calendar opens on the current month.
		month.setTime(mindate != null ? mindate : new Date());
		// Day 1 gives the weekday offset of the grid; the zeroed time makes each cell's date
		// midnight, so it compares equal to a mindate on the same day and stays pickable.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		days = new DaysAdapter();
		((GridView) findViewById(R.id.calendar)).setAdapter(days);
		findViewById(R.id.prevMonth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMonth(-1);
			}
		});
		findViewById(R.id.nextMonth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showMonth(1);
			}
		});
		showMonth(0);
	}

	/**
	 * Strict parsing refuses impossible days such as day 31 of month 4, and numeric fields also
	 * accept unpadded digits, so both extra forms parse; failures give null rather than an error.
	 */
	private static Date parse(String date) {
		if (Utils.isBlank(date)) return null;
		try {
			SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
			f.setLenient(false);
			return f.parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private void showMonth(int step) {
		// A step of 0 only redraws; a step of -1 from January moves to December of the year
		// before, since Calendar carries into the year.
		month.add(Calendar.MONTH, step);
		currentMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.US).format(month.getTime()));
		days.notifyDataSetChanged();
	}

	private boolean pickable(Date day) {
		// Both bounds are inclusive: a day equal to mindate or maxdate is pickable.
		return (mindate == null || !day.before(mindate)) && (maxdate == null || !day.after(maxdate));
	}

	/** Writes the picked day into the field's TextView and closes that form's date dialog. */
	void pick(Date day) {
		// The day is formatted as "d-M-yyyy" and then turned into the display form by
		// Utils.formatfromdate.
		String text = Utils.formatfromdate(new SimpleDateFormat("d-M-yyyy", Locale.US).format(day));
		TextView target;
		Dialog dialog;
		// Any field not named here, including a missing one, falls through to the reward edit
		// screen's expiry field.
		if ("departure".equals(field)) {
			target = FlightsActivity.mDateDisplay;
			dialog = FlightsActivity.mDateTimeDialog;
		} else if ("return".equals(field)) {
			target = FlightsActivity.mDateDisplayreturn;
			dialog = FlightsActivity.mDateTimeDialog;
		} else if ("hotels_checkin".equals(field)) {
			target = HotelsActivity.checkindateDisplay;
			dialog = HotelsActivity.mDateTimeDialog;
		} else if ("hotels_checkout".equals(field)) {
			target = HotelsActivity.checkoutdateDisplay;
			dialog = HotelsActivity.mDateTimeDialog;
		} else if ("cars_pickupdate".equals(field)) {
			target = CarsActivity.cars_pickupdate;
			dialog = CarsActivity.mDateTimeDialog;
		} else if ("cars_dropoffdate".equals(field)) {
			target = CarsActivity.cars_dropoffdate;
			dialog = CarsActivity.mDateTimeDialog;
		} else {
			target = RewardEditActivity.miles_expire;
			dialog = RewardEditActivity.mDateTimeDialog;
		}
		// The chosen static view and dialog must already exist, or these calls throw
		// NullPointerException.
		target.setText(text);
		dialog.dismiss();
	}

	/** Blank cells up to the first weekday of the month, then one button a day. */
	private class DaysAdapter extends BaseAdapter {
		/**
		 * DAY_OF_WEEK of day 1 minus SUNDAY gives 0 for a Sunday start up to 6 for Saturday, the
		 * number of blank leading cells.
		 */
		private int offset() {
			return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		public int getCount() {
			// For example a 30-day month starting on Wednesday has offset 3 and 33 cells.
			return offset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		public Object getItem(int position) {
			// With offset 3, positions 0 to 2 are blanks and position 3 maps to day 1.
			if (position < offset()) return null;
			// Cloned so setting the day does not move the shared month.
			Calendar day = (Calendar) month.clone();
			day.set(Calendar.DAY_OF_MONTH, position - offset() + 1);
			return day.getTime();
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated for each position; convertView is not reused.
			View cell = getLayoutInflater().inflate(R.layout.calendar_day_gridcell, parent, false);
			Button button = (Button) cell.findViewById(R.id.calendar_day_gridcell);
			final Date day = (Date) getItem(position);
			if (day == null) {
				// INVISIBLE rather than GONE keeps the cell's space so weekdays stay in their
				// columns.
				button.setVisibility(View.INVISIBLE);
			} else {
				Calendar c = Calendar.getInstance(Locale.US);
				c.setTime(day);
				button.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				// Days outside the range are shown but disabled, so they cannot reach pick.
				button.setEnabled(pickable(day));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pick(day);
					}
				});
			}
			return cell;
		}
	}
}
