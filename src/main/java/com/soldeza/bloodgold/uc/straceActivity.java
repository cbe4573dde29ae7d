/*
 * Has no layout of its own: it only relaunches the splash screen WelcomeActivity2 and closes
 * itself.
 */
package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class straceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 回到启动页
		startActivity(new Intent(this, WelcomeActivity2.class));
		finish();
	}
}
