/*
 * Mutable, chainable description of one HTTP call: URL, method, query and body parameters,
 * headers, upload sources, callbacks and a stage listener. execute first lets the static
 * GloableRequestListener adjust the request, then stores the Context and starts a RequestTask with
 * this object. HttpRequestFactroy later reads the getters to build the connection and stores a
 * weak reference to the running task through setAsyncTask. The upload sources are transient
 * fields, so a serialized copy carries none of them.
 */
package com.lanlavel.framework.net.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.lanlavel.framework.net.RequestTask;
import com.lanlavel.framework.net.callback.ICallback;
import com.lanlavel.framework.net.failCallback.FailCallback;
import com.lanlavel.framework.net.listener.RequsetListener;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Request implements Serializable {
	public static final String CHARSET = "UTF-8";
	private static final long serialVersionUID = -7950912240279923481L;
	private RequsetListener mRequsetListener;
	private FailCallback mFailCallback;
	private ICallback mCallback;
	/**
	 * Raw Map that HttpRequestFactroy hands to HttpUrlHelper unchanged. setHttpHeader stores the
	 * caller's map object itself.
	 */
	private Map mHttpHeader;
	/**
	 * Static and package-visible, so one listener applies to every request executed in the process
	 * until it is replaced.
	 */
	static GloableRequestListener mRequestListener;
	/**
	 * Only stored and returned here; it stays false unless setCompress(true) is called.
	 */
	private boolean isCompress;// 是否压缩，默认不压缩
	private boolean mIsOvrrideHeader;

	/**
	 * getFileNameAddr
	 * @return
	 */
	public HashMap<FileUploadEntity, String> getmFileNameAddr() {
		// Returns the same field as getFileNameAddr.
		return mFileNameAddr;
	}

	/**
	 * Returns the same field as getFileByte.
	 */
	public Map<FileUploadEntity, byte[]> getmFileByte() {
		return mFileByte;
	}

	public boolean isCompress() {
		return isCompress;
	}

	/**
	 * 是否压缩
	 * @param isCompress
	 */
	public void setCompress(boolean isCompress) {
		this.isCompress = isCompress;
	}

	/**
	 * FileNameAddr
	 * @return
	 */
	public HashMap<FileUploadEntity, String> getFileNameAddr() {
		return mFileNameAddr;
	}

	/**
	 * FileNameAddr
	 * @param mFileNameAddr
	 */
	public void setFileNameAddr(HashMap<FileUploadEntity, String> mFileNameAddr) {
		this.mFileNameAddr = mFileNameAddr;
	}

	private Context mContext;
	/**
	 * Defaults to "get". HttpRequestFactroy compares it ignoring case, so a request with no
	 * setHttpType call goes through the GET branch.
	 */
	private String mUrl, mHttpType = "get";
	private Map<String, Object> mPostParam;
	private Map mUrlParam;
	private String[] mFileAddr;
	/**
	 * The upload maps are transient, so Java serialization drops them, and a deserialized Request
	 * has all of them null.
	 */
	private transient Map<FileUploadEntity,InputStream> mFileStream;
	private transient HashMap<FileUploadEntity, String> mFileNameAddr;// 带文件名的地址
	private transient Map<FileUploadEntity,byte[]> mFileByte;
	private transient Map<FileUploadEntity,Bitmap> mImageBitmap;
	private transient Map<FileUploadEntity,Drawable> mImageDrawable;
	/**
	 * Counts connection attempts. It starts at 0 and only addConnectionTimes changes it.
	 */
	private int mConnectionTimes;
	private transient WeakReference<AsyncTask> mWeakTask;
	/**
	 * Set to 1 by execute after starting the task; nothing in this class resets it.
	 */
	public int isSend = 0;// 是否已发送

	/**
	 * Called by execute with the request before the task is created. Any change it makes, such as
	 * added URL parameters, becomes part of that request.
	 */
	public interface GloableRequestListener {
		void getGloableUrlPrarm(Request cxt);
	}

	/**
	 * ConnectionTimes
	 * @return
	 */
	public int getConnectionTimes() {
		return mConnectionTimes;
	}

	/**
	 * addConnectionTimes
	 */
	public void addConnectionTimes() {
		// A plain increment; nothing here caps or resets the count.
		this.mConnectionTimes++;
	}

	/**
	 * getUrl
	 * @return
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * url
	 * @param url
	 * @return
	 */
	public Request setUrl(String url) {
		mUrl = url;
		return this;
	}

	public Request() {
	}

	public Request(String url) {
		this.mUrl = url;
	}

	/**
	 * PostParam
	 * @return
	 */
	public Map getPostParam() {
		return mPostParam;
	}

	/**
	 * PostParam
	 * @param postParam
	 * @return
	 */
	public Request setPostParam(Map postParam) {
		this.mPostParam = postParam;
		return this;
	}

	/**
	 * FileAddr
	 * @return
	 */
	public String[] getFileAddr() {
		return mFileAddr;
	}

	/**
	 * FileAddr
	 * @param fileAddr
	 * @return
	 */
	public Request setFileAddr(String... fileAddr) {
		this.mFileAddr = fileAddr;
		return this;
	}

	/**
	 * FileByte
	 * @return
	 */
	public Map<FileUploadEntity, byte[]> getFileByte() {
		return mFileByte;
	}

	/**
	 * 假数据转换
	 * @param FileByte("svae name","byte[]")
	 * @return
	 */
	public Request setFileByte(Map<String, byte[]> FileByte) {
		// Replaces mFileByte with a new map, discarding entries added earlier by addFileByte. Each
		// key becomes FileUploadEntity("file", key), so "a.png" is sent under field "file" with
		// filename "a.png".
		HashMap<FileUploadEntity,byte[]> tempfile = new HashMap<FileUploadEntity,byte[]>();
		for(String keyset :FileByte.keySet())
		{
			tempfile.put(new FileUploadEntity("file", keyset), FileByte.get(keyset));
		}
		mFileByte=tempfile;
		return this;
	}
	/**
	 * add FileByte
	 * @param filename
	 * @param filebyte
	 * @return
	 */
	public  Request addFileByte(String filename,byte[] filebyte)
	{
		// Creates the map on first use, so addFileByte works without a prior setFileByte. After
		// setFileByte, it adds to that map.
		if(this.mFileByte==null)this.mFileByte=new HashMap<FileUploadEntity,byte[]>();
		this.mFileByte.put(new FileUploadEntity("file", filename), filebyte);
		return this;
	}
	
	/**
	 * FileStream
	 * @return
	 */
	public Map<FileUploadEntity, InputStream> getFileStream() {
		return mFileStream;
	}

	/**
	 * 文件流
	 * @param fileStream("save name",stream)
	 * @return
	 */
	public Request setFileStream(Map<String, InputStream> fileStream) {
		// Same conversion as setFileByte: the old map is replaced, every part gets the field name
		// "file", and the caller's streams are kept as given.
		HashMap<FileUploadEntity,InputStream> tempfile = new HashMap<FileUploadEntity,InputStream>();
		for(String keyset :fileStream.keySet())
		{
			tempfile.put(new FileUploadEntity("file", keyset), fileStream.get(keyset));
		}
		mFileStream=tempfile;
		return this;
	}
	
	/**
	 * FILE Stream
	 * @param filename
	 * @param filestream
	 * @return
	 */
	public  Request addFileStream(String filename,InputStream filestream)
	{
		// Creates the map if needed, then adds one part named "file" with the given filename.
		if(this.mFileStream==null)this.mFileStream=new HashMap<FileUploadEntity,InputStream>();
		this.mFileStream.put(new FileUploadEntity("file", filename), filestream);
		return this;
	}

	/**
	 * ImageBitmap
	 * @return
	 */
	public Map<FileUploadEntity, Bitmap> getImageBitmap() {
		return mImageBitmap;
	}
	/**
	 * ImageBitmap("save name",bitmap)
	 * @param ImageBitmap
	 * @return
	 */
	public Request setImageBitmap(Map<String, Bitmap> ImageBitmap) {
		// Replaces any earlier bitmaps. Each bitmap is turned into bytes only when
		// HttpRequestFactroy collects the upload streams.
		HashMap<FileUploadEntity,Bitmap> tempfile = new HashMap<FileUploadEntity,Bitmap>();
		for(String keyset :ImageBitmap.keySet())
		{
			tempfile.put(new FileUploadEntity("file", keyset), ImageBitmap.get(keyset));
		}
		mImageBitmap=tempfile;
		return this;
	}
	/**
	 * @param name savename
	 * @param mBitmap  Bitmap
	 * @return ImageBitmap("save name",bitmap)
	 */
	public  Request addImageBitmap(String name,Bitmap mBitmap)
	{
		if(this.mImageBitmap==null)this.mImageBitmap=new HashMap<FileUploadEntity,Bitmap>();
		this.mImageBitmap.put(new FileUploadEntity("file", name),mBitmap);
		return this;
	}

	/**
	 * ImageDrawable
	 * @return
	 */
	public Map<FileUploadEntity, Drawable> getImageDrawable() {
		return mImageDrawable;
	}

	/**
	 * ImageDrawable
	 * @param ImageDrawable
	 * @return
	 */
	public Request setImageDrawable(Map<String, Drawable> ImageDrawable) {
		// Replaces any earlier drawables with new "file" parts keyed by the map's names.
		HashMap<FileUploadEntity,Drawable> tempfile = new HashMap<FileUploadEntity,Drawable>();
		for(String keyset :ImageDrawable.keySet())
		{
			tempfile.put(new FileUploadEntity("file", keyset), ImageDrawable.get(keyset));
		}
		mImageDrawable=tempfile;
		return this;
	}

	/**
	 * 内存转Drawable
	 * @param name
	 * @param mDrawable
	 * @return
	 */
	public  Request addImageDrawable(String name, Drawable mDrawable)
	{
		if(this.mImageDrawable==null)
		{
			this.mImageDrawable=new HashMap<FileUploadEntity,Drawable>();
		}
		this.mImageDrawable.put(new FileUploadEntity("file", name),mDrawable);
		return this;
	}
	/**
	 * getCallback
	 * @return
	 */
	public ICallback getCallback() {
		return mCallback;
	}

	/**
	 * Callback
	 * @param callback
	 * @return
	 */
	public Request setCallback(ICallback callback) {
		this.mCallback = callback;
		return this;
	}
	public Request addPostParam(String key,Object value)
	{
		// If setPostParam stored a caller's map, this puts the pair into that same map object.
		if(this.mPostParam==null)mPostParam=new HashMap<String,Object>();
		this.mPostParam.put(key,value);
		return this;
	}
	/**
	 * getFailCallback
	 * @return
	 */
	public FailCallback getFailCallback() {
		return mFailCallback;
	}

	/**
	 * setFailCallback
	 * @param fallCallback
	 * @return
	 */
	public Request setFailCallback(FailCallback fallCallback) {
		this.mFailCallback = fallCallback;
		return this;
	}

	/**
	 * UrlParam
	 * @return
	 */
	public Map<String, Object> getUrlParam() {
		return mUrlParam;
	}

	/**
	 * UrlParam
	 * @param urlParam
	 * @return
	 */
	public Request setUrlParam(Map<String, Object> urlParam) {
		this.mUrlParam = urlParam;
		return this;
	}
	
	public Request addUrlParam(String key,Object value)
	{
		// Creates the map the same way addPostParam does. If setUrlParam already stored a map, the
		// pair is added to it, and the URL builder writes every pair as key=value.
		if(this.mUrlParam==null)mUrlParam=new HashMap<String,Object>();
		this.mUrlParam.put(key,value);
		return this;
	}
	
	/**
	 * getHttpHeader
	 * @return
	 */
	public Map getHttpHeader() {
		return mHttpHeader;
	}

	/**
	 * HttpHeader
	 * @param HttpHeader
	 * @return
	 */
	public Request setHttpHeader(Map HttpHeader) {
		this.mHttpHeader = HttpHeader;
		return this;
	}

	/**
	 * IsOvrrideHeader
	 * @return
	 */
	public boolean isIsOvrrideHeader() {
		return mIsOvrrideHeader;
	}

	/**
	 * IsOvrrideHeader
	 * @param isOvrrideHeader
	 * @return
	 */
	public Request setIsOvrrideHeader(boolean isOvrrideHeader) {
		this.mIsOvrrideHeader = isOvrrideHeader;
		return this;
	}

	public String getHttpType() {
		return mHttpType;
	}

	public Request setHttpType(String httpType) {
		this.mHttpType = httpType;
		return this;
	}

	public AsyncTask getAsyncTask() {
		// Needs setAsyncTask to have run first, which HttpRequestFactroy.createNew does. Returns
		// null once the task has been garbage collected.
		return mWeakTask.get();
	}

	/**
	 * 持有弱引用
	 * @param pWeakTask
	 */
	public void setAsyncTask(WeakReference<AsyncTask> pWeakTask) {
		this.mWeakTask = pWeakTask;
	}

	public RequsetListener getRequsetListener() {

		return mRequsetListener;
	}

	public void setRequsetListener(RequsetListener RequsetListener) {
		this.mRequsetListener = RequsetListener;
	}

	/**
	 * 获取 网络当前网络请求的上下文
	 * 
	 * @return
	 */
	public Context getContext() {
		return mContext;
	}

	/**
	 * The order matters: the global listener sees the request before the Context is stored and
	 * before the task is created.
	 */
	public void execute(Context context) {
		if (mRequestListener != null)
			mRequestListener.getGloableUrlPrarm(this);

		this.mContext = context;
		// A new RequestTask on each call, constructed with and executed on this same request
		// object.
		RequestTask lTask = new RequestTask(this);
		lTask.execute(this);
		// Set right after the task's execute call returns.
		isSend = 1;
	}

	/**
	 * Replaces the single static listener used by every later execute call.
	 */
	public static void setGloableRequestListener(GloableRequestListener lis) {
		mRequestListener = lis;
	}
}
