package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's callback of an asynchronous call (sign-in).
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
