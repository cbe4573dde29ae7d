/*
 * Static SDK identifiers and a debug flag, zero and false until assigned.
 */
package com.soldeza.bloodgold.uc;

public class UCSdkConfig {
	public static int cpId = 0; // placeholder
	public static int gameId = 0; // placeholder
	public static int serverId = 0; // placeholder
	public static boolean debugMode = false;
}
