package com.bravemex.vala;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, an example and not a test: it launches the app against the
 * stand-in web service (signed in as -Duser=NAME when given), opens the menu, prints its rows with
 * the rows under each group (expanded or not) and saves a picture of the screen as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h900dp")
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("user", "");
		if (user.length() > 0) {
			signIn(user);
		}
		NewHomeActivity home = launch().get();
		ExpandableListView list = openMenu(home);
		drain();
		StringBuilder rows = new StringBuilder("Home screen: ")
				.append(((TextView) home.findViewById(R.id.screen_title)).getText()).append('\n');
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			rows.append(texts(group(list, g))).append('\n');
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				rows.append("    ").append(texts(child(list, g, c))).append('\n');
			}
		}
		System.out.println(rows);
		View screen = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder shown = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				shown.append(texts(group.getChildAt(i)));
			}
		}
		return shown.toString();
	}
}
