/*
 * Sends messages to the Android log and to standard output only while the static flag `on` is
 * true, and appends timestamped lines to text files in a log folder on external storage whether or
 * not `on` is set. Each file method formats a line with getLogString and appends it through
 * writeStringToFile. The *ToFile variants target error.txt. showDebugDialog, like the console
 * methods, does nothing unless `on` is true. checkValue uses both paths: it writes an empty server
 * field to error.txt and then shows a dialog.
 */
package com.lanlavel.framework.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogDebugger {
	
	// on 状态下才会输出控制台日志和调试对话框
	public static boolean on = false;
	
	/**
	 * Evaluated once when the class loads, and every File constant below is built from it, so the
	 * log directory stays fixed for the life of the process.
	 */
	public static final String FILE_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/NiuPai/log";
	
	//用于应用运行时记录服务器返回的错误数据
	public static final File FILE_SERVER_ERROR = new File(FILE_SDCARD_PATH,"error.txt");
	/**
	 * 用于记录定位信息
	 */
	public static final File FILE_LBS_LOG = new File(FILE_SDCARD_PATH,"lbs.txt");
	
	public static final File FILE_REQUEST_LOG = new File(FILE_SDCARD_PATH,"request.txt");
	
	/**
	 * RequestTask appends here when a request runs longer than its MAXTIME while `on` is true.
	 */
	public static final File FILE_OVERTIME_REQUEST = new File(FILE_SDCARD_PATH,"overtime_request.txt");
	
	public static final File FILE_PUSH = new File(FILE_SDCARD_PATH,"push.txt");
	
	/**
	 * The console methods from here to exception(String, Throwable) are no-ops unless `on` is
	 * true.
	 */
	public static void debug(String tag, String msg) {
		if (on) {
			Log.d(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (on) {
			Log.e(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (on) {
			Log.i(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (on) {
			Log.w(tag, msg);
		}
	}

	public static void print(String msg) {
		if (on) {
			System.out.print(msg);
		}
	}

	public static void println(String msg) {
		if (on) {
			System.out.println(msg);
		}
	}

	public static void exception(String msg) {
		if (on) {
			System.out.println(msg);
		}
	}

	/**
	 * With `on` set, a null Throwable makes printStackTrace throw a NullPointerException after the
	 * message has printed.
	 */
	public static void exception(String msg, Throwable e) {
		if (on) {
			System.out.println(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用指定文件打印调试日志
	 * @param tag
	 * @param msg
	 */
	public static void debug(File file,String tag,String msg){
		// Not gated by `on`: the entry is written whenever external storage is mounted.
		writeStringToFile(file, getLogString("DEBUG", tag, msg));
	}

	/**
	 * 使用默认的error.txt文件打印调试日志
	 * @param tag
	 * @param msg
	 */
	public static void debugToFile(String tag,String msg){
		debug(FILE_SERVER_ERROR, tag, msg);
	}
	
    /**
     * Acts only when value is non-null and blank after trimming, for example "  ". A null value
     * and any non-blank value are ignored. The CRLF-separated report gets a description line only
     * when message is non-blank.
     */
    public static void checkValue(Context ctx,String url, String key, String value,String message) {
        if (value != null && value.trim().equals("")) {
        	String tag = "server";
        	StringBuffer errors = new StringBuffer();
        	errors.append("server response filed  is not valid.\r\n");
        	errors.append("request url:" + url + ".\r\n");
        	errors.append("field name:" + key + ".\r\n");
        	errors.append("field vvalue:" + value+ ".\r\n");
        	if(message != null && !message.trim().equals("")){
        		errors.append("description:" + message);
        	}
        	// The file record is written whatever `on` is; the dialog that follows appears only
        	// when `on` is true and ctx is an Activity.
        	LogDebugger.errorToFile(tag, errors.toString());
        	LogDebugger.showDebugDialog(ctx,tag, errors.toString());
        }
    }

	/**
	 * 使用指定文件打印日志日志
	 * @param tag
	 * @param msg
	 */
	public static void info(File file,String tag,String msg){
		writeStringToFile(file, getLogString("INFO", tag, msg));
	}
	/**
	 * 使用默认的error.txt文件打印日志日志
	 * @param tag
	 * @param msg
	 */
	public static void infoToFile(String tag,String msg){
		info(FILE_SERVER_ERROR, tag, msg);
	}

	/**
	 * 使用指定文件打印警告日志
	 * @param tag
	 * @param msg
	 */
	public static void warn(File file,String tag,String msg){
		writeStringToFile(file, getLogString("WARN", tag, msg));
	}
	/**
	 * 使用默认的error.txt文件打印警告日志
	 * @param tag
	 * @param msg
	 */
	public static void warnToFile(String tag,String msg){
		warn(FILE_SERVER_ERROR, tag, msg);
	}

	/**
	 * 使用指定文件打印错误日志
	 * @param tag
	 * @param msg
	 */
	public static void error(File file,String tag,String msg){
		writeStringToFile(file, getLogString("ERROR", tag, msg));
	}
	/**
	 * 使用默认的error.txt文件打印错误日志
	 * @param tag
	 * @param msg
	 */
	public static void errorToFile(String tag,String msg){
		error(FILE_SERVER_ERROR, tag, msg);
	}
	
	/**
	 * Returns early unless `on` is true and ctx is an Activity. The dialog is built on a Handler
	 * bound to the context's main looper, so background threads such as a request's doInBackground
	 * can call this. Exceptions while building or showing it are printed and swallowed.
	 */
	public static void showDebugDialog(final Context ctx,final String title,final String message){
		if(!on)return;
		if(ctx != null && ctx instanceof Activity){
			Handler handler = new Handler(ctx.getMainLooper()); 
	        handler.post(new Runnable() { 
	            public void run() { 
	    			try {
	    				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	    				builder.setMessage(message);
	    				builder.setTitle(title);
	    				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    						dialog.dismiss();
	    					}
	    				});
	    				AlertDialog dialog = builder.create();
	    				dialog.show();
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	            } 
	        }); 
		}
		
	}
	
	/**
	 * Builds "MM-dd HH:mm:ss " followed by "TYPE/tag: msg". For example, type ERROR and tag server
	 * give a timestamp, a space, then "ERROR/server: " and the message. A new formatter per call
	 * means no SimpleDateFormat instance is shared between threads.
	 */
	private static String getLogString(String type,String tag,String msg){
		StringBuffer sb = new StringBuffer();
		DateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss ");
		sb.append(df.format(new Date()));
		sb.append(type + "/" + tag + ": " + msg);
		return sb.toString();
	}
	
	public static void writeStringToFile(File file,String data){
		// Integer division caps the file. A file of 512000 bytes gives 500 and is kept, while
		// 513024 bytes gives 501 and is deleted, so logging starts over. The check runs even when
		// storage is not mounted.
		if(file.exists() && file.length() / 1024 > 500){
			file.delete();
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {							
			try {
				// Each entry carries its own CRLF terminator, so appended entries stay on separate
				// lines.
				data += "\r\n";
				// The result of mkdirs is ignored; if the folder can't be made, the
				// FileOutputStream constructor throws and the catch below swallows it.
				file.getParentFile().mkdirs();
				// Opened in append mode and closed in the finally block even if the write fails.
				// getBytes uses the platform default charset.
				FileOutputStream fos = new FileOutputStream(file, true);
				try {
					fos.write(data.getBytes());
				} finally {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
