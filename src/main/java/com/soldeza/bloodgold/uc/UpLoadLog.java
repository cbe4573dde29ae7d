/*
 * Finds crash and network-error logs under GameConfig.log_rootPath and uploads a trimmed copy of
 * one of them to GameConfig.log_urlPath. upload first scans the tree with checkCrashAndNet to set
 * the static isCrash and isNet flags. sendLogFiles then walks the tree again, rewrites a .txt file
 * from a "log" directory into GameConfig.log_filePath through newTxtCrash or newTxtNet, and posts
 * that file from a new thread with uploadFile. The flags and the static myFile are shared by all
 * these methods and by those threads, and a successful upload deletes the directory myFile points
 * to.
 */
package com.soldeza.bloodgold.uc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 上传日志文件
 *
 */
public class UpLoadLog {
	/**
	 * 日志根目录
	 */
	private static File myFile;
	/**
	 * 是否有崩溃日志
	 */
	private static boolean isCrash = false;
	/**
	 * 是否有网络异常日志
	 */
	private static boolean isNet = false;
	/**
	 * 崩溃目录名称
	 */
	private static String crashName = "crash";
	/**
	 * 网络异常目录名称
	 */
	private static String netName = "net";
	/**
	 * 普通日志目录名称
	 */
	private static String normalName = "log";
	/**
	 * 崩溃日志分隔符，方便截取最后的崩溃部分发送到服务器端
	 */
	private static String crash = "[CRASH]";
	/**
	 * 网络异常日志分隔符
	 */
	private static String net = "[NET]";

