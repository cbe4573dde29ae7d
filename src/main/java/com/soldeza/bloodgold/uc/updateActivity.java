/*
 * Prepares the game's resource files at startup and then hands off to a native update routine.
 * onCreate registers mHandler with JniInterFace and builds the update-list URL. init asks the
 * native side for update info, starts a simulated progress bar, and compares the bundled
 * assets/version.txt with the cached copy at GameConfig.version_filepath. On a first run, or when
 * the bundled version is newer, assets are copied out on a worker thread before
 * JniInterFace.update runs; otherwise update runs on its own thread. Native code reports back
 * through mHandler messages, which update the shared static text views and finally open
 * LoginActivity or bloodgolduc.
 */
package com.soldeza.bloodgold.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldeza.bloodgold.JniInterFace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class updateActivity extends Activity {
	
	/**
	 * Message "what" codes handled by mHandler; for STATE_INFO, arg1 selects one of the status
	 * texts 0 to 7.
	 */
	public static final int UPDATE_SUCCESS = 1;
	public static final int STATE_INFO = 2;
	public static final int RES_MAXSIZE = 3;
	public static final int RES_DOWNLOADSIZE = 4;
	public static final int RES_DOWNLOADNAME = 5;
	public static final int APK_DOWNLOAD = 6;
	public static final int NOTNEED_UPDATE= 7;
	
	private static ProgressDialog pdialog = null;
	/**
	 * Set from the obj of an APK_DOWNLOAD message and passed as the "url" extra to updateVersion.
	 */
	protected static String clienturl="";
	ProgressBar pb=null;
	static TextView tv = null;
	static TextView tv1 = null;
	/**
	 * Both values are in KB, as shown by the progress text; maxprogress comes from RES_MAXSIZE and
	 * curprogress from RES_DOWNLOADSIZE.
	 */
	int maxprogress = 0;
	int curprogress = 0;
	/**
	 * Simulated percentage advanced by the thread in showprogressbar, separate from the real KB
	 * counts.
	 */
	int progress_num = 0;
	/**
	 * Cleared on UPDATE_SUCCESS so the simulation thread stops at its next loop check.
	 */
	boolean isdownload = true;
	/**
	 * When true, copyfiles extracts assets even if GameConfig.SRC_PATH already exists.
	 */
	private static boolean copyEnable = false;//是否强制复制解压
	
	/**
	 * Both maps hold the first and second space-separated tokens of each line in a version file.
	 */
	private Map apk_map;     //apk版本信息
	private Map cache_map;   //cache版本信息
	private String list_url = "";

	static {
		System.loadLibrary("check"); // 载入JNI库
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕处于常亮
		setContentView(R.layout.activity_main);
		// mHandler is built as a field initializer, so it already exists here and native code can
		// post what/arg1/arg2/obj messages to it.
		JniInterFace.init(mHandler);
		list_url= GameConfig.updatelist_url+"?model="+GameConfig.mobile_model+"&id="+GameConfig.authcode; // get更新列表地址
		
		init();
	} 
	/**
	 * 初始化
	 * 0、get更新列表
	 * 1、判断是否是第一次运行，如果是,解压资源文件包
	 * 2、读取assets/version.txt 和 filepath/version.txt
	 * 3、比对版本
	 * 4、apk版本较新则重新解压资源包，否则执行更新
	 */
	public void init(){
		
		  JniInterFace.getupdateinfo(GameConfig.platform_value, list_url, GameConfig.root,GameConfig.download_info_path,GameConfig.version_filepath);
		  // Must run before any status text is set, because showprogressbar is what assigns tv and
		  // tv1, which path2keyval, file2keyval and checkversion use.
		  showprogressbar(); //显示下载进度UI
		  
		  /**
		   * 与缓存比对版本
		   */
		  File file = new File(GameConfig.version_filepath);
		  // A missing cached version file is treated as a first run.
		  if(file.exists()){
			    apk_map = file2keyval("version.txt"); //读取apk版本信息
			    cache_map = path2keyval(GameConfig.version_filepath); //读取缓存版本信息
			    checkversion(apk_map,cache_map);
		    }
		  else {
			  copyEnable = true;
			  copyfiles();//第一次运行复制资源压缩包
			  tv.setText("第一次运行游戏，正在解压资源文件，不耗费流量");
			  tv1.setText("");
		  }
	   
	}
	
	
	/**
	 * Reads lines such as "vserion 1.2.3" into key vserion and value 1.2.3; a line with more or
	 * fewer than two tokens, like "a b c", is skipped. For a directory or a missing file it
	 * returns an empty map, and a missing file also shows the reinstall message.
	 */
	public static HashMap<String,String> path2keyval(String strFilePath){
        HashMap<String,String> hash = new HashMap<String,String>();
        // 打开文件
        File file = new File(strFilePath);
        // 如果path是传递过来的参数，可以做一个非目录的判断
        if (file.isDirectory()){
            Log.d("TestFile", "The File doesn't not exist.");
        }else{
            try {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //分行读取
                    while ((line = buffreader.readLine()) != null) {
                    			String[] t = line.split(" ");
                    			if(t.length==2)
                    				hash.put(t[0], t[1]);
                    }                
                    instream.close();
                }
            }
            catch (java.io.FileNotFoundException e)
            {
            	tv.setText("文件不完整，请重新安装游戏");
             	tv1.setText("");
                Log.d("TestFile", "The File doesn't not exist.");
            }
            catch (IOException e){
                Log.d("TestFile", e.getMessage());
            }
        }
        return hash;
    }
	
	/**
	 * Same line format as path2keyval, but reads from the APK's assets and keeps the first two
	 * tokens of each line without checking the token count.
	 */
	public HashMap<String,String> file2keyval(String strFileName){
		HashMap<String,String> hash = new HashMap<String,String>();
        try
        {
                InputStream instream = getAssets().open(strFileName);
                if (instream != null){ 
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        //分行读取
                        while (( line = buffreader.readLine()) != null) {
                                String[] t = line.split(" ");
                                hash.put(t[0], t[1]);
                        }                
                        instream.close();
                }             
        } 
        catch (java.io.FileNotFoundException e){
        	tv.setText("文件不完整，请重新安装游戏");
         	tv1.setText("");
            Log.d("TestFile", "The File doesn't not exist.");
        } 
        catch (IOException e){
                Log.d("TestFile", e.getMessage());
        }
        return hash;
	}

	 /**
	  * The key is spelled "vserion" in both maps; if either file lacks it, only the reinstall
	  * message is shown and no copy or update starts.
	  */
	 private void checkversion(Map<String,String> apk_ver,Map<String,String> cache_ver){
		 if(apk_ver.get("vserion")!=null && cache_ver.get("vserion")!=null){
		 	String[] ver1=apk_ver.get("vserion").split("\\.");
		 	String[] ver2=cache_ver.get("vserion").split("\\.");
		 	int newer=0;
			 
		 	// Compared part by part as numbers, a missing part counting as 0, so "1.10" is above "1.9.9".
		 	for(int i=0;newer==0 && i<Math.max(ver1.length,ver2.length);i++)
		 		newer=Integer.compare(i<ver1.length?Integer.parseInt(ver1[i]):0,i<ver2.length?Integer.parseInt(ver2[i]):0);
		 	// A positive result means the bundled version is newer. For example, "1.2" against
		 	// "1.2.0" compares 1=1, 2=2, then 0=0, giving 0, so the update branch runs instead.
		 	if(newer>0)
		 	{    
		 		copyEnable=true;//强制复制解压资源包
		 		copyfiles();
		 		tv.setText("第一次运行游戏，正在解压资源文件，不耗费流量");
				  tv1.setText("");
				  
		 	}else{
		 		// The update runs off the UI thread; its progress and results come back as
		 		// mHandler messages.
		 		new Thread(new Runnable(){
						@Override
						public void run() {
							JniInterFace.update(); // 执行更新操作
						}
			    }).start(); 
			}
		 }
		 else{
			  tv.setText("文件不完整，请重新安装游戏");
		      tv1.setText("");
				  
		  }
    }


	/**
	 * 复制解压资源文件包
	 */
	private void copyfiles(){
		// Runs entirely on a worker thread; UI text changes from here go through runOnUiThread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				  String LOCAL_PATH =getPackageResourcePath();
				  // One is added to the package size, and isStorageEnough needs strictly more than
				  // this, so free storage must exceed the size by at least 2.
				  int needSize= (int) FileSizeUtil.getAutoFileOrFilesSize(LOCAL_PATH)+1;
				  boolean isEnable=isStorageEnough(needSize);
				  if(isEnable){
					    File file = new File(GameConfig.SRC_PATH);
					    //首次运行游戏或数据被抹去，需要解压资源压缩包
					    if(!file.exists() || copyEnable){
					    	String names[] = null ;
					          try {
								names  = getAssets().list("");
								for(String filename:names){
									  //复制基板本号到filepath目录下作为验证
									  if(filename.equals("version.txt")){
										  // version.txt goes to DST_PATH as the verification copy,
										  // while every other asset goes to SRC_PATH.
										  CopyAssets.copy(updateActivity.this,filename,GameConfig.DST_PATH,filename);
									  }else{
										  CopyAssets.copy(updateActivity.this,filename,GameConfig.SRC_PATH,filename);
									  }
								  }
							    } catch (IOException e) {
								    e.printStackTrace();
							   }
					    }
					    JniInterFace.update(); // 执行更新操作
			       }else {
					  runOnUiThread(new Runnable() {
						  @Override
						  public void run() {
							  tv.setText("手机存储空间不够，请整理手机空间，重启游戏...");
							  tv1.setText("");
						  }
					  });
				    }
			}
		}).start();
	  
	}

	
	// 更新提示框
		private AlertDialog update_tips_dialog() {
			// The dialog cannot be cancelled, and the key listener swallows the search key, so the
			// only ways out are its two buttons.
			return new AlertDialog.Builder(this).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
						
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if(keyCode == KeyEvent.KEYCODE_SEARCH)
								return true;
							else
								 return false;
						}
					})
					.setTitle("系统将自动开始下载并安装新的安装包，请在WIFI环境下进行下载。")
					.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									Bundle bundle=new Bundle();
									bundle.putString("url", clienturl);
									bundle.putString("path", GameConfig.DOWN_APK_PATH);
									Intent update_ver = new Intent(updateActivity.this, updateVersion.class);
									update_ver.putExtras(bundle);
									// Hands the download URL and target path to updateVersion and
									// finishes this screen.
									startActivity(update_ver);
									finish();

								}
							})
					.setNegativeButton("暂不更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Declining the APK update ends the whole process.
									System.exit(0);
								}
							}).create();
		}

		// 请求第三方接口消息
		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread, where the activity and this Handler were created, so it
				// can touch the views directly.
				switch (msg.what) {
				
				   case STATE_INFO:
					   switch (msg.arg1) {	
						    case 0:
					    	 tv.setText("正在对比文件差异，请稍候...");
						     tv1.setText("");
						     break;
						    case 1:
							 tv.setText("正在更新资源");
					    	 tv1.setText("");
					    	 break;
						    case 2:
						     tv.setText("打开配置文件失败,请重启游戏...");
						     tv1.setText("");
						     break;
						    case 3:
						     tv.setText("网络连接异常,请检查网络...");
						     tv1.setText("");
							 break;
						    case 4:
						     tv.setText("下载失败,请清除游戏缓存，重启游戏...");
						     tv1.setText("");
							 break;
						    case 5:
							 tv.setText("没有找到版本信息，请重新安装游戏...");
							 tv1.setText("");
							 break;
						   case 6:
							 tv.setText("获取更新列表，请稍候...");
							 tv1.setText("");
							 break;
						   case 7:
						     // arg2 carries the error code reported for the failed extraction.
						     tv.setText("解压文件失败，错误代码："+msg.arg2);
							 tv1.setText("");
							 break;

						    default:
							 break;
					      }
				      break;
				   
				   case RES_MAXSIZE:

					 maxprogress = msg.arg1;
					 pb.setMax(maxprogress);
					 break;
				
				   case RES_DOWNLOADSIZE:

				      curprogress = msg.arg1;
				 	  pb.setProgress(curprogress);
				 	  tv1.setText("当前进度: " + curprogress + "KB/"
							         + maxprogress + "KB");
					  break;
					  
				   case RES_DOWNLOADNAME:
					  // obj is the name of the resource being updated; the KB line reuses the most
					  // recent counts.
					  tv.setText("正在更新资源:"+msg.obj);
                      tv1.setText("当前进度: " + curprogress + "KB/"
 						            + maxprogress + "KB");
				      break;
				
				  case APK_DOWNLOAD:

					  clienturl = (String)(msg.obj);
					  AlertDialog dialog = update_tips_dialog(); // 得到下载框
					  dialog.show();
				      break;
				   case UPDATE_SUCCESS:
					  isdownload=false;
					    // Already on the main thread, so the runnable executes at once; finish
					    // removes this screen from the back stack.
					    runOnUiThread(new Runnable() {
					    	
					        @Override
                            public void run() {
							   Intent intent = new Intent(updateActivity.this,LoginActivity.class);
							   startActivity(intent);
							   finish();
						    }
						});

					  break;
				   case NOTNEED_UPDATE:	   
				      // When no update is needed, control goes to bloodgolduc instead of
				      // LoginActivity.
				      Intent intent = new Intent(updateActivity.this,bloodgolduc.class);
					  startActivity(intent);
					  finish();
					  break;

				}

			}
		};
		
		/**
		 * 检测存储空间是否够用
		 */
		private boolean isStorageEnough(int size) {
		    //获取资源解压所在的数据分区当前可用存储空间大小
		    boolean enough=false;
		    StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
		    // The cast to long comes before the multiplication so large partitions do not overflow
		    // int. For example, 500000 blocks × 4096 bytes = 2,048,000,000 bytes, which is 1953 MB
		    // after the two divisions.
		    long availByte = (long) sf.getAvailableBlocks() * sf.getBlockSize();
		    //可用空间是字节，换算成MB要除以1024*1024
		    int avail=(int) (availByte/1024/1024);
		    // Strictly greater, so free space equal to size counts as not enough.
		    if(avail>size)
		    	enough=true;
		    return  enough;

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			this.finish();
		}
		
		/**
		 * Looks up the views and starts a thread that fakes progress: one step every 2 seconds,
		 * plus a 7-second pause at each checkpoint.
		 */
		private void showprogressbar() {
			
			pb=(ProgressBar)findViewById(R.id.down_pb);
			tv=(TextView)findViewById(R.id.tv);
			tv1=(TextView)findViewById(R.id.tv1);
		    pb.setMax(100);

			// 模拟进度，到达各检查点时额外停顿
			new Thread(new Runnable() {
				
				int i=0;
				int[] checkpoints={23,43,63,70,82,94};
				public void run() {
					// The loop ends once the sixth checkpoint, 94, has been passed and i reaches
					// 6. By then the bar shows 94, after about 95 × 2 + 6 × 7 = 232 seconds.
					while (isdownload&&i<=5) {

					         if(progress_num == checkpoints[i]){
					         
					         i++;

					         try {
					             Thread.sleep(7000);// 线程暂停7秒，单位毫秒
					         } catch (Exception e) {
					         }
					     }
						pb.setProgress(progress_num);
						progress_num++;
						if(progress_num==99)
						   break;
						
						try {
							Thread.sleep(2000);// 线程暂停2秒，单位毫秒	
						} catch (Exception e) {
						}
				  }
				}

					}).start();

		}
		
		/**
		 * 禁止返回键
		 */
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Only the first ACTION_DOWN of the back key is consumed; key-up events and repeats
			// still go to super.
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0) {
					return true;
				}
			}
			return super.dispatchKeyEvent(event);
		}
	
	
	
	
}
