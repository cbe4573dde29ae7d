/*
 * Shows the welcome layout while the game SDK is initialised with the ids and the debug flag from
 * UCSdkConfig. Only result code 0 moves on to updateActivity and closes this screen, so a failed
 * init leaves the user here.
 */
package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// 初始化UC SDK，成功后进入资源更新
		UCGameSDK.defaultSDK().initSDK(this, UCSdkConfig.cpId, UCSdkConfig.gameId, UCSdkConfig.serverId,
				UCSdkConfig.debugMode, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						if (code == 0) {
							startActivity(new Intent(WelcomeActivity.this, updateActivity.class));
							finish();
						}
					}
				});
	}
}
