// Stand-in for the Baidu single-game SDK's callback: each answer is a JSON string.
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String result);
}
