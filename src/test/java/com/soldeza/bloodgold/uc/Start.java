package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as its launcher would and prints each screen with its visible texts, until
 * the game screen is up. Run it with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Host.giveFreeStorage(1L << 32);
		Activity screen = Robolectric.buildActivity(WelcomeActivity2.class).setup().get();
		while (true) {
			Host.run(500);
			StringBuilder texts = new StringBuilder();
			collect(screen.getWindow().getDecorView(), texts);
			System.out.println("screen: " + screen.getClass().getSimpleName() + texts);
			if (screen instanceof bloodgolduc)
				break;
			screen = Host.next();
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			texts.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