	/**
	 * Both arguments go into the query string as they are, so version "1.2" and platform "abc"
	 * give log_urlPath + "?platformname=abc&version=1.2". Nothing is done when the root directory
	 * is absent.
	 */
	public static void upload(String app_version, String platform_value) {
		// myFile is static and is read later by the upload threads when they delete after a
		// success, so it must point at the root before the scan starts.
		myFile = new File(GameConfig.log_rootPath);
		// 判断日志目录是否存在
		if(myFile.exists()) {
			// checkCrashAndNet must run before sendLogFiles because it sets the isCrash and isNet flags
			// that sendLogFiles reads to pick which logs to rewrite and send.
			try {
				// 判断是否有崩溃日志
				checkCrashAndNet(myFile); 
				// 上传日志
				sendLogFiles(myFile, GameConfig.log_urlPath + "?platformname=" + platform_value + "&version=" + app_version);
			} catch (Exception e) {
				// Exceptions from either step are only printed, and any upload thread already
				// started keeps running.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the file as one multipart/form-data part named file1 under the given filename and
	 * returns true once the whole response has been read. Any exception is printed and turns into
	 * false, including the IOException that HttpURLConnection throws from getInputStream on an
	 * error status.
	 */
	public static boolean uploadFile(String url, String filename, File file) {
		try {
			String LINE_END = "\r\n";
			String PREFIX = "--";
			// The boundary in the header has no leading "--". PREFIX adds it to each delimiter
			// line in the body, as multipart requires.
			String BOUNDARY = "*****";

			URL urlObject = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlObject.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(PREFIX + BOUNDARY + LINE_END);
			/*** 文件内容，以下参数根据需要进行更改 ***/
			// 文件名称
			ds.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\"" + filename + "\"" + LINE_END);
			// The empty line ends the part headers, so the file bytes follow directly.
			ds.writeBytes(LINE_END);
			// 获取指定日志文件
			FileInputStream fStream = new FileInputStream(file);
			// 每次写1024byte
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// 开始读文件
			while((length = fStream.read(buffer)) != -1) {
				// Only length bytes are written, so the last, partly filled read does not send
				// stale buffer contents.
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(LINE_END);
			// The closing delimiter carries a trailing "--" that ends the multipart body.
			ds.writeBytes(PREFIX + BOUNDARY + PREFIX + LINE_END);
			fStream.close();
			ds.flush();
			// 得到服务器端响应
			InputStream input = con.getInputStream();
			// Reading the response waits for the server and lets an error status surface as an
			// exception. Each byte is appended as one char.
			StringBuffer sb1 = new StringBuffer();
			int ss;
			while((ss = input.read()) != -1) {
				sb1.append((char) ss);
			}
			input.close();
			ds.close();
			con.disconnect();
			return true;

		} catch (Exception e) {
			System.out.println("++++" + e);
			return false;
		}
	}

	/**
	 * 遍历日志目录，判断是否有非空的 crash 目录和 net 目录
	 * 
	 * @param dir
	 * @throws Exception
	 */
	public static void checkCrashAndNet(File dir) throws Exception {
		// The flags are only set to true here and never cleared. A directory named crash or net
		// counts when it holds at least one entry, whether a file or a subdirectory.
		File[] fs = dir.listFiles();
		for(int i = 0; i < fs.length; i++) {

			if(fs[i].isDirectory()) {
				try {
					// Recursing first lets a crash or net directory at any depth set its flag. Failures
					// inside a subtree are swallowed.
					checkCrashAndNet(fs[i]);
				} catch (Exception e) {
				}
			}
			if(fs[i].isDirectory() && fs[i].getName().equals(crashName)) {
				try {
					// An empty crash directory leaves isCrash unchanged, so it triggers no crash
					// upload.
					if(fs[i].listFiles().length > 0 && fs[i].isDirectory()) {
						isCrash = true;
					}
				} catch (Exception e) {
					System.out.println("------------" + e);
				}
			} 
			if(fs[i].isDirectory() && fs[i].getName().equals(netName) && fs[i].listFiles().length > 0) {
				isNet = true;
			}
		}
	}
 
	/**
	 * Subdirectories are handled before the current entry, so deeper log directories come first.
	 * Only directories named exactly "log" are read, and in them only names ending in .txt after
	 * trimming and lowercasing. With neither flag set, nothing is rewritten or uploaded.
	 */
	public static void sendLogFiles(final File dir, final String myURL) throws Exception {
		File[] fs = dir.listFiles();
		for(int i = 0; i < fs.length; i++) {
			if(fs[i].isDirectory()) {
				try {
					sendLogFiles(fs[i], myURL);
				} catch (Exception e) {
				}
			}
			/**
			 * 四种假设 一：有 crash 目录 和 net 目录 二：有 crash 目录
			 * 三：有 net 目录 四：没有 crash 目录 和 net 目录
			 */
			if(fs[i].isDirectory() && fs[i].getName().equals(normalName)) { 
				try {
					// 进入普通日志目录
					File[] fs1 = fs[i].listFiles();
					for(int y = 0; y < fs1.length; y++) {
						// isCrash is cleared on the first .txt file handled, so only that file takes
						// a crash branch. Later files, in this or any other log directory, fall
						// through to the net-only branch.
						if(isCrash && fs1[y].getName().trim().toLowerCase().endsWith(".txt")) {
							// 防止多次循环崩溃目录
							isCrash = false;
							// 判断是假设一还是假设二，如果是假设一，isNet ==
							// true，否则就是假设二
							if(isNet) {
								// 假设一：
								if(fs1[y].getName() != null) {
									String filename = fs1[y].getName();
									if(filename.trim().toLowerCase().endsWith(".txt")) {
										// 重写崩溃日志和网络异常日志
										newTxtCrash(fs1[y]);
										// Both calls write GameConfig.log_filePath, so when
										// newTxtNet reads the file, the file sent is the [NET]
										// extract it wrote last. newTxtNet also clears isNet.
										final File logFile = newTxtNet(fs1[y]);
										final String filename1 = logFile.getName().trim();
										// The upload runs on its own thread so the scan does not
										// wait on the network. logFile and filename1 are final so
										// the anonymous class can capture them.
										new Thread(new Runnable() {

											@Override
											public void run() {
												try {
													// On success this deletes whatever myFile names at
													// that moment, which is the log root unless a failed
													// upload has repointed it.
													if(uploadFile(myURL, filename1, logFile)) {
														// 上传成功，直接删除掉文件
														deleteDir(myFile);
													}
													else {
														// On failure only the crash directory is removed.
														// The static myFile is repointed to it, which
														// changes what any later successful upload deletes.
														myFile = new File(GameConfig.log_rootPath + "/" + crashName);
														if(myFile.exists()) {
															deleteDir(myFile);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										}).start();
									}
								}
							}
							else {
								// 假设二：
								String filename = fs1[y].getName();
								if(filename.trim().toLowerCase().endsWith(".txt")) {
									// 重写崩溃日志，重要
									final File logFile = newTxtCrash(fs1[y]);
									final String filename1 = logFile.getName().trim();
									new Thread(new Runnable() {

										@Override
										public void run() {
											try {
												if(uploadFile(myURL, filename1, logFile)) {
													// 上传成功，直接删除掉文件
													deleteDir(myFile);
												}
												else {
													myFile = new File(GameConfig.log_rootPath + "/" + crashName);
													if(myFile.exists()) {
														deleteDir(myFile);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).start();
								}
							}
						}
						else {
							// 假设三：
							if(isNet) {
								if(fs1[y].getName() != null) {
									String filename = fs1[y].getName();
									// Reached for each .txt once isCrash is clear, but only while
									// isNet is still set. Once newTxtNet resets isNet, later files
									// skip this branch.
									if(filename.trim().toLowerCase().endsWith(".txt")) {
										// 重写网络异常日志，重要
										final File logFile = newTxtNet(fs1[y]);
										final String filename1 = logFile.getName().trim();
										new Thread(new Runnable() {

											@Override
											public void run() {
												try {
													// Unlike the crash branches, a failed net-only
													// upload deletes nothing, so the logs stay for the
													// next run.
													if(uploadFile(myURL, filename1, logFile)) {
														// 上传成功，直接删除掉文件
														deleteDir(myFile);
													} 
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}).start();
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// A failure inside one log directory is printed, and the walk goes on with the
					// next entry.
					System.out.println("------------" + e);
				}
			}
		}
	}

	/**
	 * 写入崩溃文件
	 */
	public static File newTxtCrash(File logFile) throws Exception {
		// Each time a line containing "[CRASH]" is read, the lines read so far are written to
		// GameConfig.log_filePath, so the output reflects the last marker. With no marker, or when
		// logFile is not a file, this call writes nothing, but the same path is still returned.
		int num = 0;
		ArrayList<String> buffer = new ArrayList<String>();
		if(logFile.isFile() && logFile.exists()) { // 判断文件是否存在
			try {
				FileReader fr = new FileReader(logFile);
				BufferedReader br = new BufferedReader(fr);// 读文件
				String oldStr;
				while((oldStr = br.readLine()) != null) {
					buffer.add(oldStr);
					num++;
					if(oldStr.contains(crash)) {
						if(num < GameConfig.log_number || num == GameConfig.log_number) {
							FileWriter fw = null;
							BufferedWriter bw = null;
							try {// 生产新的文件
								// FileWriter truncates log_filePath, so each later marker replaces
								// the previous extract.
								fw = new FileWriter(GameConfig.log_filePath);
								bw = new BufferedWriter(fw);
								for(String string : buffer) {
									bw.write(string + '\n');
								}
							} catch (Exception e) {
								System.out.println("写入文件出错");
							} finally {
								if(bw != null) {
									bw.flush();
									bw.close();
								}
								if(fw != null)
									fw.close();
							}
						} else if(num > GameConfig.log_number) {
							FileWriter fw = null;
							BufferedWriter bw = null;
							try {// 生产新的文件
								fw = new FileWriter(GameConfig.log_filePath);
								bw = new BufferedWriter(fw, 100);
								for(int i = num - 1; i > (num - GameConfig.log_number); i--) {
									bw.write(buffer.get(i) + '\n');
								}
							} catch (Exception e) {
								System.out.println("写入文件出错");
							} finally {
								if(bw != null) {
									bw.flush();
									bw.close();
								}
								if(fw != null)
									fw.close();
							}
						}
					}
				}
				br.close();
			} catch (Exception e1) {

			}
		}
		// Exceptions while reading or writing are swallowed before this point, and the returned
		// File names log_filePath whatever was written.
		return new File(GameConfig.log_filePath);
	}

	/**
	 * 写入网络异常文件
	 */
	public static File newTxtNet(File logFile) throws Exception {
		// Unlike newTxtCrash, only lines containing "[NET]" are collected, and the extract is
		// written once, after the whole file is read. Nothing is written unless isNet is set, and
		// isNet is cleared first, so later calls leave log_filePath alone until a new scan sets it
		// again.
		int num = 0;
		ArrayList<String> buffer = new ArrayList<String>();
		if(logFile.isFile() && logFile.exists()) { // 判断文件是否存在

			try {
				FileReader fr = new FileReader(logFile);
				BufferedReader br = new BufferedReader(fr);// 读文件
				String oldStr;
				while((oldStr = br.readLine()) != null) {
					if(oldStr.contains(net)) {
						buffer.add(oldStr);
						num++;
					}
				}
				br.close();
				if(isNet) {
					isNet = false;
					if(num < GameConfig.log_number || num == GameConfig.log_number) {
						FileWriter fw = null;
						BufferedWriter bw = null;
						try {// 生产新的文件
							fw = new FileWriter(GameConfig.log_filePath);
							bw = new BufferedWriter(fw);
							for(String string : buffer) {
								bw.write(string + '\n');
							}
						} catch (Exception e) {
							System.out.println("写入文件出错");
						} finally {
							if(bw != null) {
								bw.flush();
								bw.close();
							}
							if(fw != null)
								fw.close();
						}
					} else if(num > GameConfig.log_number) {
						FileWriter fw = null;
						BufferedWriter bw = null;
						try {// 生产新的文件
							fw = new FileWriter(GameConfig.log_filePath);
							bw = new BufferedWriter(fw, 100);
							// With log_number 3 and five [NET] lines, i takes 4 and 3, so the
							// fifth and fourth matches are written, newest first.
							for(int i = num - 1; i > (num - GameConfig.log_number); i--) {
								bw.write(buffer.get(i) + '\n');
							}
						} catch (Exception e) {
							System.out.println("写入文件出错");
						} finally {
							if(bw != null) {
								bw.flush();
								bw.close();
							}
							if(fw != null)
								fw.close();
						}
					}
				}
			} catch (Exception e1) {

			}
		}
		return new File(GameConfig.log_filePath);
	}

	/**
	 * 递归删除所有文件夹及文件
	 */
	private static boolean deleteDir(File dir) {
		// Children are removed depth-first. The first child that fails to delete stops the walk
		// and returns false, leaving this directory and any remaining children in place. A plain
		// file skips the loop and is deleted directly.
		if(dir.isDirectory()) {
			String[] children = dir.list();

			for(int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if(!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}
}
