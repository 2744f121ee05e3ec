// Stand-in for China Unicom's Application wrapper: a plain Application that logs its start.
package com.unicom.shield;

import android.app.Application;
import android.util.Log;

public class UnicomApplicationWrapper extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Unipay", "UnicomApplicationWrapper.onCreate");
	}
}
