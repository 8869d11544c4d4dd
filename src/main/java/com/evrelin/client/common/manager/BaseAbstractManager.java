/*
 * Defines the entry points for managers. execute and upload only forward to executePrivate and
 * uploadPrivate; an implementation of those stores the request data and then calls onExecute.
 * onExecute performs the network call and reports the outcome to the listener.
 */
package com.evrelin.client.common.manager;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.time.FormFile;

import java.util.Map;

public abstract class BaseAbstractManager {
	
	public void execute(BaseActivity baseActivity,Map<String,String> map, IResultListener resultListener)
	{
		executePrivate(baseActivity,map,resultListener);			
	}
	
	public abstract void executePrivate(BaseActivity baseActivity,Map<String,String> map, IResultListener resultListener);
	
	/**
	 * 上传数据方法
	 * @param baseActivity
	 * @param map
	 * @param fileParams
	 * @param resultListener
	 */
	public void upload(BaseActivity baseActivity,Map<String,String> map, FormFile[] fileParams,IResultListener resultListener){
		uploadPrivate(baseActivity,map,fileParams,resultListener);
	}
 
 
	
	/**
	 * 上传方法
	 * @param baseActivity
	 * @param map
	 * @param fileParams
	 * @param resultListener
	 */
	public abstract void uploadPrivate(BaseActivity baseActivity, Map<String, String> map, FormFile[] fileParams, IResultListener resultListener);
	
	/**
	 * Runs the request using the state that the private methods saved, and reports through the
	 * listener.
	 */
	public abstract void onExecute(IResultListener resultListener);
	
	
}
