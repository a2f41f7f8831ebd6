package com.garvenia;

import android.app.Activity;

/** Skeleton: its screen is finished by a later issue. */
public class SelectAirlines extends Activity {
}
