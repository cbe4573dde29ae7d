package com.soldeza.bloodgold.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Plays the host's part, as Android would: gives the device free storage, runs the main thread and
 * starts each activity that the program asks for.
 */
class Host {
	static void giveFreeStorage(long bytes) {
		int blocks = (int) (bytes / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
	}

	/** What was logged under the tag, a line an entry. */
	static String log(String tag) {
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			log.append(item.msg).append('\n');
		return log.toString();
	}

	/** Clears the app's cache folder, as clearing its data on a device does. */
	static void clearCache() {
		delete(new File(GameConfig.DST_PATH));
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	/** Makes the engine's call into Java, as the engine does: on a thread of its own. */
	static void engine(Class<?> bridge, String name, Object... args) throws Exception {
		for (final Method method : bridge.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				Thread engine = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							method.invoke(null, args);
						} catch (ReflectiveOperationException e) {
							throw new AssertionError(e);
						}
					}
				});
				engine.start();
				engine.join();
				run(100);
				return;
			}
		}
		throw new AssertionError("the engine has no call " + name);
	}

	/** Runs the main thread for about the given time, letting other threads post to it. */
	static void run(long millis) {
		for (long t = 0; t < millis; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits, at most ten seconds, for the next activity that the program starts. */
	static Intent nextIntent() {
		for (int t = 0; t < 500; t++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return intent;
			run(20);
		}
		throw new AssertionError("no activity was started");
	}

	/** Starts the activity that the program asks for next, and shows it. */
	static Activity next() throws ClassNotFoundException {
		Intent intent = nextIntent();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
