package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the cocos2d-x engine's Java activity. The engine's renderer is not here: the game
 * screen is a plain Activity, and the engine's native side is the libgame.so stand-in.
 */
public class Cocos2dxActivity extends Activity {
}
