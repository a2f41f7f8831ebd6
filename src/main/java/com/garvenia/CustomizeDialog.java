package com.garvenia;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Skeleton: the place search, finished by the search-forms issue. */
public class CustomizeDialog extends Dialog {
	public CustomizeDialog(Context context) {
		super(context);
	}

	public void showdialog(TextView target, String title, String type) {
	}
}
