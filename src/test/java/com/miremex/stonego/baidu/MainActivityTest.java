/*
 * Drives MainActivity under Robolectric, where the Unity, Baidu and carrier SDK classes only log
 * under their own tags, so each check reads those logs, toasts and Unity messages. start sets the
 * SIM on the shadow TelephonyManager before setup so it is in place before any lifecycle call;
 * unity idles the main looper first so posted answers are in. Logs pile up within a test, so later
 * asserts also see earlier entries, and each list assert covers every answer so far.
 */
package com.miremex.stonego.baidu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every simulated SIM gets this IMEI; the expected sid in sidIsMd5OfPlatformImsiAndImei is
	 * hashed from it.
	 */
	private static final String IMEI = "860000000000001";

	/** Starts the game screen as Android does, with a SIM of this IMSI (null: none). */
	private static MainActivity start(String imsi) {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		sim(controller.get(), imsi);
		return controller.setup().get();
	}

	/**
	 * Also used on a running activity to swap the SIM between calls; a null IMSI leaves no
	 * subscriber.
	 */
	private static void sim(MainActivity activity, String imsi) {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId(imsi);
		shadowOf(telephony).setDeviceId(IMEI);
	}

	/** What Unity's "Main Camera" got, once posted work has run. */
	private static List<String> unity() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (String message : logs("Unity")) {
			// The Unity stub logs object, method and message joined by spaces, so "Main Camera
			// OnPayHandler 0" is kept as "OnPayHandler 0".
			if (message.startsWith("Main Camera ")) {
				messages.add(message.substring("Main Camera ".length()));
			}
		}
		return messages;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void appStartRunsUnicomWrapperThenBaidu() {
		// The application exists before the test body runs, so its start logs are already there
		// and each lists exactly one entry.
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(asList("UnicomApplicationWrapper.onCreate"), logs("Unipay"));
		assertEquals(asList("invokeBDInitApplication com.miremex.stonego.baidu"), logs("DKPlatform"));
	}

	@Test
	public void gameScreenStartShowsUnityAndSetsUpSdks() {
		// The static flag can still be true from an earlier start, so it is cleared to prove this
		// start sets it.
		MainActivity.isOpend = false;
		MainActivity activity = start("460010000000001");
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(MainActivity.isOpend);
		assertTrue(logs("DKPlatform").containsAll(asList("invokeBDInit", "bdgameInit", "invokeSupplementDKOrderStatus")));
		assertTrue(logs("Unipay").contains("initSDK"));
	}

	@Test
	public void initAndLoginAnswerUnity() {
		MainActivity activity = start(null);
		activity.Init();
		activity.Login();
		assertEquals(asList("OnInitHandler 0", "OnLoginHandler 0"), unity());
	}

	@Test
	public void sidIsMd5OfPlatformImsiAndImei() throws Exception {
		String imsi = "460001234567890";
		// Expected: MD5 of "baidu" + IMSI + IMEI as 32 lowercase hex digits; %032x on the positive
		// BigInteger keeps leading zeros.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(("baidu" + imsi + IMEI).getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, md5)), start(imsi).GetSid());
	}

	@Test
	public void channelIsBaiduAndOffline() {
		MainActivity activity = start(null);
		assertEquals("baidu", activity.GetChannelName());
		assertEquals(0, activity.IsOnline());
	}

	@Test
	public void operatorsFollowImsiPrefix() {
		MainActivity activity = start(null);
		assertEquals(1, activity.GetOperators());
		String[] prefixes = { "46000", "46002", "46007", "46001", "46006", "46003", "46005", "31026" };
		// Matched by index: 46000, 46002 and 46007 give 0; 46001, 46006 and 31026 give 1; 46003
		// and 46005 give 2.
		int[] operators = { 0, 0, 0, 1, 1, 2, 2, 1 };
		for (int i = 0; i < prefixes.length; i++) {
			sim(activity, prefixes[i] + "0000000001");
			assertEquals(prefixes[i], operators[i], activity.GetOperators());
		}
	}

	@Test
	public void payGoesToTheSimsCarrier() {
		start("460030000000001").pay("TOOL1", 6f, "月卡");
		assertEquals(asList("OnPayHandler 取消购买"), unity());
		// Entry 1 is taken as this pay, after one EgamePay entry logged during start, and must
		// carry the alias.
		assertTrue(logs("EgamePay").get(1).contains("toolsAlias=TOOL1"));

		start("460010000000001").pay("001", 6f, "月卡");
		assertEquals(asList("OnPayHandler 取消购买", "OnPayHandler cancel"), unity());
		assertTrue(logs("Unipay").contains("pay 001"));

		MainActivity mobile = start("460000000000001");
		mobile.pay("001", 6f, "首充礼包");
		mobile.pay("001", 6f, "unknown");
		List<String> paid = logs("DKPlatform");
		// The last two pay-center entries are these pays: the known name goes out as id 20953 with
		// a longer name, the unknown one with empty id and name.
		assertEquals("invokePayCenterActivity id=20953 price=6.0 name=首充大礼包", paid.get(paid.size() - 2));
		assertEquals("invokePayCenterActivity id= price=6.0 name=", paid.get(paid.size() - 1));
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payTypesZeroAndOneGoToBaidu() {
		MainActivity activity = start(null);
		activity.Pay(0, 30f, "月卡", "c0");
		activity.Pay(1, 30f, "月卡", "c1");
		activity.Pay(2, 30f, "月卡", "c2");
		int calls = 0;
		for (String message : logs("DKPlatform")) {
			// Only this exact entry counts, so if the type 2 pay also reached the pay center the
			// count would become 3.
			if (message.equals("invokePayCenterActivity id=20965 price=30.0 name=月卡")) {
				calls++;
			}
		}
		assertEquals(2, calls);
	}

	@Test
	public void rechargeCallbackHandlesPayCenterAnswers() {
		start(null);
		// Answers are fed in directly: 3010 with bd_order_price "6" gives 0 and a toast with that
		// price, 3012 gives cancel, and any other code, here 1, gives error.
		MainActivity.RechargeCallback.onResponse(
				"{\"function_status_code\":3010,\"bd_order_id\":\"7\",\"bd_order_price\":\"6\"}");
		assertEquals(asList("OnPayHandler 0"), unity());
		assertEquals("道具购买成功!\n金额:6元", ShadowToast.getTextOfLatestToast());
		MainActivity.RechargeCallback.onResponse("{\"function_status_code\":3012}");
		assertEquals("玩家取消支付", ShadowToast.getTextOfLatestToast());
		MainActivity.RechargeCallback.onResponse("{\"function_status_code\":1}");
		assertEquals("未知情况", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("OnPayHandler 0", "OnPayHandler cancel", "OnPayHandler error"), unity());
	}

	@Test
	public void chinaMobileUnpaidSendsError() {
		start("460000000000001");
		MainActivity.ydPay("001");
		// The billing carries the pay code and this fixed second value; the stub answers 2, which
		// reaches Unity as error.
		assertTrue(logs("GameInterface").contains("doBilling 001 2013101610121270"));
		assertEquals(asList("OnPayHandler error"), unity());
	}

	@Test
	public void carrierPayWithoutItsInitFails() {
		start("460000000000001");
		// With a 46000 SIM neither SDK is expected to hold this activity from an init, so both
		// stubs fail: EgamePay's -1 reaches Unity as is, Unipay's flag 2 as error.
		MainActivity.dxPay("TOOL1");
		MainActivity.ltPay("001");
		assertEquals(asList("OnPayHandler -1", "OnPayHandler error"), unity());
	}

	@Test
	public void exitFinishesAndKillsTheProcess() {
		MainActivity activity = start(null);
		activity.Exit();
		assertTrue(activity.isFinishing());
		// ShadowProcess only records the kill, so the test process keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
