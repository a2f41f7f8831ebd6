package com.garvenia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: starts the stand-in offers server (stubs/) and points the app at it, launches
 * Tabviewapp under Robolectric with the host set up, writes a picture of the screen to
 * target/screen.png and prints the labels of the tabs. Run by the README's start command.
 */
public class Start {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Launch.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Launch {
		@Test
		public void run() throws Exception {
			System.out.println("offers stand-in: " + Host.startOffers());
			Tabviewapp app = Host.launch().get();
			View screen = app.getWindow().getDecorView();
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			TabWidget tabs = app.getTabWidget();
			for (int i = 0; i < tabs.getTabCount(); i++) {
				System.out.println("tab " + i + ": " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText());
			}
			System.out.println("picture: target/screen.png");
		}
	}
}
