// Stand-in for China Mobile's game billing SDK (billing is not rebuilt): each billing is logged
// and answered unpaid (result 2, failed) on the calling thread.
package cn.cmgame.billing.api;

import android.content.Context;
import android.util.Log;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i("GameInterface", "doBilling " + billingIndex + " " + cpParam);
		callback.onResult(2, billingIndex, "unpaid");
	}
}
