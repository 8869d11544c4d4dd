/*
 * Callbacks a manager uses to report a request's result or the kind of failure.
 */
package com.evrelin.client.common.controller;

public interface IResultListener {

	void onStart();

	void onSuccess(Object object);

	void onFailure(String data);

	void onServerError(String data);

	void onNetError();

	void onUrlError();

	void onConnectionError();

}
