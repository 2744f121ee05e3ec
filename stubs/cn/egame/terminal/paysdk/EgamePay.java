// Stand-in for China Telecom's pay SDK (billing is not rebuilt): each call is logged and a pay is
// answered unpaid on the calling thread: cancelled once init was given the paying context, else
// failed with error -1.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static Context sContext;

	public static void init(Context context) {
		Log.i("EgamePay", "init");
		sContext = context;
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.i("EgamePay", "pay " + params);
		if (context == sContext) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
