/*
 * Bridges the native game layer and the Android UI thread. Each private static sender wraps a
 * request in a Message tagged with a bloodgolduc code and posts it to the handler stored by init.
 * The native methods run in the other direction. init must run first, because every sender
 * dereferences the shared static handler.
 */
package com.soldeza.bloodgold;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soldeza.bloodgold.uc.bloodgolduc;

public class JniGuHelper {
    /**
     * Shared by every sender and null until init runs, so a send before that throws
     * NullPointerException.
     */
    private static Handler mHandler;
    public static String phoneinfo;
    public static String netinfo;
    public static String select_value;
    public static void init(Handler handler){
           mHandler=handler;
        }
    private static void showInputDialog(String action){
         	// obtainMessage binds the message to mHandler, so sendToTarget queues it on that
         	// handler's thread, with the action string carried in obj.
         	Message msg=mHandler.obtainMessage();
         	msg.what=bloodgolduc.SHOW_INPUT;
         	msg.obj=action;
         	msg.sendToTarget();
        }
    private static void videoPlay(String name){
    		Message msg=mHandler.obtainMessage();
    		msg.what=bloodgolduc.PLAY_VIDEO;
    		msg.obj=name;
    		msg.sendToTarget();
    }
    private static void switchAccount(){
    	Message msg=mHandler.obtainMessage();
    	msg.what=bloodgolduc.SWITCH_ACC;
    	msg.sendToTarget();
    }
    /**
     * Seven values of mixed types do not fit in arg1, arg2 and obj, so they go in a Bundle. The
     * handler must read them back with these exact keys.
     */
    private static void chongzhi(int rmb,boolean firstcharge,String charname,int level,int userid,int zoneid,String servertime){
    	Message msg=mHandler.obtainMessage();
    	msg.what=bloodgolduc.CHONGZHI;
    	Bundle bundle=new Bundle();
    	bundle.putInt("rmb", rmb);
    	bundle.putString("charname", charname);
    	bundle.putInt("level", level);
    	bundle.putInt("userid", userid);
    	bundle.putInt("zoneid", zoneid);
    	bundle.putBoolean("firstcharge", firstcharge);
    	bundle.putString("servertime", servertime);
    	msg.setData(bundle);
    	msg.sendToTarget();
    }
    private static void badsystemdata(){
        	Message msg=mHandler.obtainMessage();
        	msg.what=bloodgolduc.BAD_SYSTEM_DATA;
        	msg.sendToTarget();
           }
   
    private static void clienturl(String url){
    		Message msg=mHandler.obtainMessage();
    		msg.what=bloodgolduc.CLIENT_URL;
    		msg.obj=url;
    		msg.sendToTarget();
    }
    /**
     * Reuses the payment bundle's key names for userid, charname, level and zoneid, and adds
     * zonename.
     */
    private static void userinfo(int user_id,String char_name,int level,int zone_id,String zone_name){
    		Message msg=mHandler.obtainMessage();
    		msg.what=bloodgolduc.GET_USERINFO;
    		Bundle bundle=new Bundle();
    		bundle.putInt("userid", user_id);
    		bundle.putString("charname", char_name);
    		bundle.putInt("level", level);
    		bundle.putInt("zoneid", zone_id);
    		bundle.putString("zonename", zone_name);
    		msg.setData(bundle);
    		msg.sendToTarget();
    }
    private static void sendtoken(String token){
    		Message msg=mHandler.obtainMessage();
    		msg.what=bloodgolduc.SEND_TOKEN;
    		msg.obj=token;
    		msg.sendToTarget();
    }
    private static void loginout(){
    		Message msg=mHandler.obtainMessage();
    		msg.what=bloodgolduc.LOGIN_OUT;
    		msg.sendToTarget();
    }
    /**
     * Declared native, so the loaded native library must supply them; calling one before it is
     * loaded throws UnsatisfiedLinkError.
     */
    public native static void gameFinish();
    public native static void videoFinish();
    public native static void buyGoldSuccess();
    public native static void inputFinish(String content);
    public native static void gameVersion(String code);
    public native static void gameLoginNickName(String nickName);
    public native static void token2Server(String token,String sid);
    /**
     * Returns whatever was last assigned to phoneinfo, or null if nothing was.
     */
    public static String getphoneinfo(){
		return phoneinfo;	
	}
    public static String getnetinfo(){
		return netinfo;
	}
  
    /**
     * Also stores the result in select_value, so that static field always holds the most recent
     * lookup.
     */
    public static String find_env(String key){
    	select_value = bloodgolduc.find_env_by_key(key);
    	return select_value;
    }
}
