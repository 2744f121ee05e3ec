/*
 * Bridges a Unity game to several Android billing SDKs. onCreate stores the activity in a static
 * field that every static helper uses, then starts DKPlatform, whose init callback chains login
 * and ad setup. It also initialises the carrier SDK chosen from the SIM's IMSI prefix, requests
 * pending order status, and fills two item-name maps. Unity calls pay or Pay, which pick a channel
 * by carrier or payType and end in one SDK pay call. Each SDK's result returns to Unity through
 * UnitySendMessage to "Main Camera"/"OnPayHandler", with "0" for success and other strings
 * otherwise.
 */
package com.miremex.stonego.baidu;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMGBData;
import com.duoku.platform.single.item.DKCMMMData;
import com.duoku.platform.single.item.GamePropsInfo;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Assigned first thing in onCreate; every static method dereferences it, so none of them may
     * run before onCreate.
     */
    static MainActivity mMainActivity;
	/**
	 * Last value computed by GetOperators; stays -1 until that method is first called.
	 */
	private static int mOperators = -1;
	private static String mPlatform = "baidu";
	/**
	 * Bound to the main looper, so dxPay and ltPay can hand work to the UI thread from whatever
	 * thread Unity calls on.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	static boolean isOpend = false;
	  /**
     * 登陆接口的回调。
     */
    private static IDKSDKCallBack loginlistener;
    
	/**
	 * Reads function_status_code from the SDK's JSON reply. 3010 is treated as success and sends
	 * "0"; 3014 and 3012 send "cancel"; every other code sends "error". If the JSON cannot be
	 * parsed, the exception is only printed and Unity receives no message.
	 */
	static IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {// 充值接口的回调
		public void onResponse(String resultStr) {
			Log.d("GamePropsActivity", resultStr);
			try {
				JSONObject data = new JSONObject(resultStr);
				int statusCode = data.getInt("function_status_code");
				String bd_order_id;
				int money = 0;
				if (statusCode == 3010) {
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "0");
					bd_order_id =(data.has("bd_order_id")) ? data.getString("bd_order_id") : null;
					String bd_order_state = (data.has("bd_order_status")) ? data
							.getString("bd_order_status") : null;
							String bd_order_product_id = (data
									.has("bd_order_product_id")) ? data
									.getString("bd_order_product_id") : null;
									String bd_order_channel_id = (data
											.has("bd_order_pay_channel")) ? data
											.getString("bd_order_pay_channel") : null;
											String bd_price_str = (data.has("bd_order_price")) ? data
													.getString("bd_order_price") : null;
													String bd_price_original = (data
															.has("bd_order_price_original")) ? data
															.getString("bd_order_price_original") : null;
															// Uses the original price when it is present and
															// non-empty, else bd_order_price, times 10; e.g.
															// price "6" with no original gives 60. The "0"
															// message was already sent above, so a parse
															// exception here does not change what Unity sees.
															if(bd_price_original==null || "".equals(bd_price_original)){
																money = Integer.valueOf(bd_price_str)*10;// 获取已充值的人民币金额
															}else{
																money = Integer.valueOf(bd_price_original)*10;
															}
															Toast.makeText(
																	mMainActivity,
																	"道具购买成功!\n" + "金额:" + bd_price_str + "元",
																	Toast.LENGTH_LONG).show();
				} else if (statusCode == 3015) {
					Toast.makeText(mMainActivity, "用户透传数据不合法",
							Toast.LENGTH_LONG).show();
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
				} else if (statusCode == 3014) {
					Toast.makeText(mMainActivity, "玩家关闭支付中心",
							Toast.LENGTH_LONG).show();
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "cancel");
				} else if (statusCode == 3011) {
					bd_order_id = (data.has("bd_order_id")) ? data
							.getString("bd_order_id") : null;
							Toast.makeText(mMainActivity, "购买失败",
									Toast.LENGTH_LONG).show();
							UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
				} else if (statusCode == 3013) {
					Toast.makeText(mMainActivity, "购买出现异常",
							Toast.LENGTH_LONG).show();
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
				} else if (statusCode == 3012) {
					Toast.makeText(mMainActivity, "玩家取消支付",
							Toast.LENGTH_LONG).show();
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "cancel");
				} else {
					Toast.makeText(mMainActivity, "未知情况",
							Toast.LENGTH_LONG).show();
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	  /**
	   * Result listener for the Unicom SDK, registered in SPInit and reused by ltPay.
	   */
	  private static Utils.UnipayPayResultListener offLineListener = new Utils.UnipayPayResultListener() {

		@Override
          public void PayResult(String payCode, int flag, int flag2, String error) {
              // A flag of 1, 2 or 3 decides the outcome by itself and returns early; only other
              // flag values fall through to the flag2 switch.
              switch (flag) {
              case 1:
                  Log.e("success-------PayCode=", payCode);
                  UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "0");
                  return;
              case 2:
            	  UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
                  return;
              case 3:
            	  UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "cancel");
                  return;
              }
              // Fallback on flag2: 21, 23 and 32 report "0" and anything else "error"; e.g. flag 0
              // with flag2 23 sends "0".
              switch (flag2) {
              case 21:
              case 23:
            		  UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "0");
                  break;
              case 32:
            	  UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "0");
                  break;
              default:
            	  UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
                  break;
              }
          }
      };

	String loginNo = "";


	/**
	 * Both maps stay null until onCreate fills them, so getMiProduct and getMiName must not be
	 * called earlier.
	 */
	HashMap<String, String> mPayParams = null;
	HashMap<String, String> mPayParamsName = null;

	
	boolean isLogout = false;

	Timer timer = new Timer();

	/**
	 * When run, pauses the Unity player.
	 */
	TimerTask onPause = new TimerTask() {

		public void run() {
			mUnityPlayer.pause();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: mMainActivity must be set before bdInit and SPInit, because both
		// reach it through static code, and the maps are filled before any pay call can use them.
		super.onCreate(savedInstanceState);
		mMainActivity = this; 
		bdInit();
		SPInit();
		callSupplement();
		setMiProductId();
		setMiProductName();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the Timer's background thread together with the activity.
		timer.cancel();
		super.onDestroy();
	}
	
	private void SPInit(){
		// Only providers 2 and 3 need SDK setup here; provider 1 is billed through DKPlatform,
		// which bdInit starts.
		switch(getProvides()){
		case 2://联通
			Utils.getInstances().initSDK(this, offLineListener);
			break;
		case 3://电信
			EgamePay.init(this);
			break;
		}
	}

	
    /**
     * 调用其它平台接口之前必须初始化本接口
     * */
    public static void bdInit() {

        // The SDK answers asynchronously. Only function_code 5001 triggers login and ad setup; any
        // other code, or unparseable JSON, leaves both unstarted.
        IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {
 
            public void onResponse(String result) {
                Log.d("GameMainActivity", result);
                try {
                    JSONObject data = new JSONObject(result);
                    int retFlag = data.getInt("function_code");
                    if (retFlag == 5001) {
                        Log.e("init", "init");
                        initLogin();
                        initAds();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };// 初始化接口回调

		String accesskey = "000000000000";
		String cuid = "0000000000000000";

		new DKCMMMData(accesskey, cuid);// 短代计费数据
		new DKCMGBData();// 馆标计费数据
		// Starts the SDK in SDK_PAY mode; initcompletelistener fires later, not before this call
		// returns.
		DKPlatform.getInstance().init(mMainActivity, true,
				DKPlatformSettings.SdkMode.SDK_PAY, null, null,
				initcompletelistener);// 启动SDK

    }
    
    public static void initLogin() {
    	// Kept in a static field so the listener outlives this call while the SDK holds on to it.
    	loginlistener = new IDKSDKCallBack() {// 登录接口回调
 
            public void onResponse(String result) {
            	try {
                    JSONObject data = new JSONObject(result);
                    int retFlag = data.getInt("function_code");
                    String login_code_str = data.getString("bd_uid");
                 
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        DKPlatform.getInstance().invokeBDInit(mMainActivity, loginlistener);
    }
    
	/**
	 * 开启流量，调用平台流量接口
	 * */
    public static void initAds(){
    	// isOpend becomes true whenever this callback fires, whatever resultStr contains.
    	DKPlatform.getInstance().bdgameInit(mMainActivity, new IDKSDKCallBack() {
				// 隐式调用baiduInit后，进行回调	 
				public void onResponse(String resultStr) {
                    isOpend = true;
					Log.d("GameMainActivity", "bggameInit success");
				}
    	});
    }
    
    public static void bdPay(final String code, final String price, final String name){ 
    	// The pay center is opened on the UI thread, because Unity may call this from another
    	// thread; its outcome arrives in RechargeCallback.
    	mMainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				GamePropsInfo propsSecond = new GamePropsInfo(code, price,
						 name, "");
				DKPlatform.getInstance().invokePayCenterActivity(
						mMainActivity, propsSecond, null, null, null,
						null, RechargeCallback);
			}
		});
    }
    
	/**
	 * Maps a Unity item name to its product id, e.g. "月卡" gives "20965"; an unknown name gives ""
	 * instead of null.
	 */
	public String getMiProduct(String id) {
		String key = mPayParams.get(id);
		if (null == key) {
			key = "";
		}
		return key;
	}

	public String getMiName(String id) {
		String key = mPayParamsName.get(id);
		if (null == key) {
			key = "";
		}
		return key;
	}

	public void setMiProductId() {

		// The keys must match those in setMiProductName, so that one item name resolves to both an
		// id and a display name.
		mPayParams = new HashMap<String, String>();
		mPayParams.put("月卡", "20965");
		mPayParams.put("6480点钻石", "20966");
		mPayParams.put("3280点钻石", "20967");
		mPayParams.put("1980点钻石", "20968");
		mPayParams.put("980点钻石", "20969");
		mPayParams.put("300点钻石", "20970");
		mPayParams.put("250点钻石", "20971");
		mPayParams.put("150点钻石", "20972");
		mPayParams.put("60点钻石", "20973");
		mPayParams.put("新手装备礼包", "20951");
		mPayParams.put("进阶装备礼包", "20952");
		mPayParams.put("首充礼包", "20953");
		mPayParams.put("伙伴强化新手礼包", "20954");
		mPayParams.put("伙伴强化进阶礼包", "20955");
		mPayParams.put("技能大礼包", "20956");
		mPayParams.put("复活大礼包", "20957");
		mPayParams.put("魔王装备礼包", "20958");
		mPayParams.put("绿色伙伴进阶礼包", "20959");
		mPayParams.put("蓝色伙伴进阶礼包", "20960");
		mPayParams.put("紫色伙伴进阶礼包", "20961");
		mPayParams.put("橙色伙伴进阶礼包", "20962");
		mPayParams.put("史诗装备礼包", "20963");
		mPayParams.put("强化石大礼包", "20964");
		

	}

	public void setMiProductName() {

		mPayParamsName = new HashMap<String, String>();
		mPayParamsName.put("月卡", "月卡");
		mPayParamsName.put("6480点钻石", "6480钻石礼包");
		mPayParamsName.put("3280点钻石", "3280钻石礼包");
		mPayParamsName.put("1980点钻石", "1980钻石礼包");
		mPayParamsName.put("980点钻石", "980钻石礼包");
		mPayParamsName.put("300点钻石", "300钻石礼包");
		mPayParamsName.put("250点钻石", "250钻石礼包");
		mPayParamsName.put("150点钻石", "150钻石礼包");
		mPayParamsName.put("60点钻石", "60钻石礼包");
		mPayParamsName.put("新手装备礼包", "新手装备礼包");
		mPayParamsName.put("进阶装备礼包", "进阶装备礼包");
		mPayParamsName.put("首充礼包", "首充大礼包");
		mPayParamsName.put("伙伴强化新手礼包", "伙伴强化新手礼包");
		mPayParamsName.put("伙伴强化进阶礼包", "伙伴强化进阶礼包");
		mPayParamsName.put("技能大礼包", "技能大礼包");
		mPayParamsName.put("复活大礼包", "复活大礼包");
		mPayParamsName.put("魔王装备礼包", "魔王装备礼包");
		mPayParamsName.put("绿色伙伴进阶礼包", "绿色伙伴进阶礼包");
		mPayParamsName.put("蓝色伙伴进阶礼包", "蓝色伙伴进阶礼包");
		mPayParamsName.put("紫色伙伴进阶礼包", "紫色伙伴进阶礼包");
		mPayParamsName.put("橙色伙伴进阶礼包", "橙色伙伴进阶礼包");
		mPayParamsName.put("史诗装备礼包", "史诗装备礼包");
		mPayParamsName.put("强化石大礼包", "强化石大礼包");

	}

	public static void ydPay(final String args) {
		Log.e("pay", args);
		// resultCode 1 reports "0" unless obj's text is "10", in which case Unity receives no
		// message; any other code reports "error".
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

			public void onResult(int resultCode, String billingIndex, Object obj) {
				Log.e("billingIndex", billingIndex);
				Log.e("resultCode", String.valueOf(resultCode));
				Log.e("Object", obj.toString());
				switch (resultCode) {
				case 1:

					if (!"10".equals(obj.toString())) {
						UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "0");
					}
					break;
				default:
					UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "error");
					break;
				}
			}
		};

		// args is passed as the billing index, so Unity supplies the billing code directly.
		GameInterface.doBilling(mMainActivity, true, true, args, "2013101610121270", payCallback);

	}
	
	public static void dxPay(String toolsAlias){
		// Final so that the posted Runnable can capture it; "priority" is set to "sms".
		final HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", toolsAlias);
		payParams.put("priority", "sms");
		mHandler.post(new Runnable() {
			public void run() {
				Pay(payParams);
			}
		});
	}
	
	private static void Pay(HashMap<String, String> payParams){
		EgamePay.pay(mMainActivity, payParams,
				new EgamePayListener() {

					@Override
					public void paySuccess(Map<String, String> params) {
						UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "0");
					}

					@Override
					public void payFailed(Map<String, String> params,int errorInt) {
						// Unlike the other channels, failure sends the numeric error code as text
						// and cancel sends a fixed Chinese string, so Unity must accept more than
						// "0", "error" and "cancel" here.
						UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "" + errorInt);
					}

					@Override
					public void payCancel(Map<String, String> params) {
						UnityPlayer.UnitySendMessage("Main Camera", "OnPayHandler", "取消购买");
					}

				});
	}
	
	public static void ltPay(final String payCode){
		// Posted to the main looper; the outcome arrives in offLineListener.
		mHandler.post(new Runnable() {
            @Override
            public void run() {
    		    Utils.getInstances().pay(mMainActivity, payCode, offLineListener);
            }
        });	
	}
	
	/**
	 * Reports success to Unity at once; no SDK is contacted.
	 */
	public void Init() {
		UnityPlayer.UnitySendMessage("Main Camera", "OnInitHandler", "0");
	}

	public void Login() {
		UnityPlayer.UnitySendMessage("Main Camera", "OnLoginHandler", "0");
	}

	public String GetSid(){
		// sid = 平台标识 + 手机序列号 + 手机串号，再取MD5

		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String sid;
		String imsi, imei;
		imsi = mTelephonyMgr.getSubscriberId();
		imei = mTelephonyMgr.getDeviceId();
		// String concatenation turns a null IMSI or IMEI into the text "null" instead of failing;
		// the joined string is then hashed.
		sid = mPlatform + imsi + imei;
		return getMd5Low(sid);
	}

	public String GetChannelName() {
		Log.e("GetChannelName", "GetChannelNameSuccess");
		return mPlatform;
	}

	public int IsOnline() {
		// Always 0.
		return 0;
	}

	public int GetOperators() {
		Log.e("getOperators", "getOperators");
		// Maps provider 1, 2 and 3 to 0, 1 and 2. getProvides only returns 1 to 3, so after this
		// switch the value is never -1.
		switch(getProvides()){
		case 1:
			mOperators = 0;
			break;
		case 2:
			mOperators = 1;
			break;
		case 3:
			mOperators = 2;
			break;
		}
		return mOperators;
	}
	/**
	 * Builds lowercase hex two characters per byte: a signed byte is lifted to 0–255 and
	 * zero-padded, e.g. -1 becomes 255 and then "ff", and 10 becomes "0a". A 16-byte digest gives
	 * 32 characters; "" is returned only if MD5 is unavailable. getBytes uses the platform default
	 * charset.
	 */
	public static String getMd5Low(String sSecret) {
		try {
			MessageDigest bmd5 = MessageDigest.getInstance("MD5");
			bmd5.update(sSecret.getBytes());
			StringBuffer buf = new StringBuffer();
			byte b[] = bmd5.digest();
			for (int off = 0; off < b.length; off++) {
				int i = b[off];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public void pay(String code, float price, String name) {
		// Carrier dispatch: providers 3 and 2 pass code straight to their SDKs, and only provider
		// 1 resolves the name through the maps. The float becomes text such as 6.0f → "6.0".
		switch(getProvides()){
		case 3:
			dxPay(code);
			break;
		case 2:
			ltPay(code);
			break;
		case 1:
			bdPay(getMiProduct(name), price + "", getMiName(name));
			break;
		}
	}
	
	public void Pay(int payType, float price, String name, String code) {
		// payType 0 and 1 both go to bdPay, with 1 also logging code; any other value does nothing
		// and sends Unity no reply.
		switch (payType) {
		case 0:
			bdPay(getMiProduct(name), price + "", getMiName(name));
			break;
		case 1:
			Log.e("Pay", "Pay+"+code);			
			bdPay(getMiProduct(name), price + "", getMiName(name));
			break;
		default:
			break;
		}
	}
	
	public static int getProvides() {
		String IMSI = ((TelephonyManager) mMainActivity
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId();
		// A null IMSI and any unmatched prefix both return 2, so the Unicom path is the default.
		if (IMSI == null) {
			return 2;
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
				|| IMSI.startsWith("46007")) {
			// 中国移动
			return 1;
		} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
			// 中国联通
			return 2;
		} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
			return 3;
			// 中国电信
		} else {
			return 2;
			// 不是联通也不是移动也不是电信
		}
	}

	public void Exit() {
		// The exit dialog must start on the UI thread. Only the SDK's exit callback finishes the
		// activity and kills the process, so nothing happens until it responds.
		mMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DKPlatform.getInstance().bdgameExit(mMainActivity,
						new IDKSDKCallBack() {
							@Override
							public void onResponse(String resultStr) {
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
			}
		});
	}
	
	/**
     * 通过订单id主动向服务器请求订单状态。
     */
    private void callSupplement() {

        // On function_code 2010, reads the order id, product id and price. rechargeGold is price ×
        // 10, e.g. "6" gives "60". Other codes are only logged.
        IDKSDKCallBack supplementlistener = new IDKSDKCallBack() {// 补单接口回调
 
            public void onResponse(String result) {
                Log.d("GameMainActivity", result);
                try {
                    JSONObject data = new JSONObject(result);
                    int retFlag = data.getInt("function_code");
                    String rechargeGold = "";
                    if (retFlag == 2010) {
                        String bd_order_id = data.getString("bd_order_id");
                        String propCode = data
                                .getString("bd_order_product_id");
                        String priceStr = data.getString("bd_order_price");
                        rechargeGold = Integer.valueOf(priceStr)*10 + "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };// 补单接口回调

        DKPlatform.getInstance().invokeSupplementDKOrderStatus(this,
                supplementlistener);
    }

}
