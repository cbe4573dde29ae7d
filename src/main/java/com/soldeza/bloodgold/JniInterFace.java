/*
 * Relays update events to the handler given to init. Each private sender posts a Message whose
 * what is an updateActivity code, with numbers in arg1 and arg2 and strings in obj. init must be
 * called before any sender runs, since each one dereferences mHandler.
 */
package com.soldeza.bloodgold;

import android.os.Handler;
import android.os.Message;

import com.soldeza.bloodgold.uc.updateActivity;

public class JniInterFace{
	
	private static Handler mHandler;
	
	public static void init(Handler handler){
       mHandler=handler;
    }
	/**
	 * cmd travels in arg1 and state_code in arg2, so the handler must read them in that order.
	 */
	private static void sendstateinfo(int cmd,int state_code){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.STATE_INFO;
		msg.arg1=cmd;
		msg.arg2=state_code;
		msg.sendToTarget();
	}
	private static void updatesuccess(){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.UPDATE_SUCCESS;
		msg.sendToTarget();
	}
	private static void resmaxsize(int max_size){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.RES_MAXSIZE;
		msg.arg1=max_size;
		msg.sendToTarget();
	}
	private static void resprogress(int progress){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.RES_DOWNLOADSIZE;
		msg.arg1=progress;
		msg.sendToTarget();
	}
	private static void resname(String res_name){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.RES_DOWNLOADNAME;
		msg.obj=res_name;
		msg.sendToTarget();
	}
	private static void downloadapk(String down_url){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.APK_DOWNLOAD;
		msg.obj=down_url;
		msg.sendToTarget();
	}
	private static void notneedupdate(){
		Message msg=mHandler.obtainMessage();
		msg.what=updateActivity.NOTNEED_UPDATE;
		msg.sendToTarget();
	}
	
    public native static void update();
    public native static void getupdateinfo(String str_v, String str_u, String str_c,String str_z,String str_d);
}
