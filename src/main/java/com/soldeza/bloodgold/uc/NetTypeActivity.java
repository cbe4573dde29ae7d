/*
 * Returns the active network's type name as the platform reports it, or "none" when no network is
 * active or the active one is not connected.
 */
package com.soldeza.bloodgold.uc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTypeActivity {
	/**
	 * 当前网络类型名称，无网络时为 "none"
	 */
	static String checkNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "none";
		return info.getTypeName();
	}
}
