package com.garvenia;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Skeleton: one icon of the Phones+ popup, finished by the Phones+ issue. */
public class ActionItem {
	public void setIcon(Drawable icon) {
	}

	public void setOnClickListener(View.OnClickListener listener) {
	}
}
