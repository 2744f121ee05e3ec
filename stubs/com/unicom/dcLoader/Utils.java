// Stand-in for China Unicom's pay SDK (billing is not rebuilt): each call is logged and a pay is
// answered unpaid on the calling thread: cancelled (3) once initSDK was given the paying context,
// else failed (2).
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String payCode, int flag, int flag2, String error);
	}

	private static final Utils sInstance = new Utils();
	private Context mContext;

	public static Utils getInstances() {
		return sInstance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		Log.i("Unipay", "initSDK");
		mContext = context;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		Log.i("Unipay", "pay " + payCode);
		boolean ready = context == mContext;
		listener.PayResult(payCode, ready ? 3 : 2, 0, ready ? "cancelled" : "not initialised");
	}
}
