package com.garvenia;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * The popup of a Phones+ row: it shows next to the tapped row the icons of its items in the order
 * they were added, and a tap on an icon runs that item's listener.
 */
public class QuickAction {
	private final View anchor;
	private final PopupWindow window;
	private final ViewGroup tracks;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.action_item, tracks, false);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(item.getIcon());
		view.setOnClickListener(item.getOnClickListener());
		tracks.addView(view);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}

	/** Closes the popup; nothing happens when it is already closed. */
	public void close() {
		if (window.isShowing()) window.dismiss();
	}
}
