package com.garvenia;

import android.app.Dialog;
import android.content.Context;

/** Skeleton: the flights' recent searches, finished by the search-forms issue. */
public class CustomListDialog extends Dialog {
	public CustomListDialog(Context context) {
		super(context);
	}

	public void showdialog(String travel, String title, TabviewApplication app) {
	}
}
