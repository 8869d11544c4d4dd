/*
 * Posts a parameter map to ShoppingTrolleyManager through ActionController.postDate. The reply
 * goes either to the listener given at construction or to one passed with the call.
 */
package com.evrelin.client.shopping;

import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;

import java.util.Map;

public class ShoppingTrolleyController 
{

	private BaseActivity context;
	private BaseResultListener listener;
	public ShoppingTrolleyController(BaseActivity context, BaseResultListener listener)
	{
		super();
		this.context = context;
		this.listener = listener;
	}
	public void getData(Map<String, String> map)
	{
		ActionController.postDate(context, ShoppingTrolleyManager.class, map, listener);
	}
	public void getData(Map<String, String> map,BaseResultListener listener)
	{
		// The reply goes only to the listener passed in, not to the constructor's listener.
		ActionController.postDate(context, ShoppingTrolleyManager.class, map, listener);
	}
}
