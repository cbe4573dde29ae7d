/*
 * Shows a welcome screen that reads the app version and the platform_name manifest meta-data, then
 * starts a background thread that uploads collected logs with those values. It displays a
 * translucent TestSurface drawn on top, and the activity finishes itself whenever it is paused.
 */
package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

public class WelcomeActivity2 extends Activity {
	TestSurface surface;
	private static String app_version;
	private static String platformName = "platform_name";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// init must run before the thread starts, because the thread reads app_version and
		// GameConfig.platform_value.
		init();
		// The upload does file and network work, so it runs off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 上传日志
				UpLoadLog.upload(app_version, GameConfig.platform_value);
			}
		}).start();

		surface = new TestSurface(this);
		surface.setZOrderOnTop(true);
		surface.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(surface);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means that leaving the screen ends this activity rather than keeping
		// it to return to.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 读取清单文件中的版本号和渠道号
	 */
	public void init() {
		PackageManager pm = getPackageManager();
		try {
			ApplicationInfo ai =
					pm.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			app_version = pi.versionName;
			// A present key of any value type is stored through toString. A missing key sets null,
			// which the check below rejects.
			if(ai != null && ai.metaData != null)
				GameConfig.platform_value = ai.metaData.containsKey(platformName) ? ai.metaData.get(platformName).toString() : null;
		} catch (NameNotFoundException e) {
			throw new RuntimeException(
					"Could not read the name in the manifest file.", e);
		}
		// When metaData is null, platform_value keeps its earlier value, so this throws only if
		// that value is also null, or when the meta data lacks the name.
		if(GameConfig.platform_value == null)
			throw new RuntimeException("The name '"
					+ platformName
					+ "' is not defined in the manifest file's meta data.");
	}
}
