// Stand-in for the Baidu single-game SDK (its services are not rebuilt): each call is logged and
// answered on the calling thread; login is a guest, and the pay center always answers unpaid.
package com.duoku.platform.single;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMGBData;
import com.duoku.platform.single.item.DKCMMMData;
import com.duoku.platform.single.item.GamePropsInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DKPlatform {
	private static final String TAG = "DKPlatform";
	private static final DKPlatform sInstance = new DKPlatform();

	public static DKPlatform getInstance() {
		return sInstance;
	}

	public void invokeBDInitApplication(Application application) {
		Log.i(TAG, "invokeBDInitApplication " + application.getPackageName());
	}

	public void init(Activity activity, boolean landscape, DKPlatformSettings.SdkMode mode,
			DKCMMMData mmData, DKCMGBData gbData, IDKSDKCallBack callback) {
		Log.i(TAG, "init " + mode);
		answer(callback, "function_code", 5001);
	}

	public void invokeBDInit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "invokeBDInit");
		answer(callback, "function_code", 0, "bd_uid", "guest");
	}

	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgameInit");
		answer(callback, "function_code", 0);
	}

	/**
	 * Answers at once with status 3011 and shows nothing, whereas the SDK opens its pay screen and
	 * answers when the player is done.
	 */
	public void invokePayCenterActivity(Activity activity, GamePropsInfo props, Object a, Object b,
			Object c, Object d, IDKSDKCallBack callback) {
		Log.i(TAG, "invokePayCenterActivity id=" + props.id + " price=" + props.price + " name=" + props.title);
		answer(callback, "function_status_code", 3011, "bd_order_id", "" + System.currentTimeMillis(),
				"bd_order_product_id", props.id);
	}

	public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "bdgameExit");
		answer(callback, "function_code", 0);
	}

	public void invokeSupplementDKOrderStatus(Activity activity, IDKSDKCallBack callback) {
		Log.i(TAG, "invokeSupplementDKOrderStatus");
		answer(callback, "function_code", 0);
	}

	private static void answer(IDKSDKCallBack callback, Object... pairs) {
		Map<String, Object> data = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			data.put((String) pairs[i], pairs[i + 1]);
		}
		callback.onResponse(new JSONObject(data).toString());
	}
}
