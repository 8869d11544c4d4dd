/*
 * Base for request managers. executePrivate and uploadPrivate store the map, activity and files in
 * fields, then call onExecute, which uses getResultWeb or upload to post to SERVICE_HOST_OPEN_FIRE
 * plus a path and parse the JSON into a CBaseResult type. Outcomes reach the IResultListener as
 * Messages on baseHandler, where what is a StatusConstant code. The request methods return only
 * after the response arrives, while callbacks run on the thread whose Looper the Handler holds.
 */
package com.evrelin.client.common.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evrelin.base.CBaseResult;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.constant.ServiceCodes;
import com.evrelin.client.common.constant.StatusConstant;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.time.FormFile;
import com.evrelin.client.uitl.UtilFileManage;
import com.evrelin.client.uitl.UtilGsonTransform;
import com.evrelin.client.uitl.UtilHttp;
import com.evrelin.client.uitl.UtilUploadMore;

import java.util.Map;

public abstract class BaseManager extends BaseAbstractManager {
	
	/**
	 * Request parameters, replaced on each execute or upload and sent as the form body.
	 */
	public Map<String, String> map = null;/*网络之用*/
	
	public static final String MAP_KEY = "android:type";

	public BaseActivity baseActivity;

	public FormFile[] file;

	public void executePrivate(BaseActivity baseActivity,
			Map<String, String> map, IResultListener resultListener) {
		try {

			// These fields must be set before onExecute, because the request helpers and
			// isConnection read them.
			this.map = map;
			this.baseActivity = baseActivity;
			onExecute(resultListener);

		} catch (Exception e) {
			// An exception thrown by onExecute is only printed, and the listener gets no callback
			// for it.
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片
	 * @param baseActivity
	 * @param map
	 * @param file
	 * @param resultListener
	 */
	public void uploadPrivate(BaseActivity baseActivity,
			Map<String, String> map, FormFile[] file,IResultListener resultListener){

		try {

			this.map = map;
			this.baseActivity = baseActivity;
			this.file = file;
			onExecute(resultListener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reads a cached JSON file from AppData.filePath and parses it into clz, returning null when
	 * parsing throws.
	 */
	protected CBaseResult getResultLocal(String fileName,
			Class clz) {
		String jsonReuslt = UtilFileManage.readSDData(AppData.filePath,
				fileName);
		CBaseResult baseResult = null;
		try {
			baseResult = UtilGsonTransform.fromJson(jsonReuslt, clz);
		} catch (Exception e) {
			// This message carries no listener in obj, so handleMessage passes it to the default
			// handling and no callback runs.
			baseHandler.sendEmptyMessage(StatusConstant.HandlerDataError);
		}
		return baseResult;
	}

	public void setResultLocal(String fileName, String jsonReuslt) {
		if (jsonReuslt != null) {
			UtilFileManage.writeSDData(AppData.filePath, fileName, jsonReuslt);
		}
	}

	/**
	 * 上传图片
	 * @param urlName
	 * @param clz 返回数据
	 */
	public CBaseResult upload(String urlName, Class clz, IResultListener mResultListener)
	{
		// Returns the parsed result or null; each failure is also posted to the handler as a
		// message.
		CBaseResult baseResult = null;
		if (urlName == null) 
		{

			sendMsg(StatusConstant.HandlerUrlError, mResultListener);

		} 
		else
		{
			String jsonReuslt = null;
			if (isConnection()) 
			{

				try
				{

					// An exception here is swallowed and leaves jsonReuslt null, which is then
					// reported below as a network error.
					jsonReuslt = UtilUploadMore.upload(ServiceCodes.SERVICE_HOST_OPEN_FIRE + urlName,map,file);

				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}

				try 
				{
					if (jsonReuslt != null) 
					{
						baseResult = UtilGsonTransform.fromJson(jsonReuslt,clz);

						System.out.println("baseResult"
								+ UtilGsonTransform.toJson(baseResult));

						if (baseResult.getCode() == 2
								|| baseResult.getCode() == 3) 
						{
							sendMsg(StatusConstant.HandlerNetError, mResultListener);
						} 

					} 
					else 
					{
						sendMsg(StatusConstant.HandlerNetError, mResultListener);
					}
				} 
				catch (Exception e)
				{
					// Also reached when fromJson yields null, since getCode then throws.
					sendMsg(StatusConstant.HandlerDataError, mResultListener);
				}

			} 
			else 
			{
				sendMsg(StatusConstant.HandlerConnectionError, mResultListener);
			}
		}
		return baseResult;
	}

	private void sendMsg(int msgType, IResultListener mResultListener) {
		Message msg = new Message();
		msg.what = msgType;
		msg.obj = mResultListener;
		baseHandler.sendMessage(msg);
	}

	/**
	 * 发送webServer网络请求
	 * @param urlName 地址
	 * @param clz 返回数据
	 * @param mResultListener
	 */
	public <T extends CBaseResult> T getResultWeb(String urlName, Class<T> clz, IResultListener mResultListener) {
		// Follows the same flow as upload, but posts only the map through UtilHttp.postData. The
		// final cast returns the result typed as clz, or null when the URL is null, there is no
		// network or parsing fails.
		CBaseResult baseResult = null;
		if (urlName == null) {
			sendMsg(StatusConstant.HandlerUrlError, mResultListener);
		} else {
			String jsonReuslt = null;
			if (isConnection()) {
				jsonReuslt = UtilHttp.postData(ServiceCodes.SERVICE_HOST_OPEN_FIRE + urlName, map);
				System.out.println(jsonReuslt);
			
				try {
					if (jsonReuslt != null) {
						baseResult = UtilGsonTransform.fromJson(jsonReuslt, clz);
						System.out.println("baseResult"
								+ UtilGsonTransform.toJson(baseResult));
						// For example, a body parsed with code 2 posts HandlerNetError, which
						// handleMessage turns into onServerError("网络超时"), and the result is still
						// returned. Any other code posts nothing here and leaves reporting to the
						// caller through sendDataSuccess or sendDataFailure.
						if (baseResult.getCode() == 2
								|| baseResult.getCode() == 3) {
							// 解析成功，但返回码为 2 或 3
							sendMsg(StatusConstant.HandlerNetError, mResultListener);
						} 

					} else {
						sendMsg(StatusConstant.HandlerNetError, mResultListener);
					}
				} catch (Exception e) {
					sendMsg(StatusConstant.HandlerDataError, mResultListener);
				}
			} else {
				sendMsg(StatusConstant.HandlerConnectionError, mResultListener);
			}

		}
		return (T) baseResult;
	}
	

	/**
	 * Stores the result in the bundle under "data"; putSerializable accepts it because CBaseResult
	 * is Serializable.
	 */
	public void sendDataSuccess(CBaseResult resultObj, IResultListener resultListener) {
		Message msg = new Message();
		msg.what = StatusConstant.HandlerSuccess;
		Bundle b = new Bundle();
		b.putSerializable("data", resultObj);
		msg.obj = resultListener;
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}
	 
	public void sendDataFailure(CBaseResult resultObj, IResultListener responseListener) {
		Message msg = new Message();
		msg.what = StatusConstant.HandlerFailure;
		Bundle b = new Bundle();
		msg.obj = responseListener;
		b.putString("data", resultObj.getError());
		msg.setData(b);
		baseHandler.sendMessage(msg);
	}

	/**
	 * Created without a Looper argument, so it binds to the Looper of the thread that constructs
	 * this manager, and that thread must have one.
	 */
	private Handler baseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			if (msg.obj == null) {
				super.handleMessage(msg);
				return;
			}
			IResultListener controlReasultListener = (IResultListener) msg.obj;

			switch (msg.what) {
			case StatusConstant.HandlerSuccess:

				controlReasultListener.onSuccess(b.getSerializable("data"));

				break;
			case StatusConstant.HandlerFailure:

				controlReasultListener.onFailure(b.getString("data"));

				break;
			case StatusConstant.HandlerServerError:

				 controlReasultListener.onServerError("服务器错误");

				break;
			// Every error code, including URL, network, connection and data errors, goes to
			// onServerError with a fixed text; onNetError, onUrlError and onConnectionError are
			// not called from here.
			case StatusConstant.HandlerUrlError:

				controlReasultListener.onServerError("URL错误");

				break;
			case StatusConstant.HandlerNetError:

				controlReasultListener.onServerError("网络超时");

				break;
			case StatusConstant.HandlerConnectionError:

				controlReasultListener.onServerError("无网络");

				break;
			case StatusConstant.HandlerDataError:

				controlReasultListener.onServerError("数据异常");

				break;
			default:
				super.handleMessage(msg);
			}

		};

	};

	 
	/**
	 * Description: 判断网络连接是否已开
	 * @return true 已打开 false 未打开
	 */
	private boolean isConnection() {
		// Uses the activity saved by executePrivate or uploadPrivate, so it can only run after one
		// of them.
		ConnectivityManager manager = (ConnectivityManager) baseActivity.getSystemService(Context.CONNECTIVITY_SERVICE);//获取手机连网组件
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.isAvailable()) {
			return true;
		}
		return false;
	}
	
}
