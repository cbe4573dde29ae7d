package com.tendcloud.tenddata;

import android.content.Context;

/** Stand-in for TalkingData's game analytics: the calls the game makes, doing nothing. */
public class TalkingDataGA {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
