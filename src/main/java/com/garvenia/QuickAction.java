package com.garvenia;

import android.view.View;

/** Skeleton: the Phones+ popup, finished by the Phones+ issue. */
public class QuickAction {
	public QuickAction(View anchor) {
	}

	public void addActionItem(ActionItem item) {
	}

	public void show() {
	}

	public void close() {
	}
}
