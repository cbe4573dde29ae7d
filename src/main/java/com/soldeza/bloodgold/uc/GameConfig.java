/*
 * Holds the game's mutable static settings: server addresses, cache and download paths, log
 * settings, and the device model captured when the class loads.
 */
package com.soldeza.bloodgold.uc;

import android.os.Build;

public class GameConfig {
	public static String root_url = "http://203.0.113.1:8800/ExampleGame/";
	/**
	 * Hard-coded under the package's data directory rather than taken from a Context at runtime.
	 */
	public static String root="/data/data/com.soldeza.bloodgold.uc/cache/res/";

	public static String download_info_path="/data/data/com.soldeza.bloodgold.uc/cache/downinfo.txt";
	public static String version_filepath = "/data/data/com.soldeza.bloodgold.uc/cache/version.txt";
	
	public static String DOWN_APK_PATH="/sdcard/Download";
	//位于手机文件系统下的压缩文件数据
	public static String SRC_PATH="/data/data/com.soldeza.bloodgold.uc/cache/res";
	//压缩文件解压到的位置
	public static String DST_PATH="/data/data/com.soldeza.bloodgold.uc/cache";
	
	public static String log_rootPath="/mnt/sdcard/gamelog";
	public static String log_urlPath="http://203.0.113.2:11240/log.php";
	public static String log_filePath="/sdcard/test.txt";
	public static int log_number = 50;
	
	//tokenurl
	public static String token_url = "http://203.0.113.2:11240/xuc/login.php?sid=";
		
	//authcode
	public static String authcode = "";
	
	public static String platform_value = "";
	
	//updatelist_url
	public static String updatelist_url = "http://203.0.113.1:8800/xupdate/ExampleGame/VersionUpdate/updateVersion.php";
		
	/**
	 * Build.MODEL is read during class initialisation, so it is captured once.
	 */
	public static String mobile_model = Build.MODEL;

}
