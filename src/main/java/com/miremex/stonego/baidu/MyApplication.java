/*
 * Application subclass that starts DKPlatform's application-level setup after the Unicom wrapper's
 * own startup.
 */
package com.miremex.stonego.baidu;

import com.duoku.platform.single.DKPlatform;
import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper{

	@Override
	public void onCreate() {
		super.onCreate();
		DKPlatform.getInstance().invokeBDInitApplication(this);
	}
}
