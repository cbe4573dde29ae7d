/*
 * Shows the login layout and starts the SDK login. On code 0 it keeps the returned sid in
 * GameConfig.authcode for the game screen, opens bloodgolduc and finishes; any other code leaves
 * this screen open.
 */
package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// UC登录，成功后保存sid并进入游戏
		UCGameSDK.defaultSDK().login(this, new UCCallbackListener<String>() {
			@Override
			public void callback(int code, String sid) {
				if (code == 0) {
					GameConfig.authcode = sid;
					startActivity(new Intent(LoginActivity.this, bloodgolduc.class));
					finish();
				}
			}
		});
	}
}
