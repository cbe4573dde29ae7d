/*
 * Robolectric tests that walk the start-up chain one screen at a time: the WelcomeActivity2
 * splash, WelcomeActivity, updateActivity, LoginActivity, then the game screen. assertNext, which
 * the other test classes import, checks where each screen goes next.
 */
package com.soldeza.bloodgold.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	/**
	 * Waits through Host.nextIntent for the next start request and compares its target class; the
	 * test fails if none comes.
	 */
	static void assertNext(Class<?> screen) {
		Intent intent = Host.nextIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void splashReadsManifestDrawsFruitsAndOpensWelcome() {
		// Clearing the value first shows that the splash screen itself sets it to "uc".
		GameConfig.platform_value = "";
		Robolectric.buildActivity(WelcomeActivity2.class).setup();
		assertEquals("uc", GameConfig.platform_value);
		assertNext(WelcomeActivity.class);
		assertEquals(PankeGlobal.FRUIT_SIZE, PankeGlobal.bitmapFruits.length);
		// The last fruit bitmap is recycled once drawing has run to its end.
		assertTrue(PankeGlobal.bitmapFruits[PankeGlobal.FRUIT_SIZE - 1].isRecycled());
	}

	@Test
	public void splashLeftWhileDrawingStopsQuietly() {
		List<Throwable> crashes = new ArrayList<Throwable>();
		// Exceptions on any thread, such as a drawing thread, are collected instead of ending the
		// run; the handler is removed before the assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		ActivityController<WelcomeActivity2> splash = Robolectric.buildActivity(WelcomeActivity2.class).setup();
		Host.run(300);
		splash.pause().stop().destroy();
		Host.run(300);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(new ArrayList<Throwable>(), crashes);
		// Leaving early stops the drawing before the last fruit is recycled.
		assertFalse(PankeGlobal.bitmapFruits[PankeGlobal.FRUIT_SIZE - 1].isRecycled());
	}

	@Test
	public void welcomeStartsSdkAndOpensUpdate() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertNext(updateActivity.class);
	}

	@Test
	public void firstRunCopiesAssetsAndUpdates() {
		// An empty cache with 1L << 32 bytes (4 GiB) free is the first-run case: libgame.so and
		// the version file are written, but version.txt does not land in SRC_PATH.
		Host.clearCache();
		Host.giveFreeStorage(1L << 32);
		Robolectric.buildActivity(updateActivity.class).setup();
		assertNext(LoginActivity.class);
		assertTrue(new File(GameConfig.version_filepath).isFile());
		assertTrue(new File(GameConfig.SRC_PATH, "libgame.so").isFile());
		assertFalse(new File(GameConfig.SRC_PATH, "version.txt").exists());
		assertTrue(Host.log("engine").contains("getupdateinfo(" + GameConfig.platform_value + ", "));
		assertTrue(Host.log("engine").contains("update()"));
	}

	@Test
	public void loginKeepsSidAndOpensGame() {
		GameConfig.authcode = "";
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertNext(bloodgolduc.class);
		assertFalse(GameConfig.authcode.isEmpty());
	}
}
