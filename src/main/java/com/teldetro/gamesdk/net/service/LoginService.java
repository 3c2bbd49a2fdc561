/*
 * Builds signed requests for one passport endpoint and sends each one as a POST through the
 * inherited callHttpRequestAndResponse. The requests cover logout, registration, login, history
 * lookup, phone codes, password recovery, password change and binding. Every request carries a
 * sign, which is an MD5 over a key template plus the millisecond time, together with that same
 * time value. Synchronous methods block the caller and return a parsed model or an integer code.
 * Three Handler-based methods run the call on a new thread and post a Message whose what field is
 * a success code or -10000. Most methods read static fields of NofBaseInfo, such as the context,
 * app id, channel and OAID, so those fields must be filled before these methods are called.
 */
package com.teldetro.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.PhoneBaseInfoHelper;
import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.http.NofHttpParams;
import com.teldetro.gamesdk.net.model.CommenHttpResult;
import com.teldetro.gamesdk.net.model.EncryptType;
import com.teldetro.gamesdk.net.model.HistoryLoginResult;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.RegisterModel;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.net.HttpUtility;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.net.utilss.MD5;
import com.teldetro.gamesdk.net.utilss.StringHelper;
import com.teldetro.gamesdk.net.utilss.json.JsonUtility;
import com.teldetro.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.SignaturesMsg;

import java.util.HashMap;
import java.util.List;

/**
 * Every public method builds its own time, sign and parameter string on each call and keeps no
 * fields, so the methods can be called in any order. The phone and password flows take a phpsessid
 * from the caller instead of storing one between steps.
 */
public class LoginService extends BaseService {

	public int logout(String appid) throws Exception {
		// The same time value goes into the sign and into the time parameter, so the server can
		// rebuild the hash. Reading the clock twice could make the two differ.
		long time = System.currentTimeMillis();

		// String.format puts appid in place of %s, and the decimal time is appended after the
		// closing key part. For appid 5 and time 1000, the hashed text is the template with 5 in
		// the middle, followed by 1000.
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);

		// The parameters are joined by hand with no encoding, so appid and gOAID must not contain
		// & or = characters.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=unlogin&&appid=" + appid+"&os=android"+"&oaid="+NofBaseInfo.gOAID;

		HttpCallResult result = this
				.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8" ,
						urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);
		// CommenHttpResult is parsed only after transformsException has seen the raw result. Any
		// exception from either step reaches the caller through the throws clause.
		CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// The server's ret value is returned as is. No success value is checked here.
		return cmr.getRet();
	}

	public RegisterModel register(String uname, String pwd,
			HashMap<String, String> hashmap) throws Exception {

		long time = System.currentTimeMillis();
		// The appid that is signed comes from the hashmap, while game_id below comes from
		// NofBaseInfo.gAppId. Both must name the same game if the server compares them.
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B",
				hashmap.get("appid"))
				+ time);

		// NofHttpParams collects key/value pairs and turns them into the body with getParamString.
		// This keeps the long device field list readable, unlike the hand-joined strings used
		// elsewhere.
		NofHttpParams ps= new NofHttpParams();
		ps.put("sign",sign );
		ps.put("time",time+"" );
		ps.put("do","reg" );
		ps.put("uname",uname );
		ps.put("pwd",pwd );
		// The caller's hashmap supplies the channel fields agent_id, placeid, cplaceid, adid and
		// server_id. A missing key yields null from HashMap.get.
		ps.put("agent_id",hashmap.get("agent_id") );
		ps.put("placeid",hashmap.get("placeid") );
		ps.put("cplaceid",hashmap.get("cplaceid") );
		ps.put("adid",hashmap.get("adid") );
		ps.put("appid",hashmap.get("appid") );
		ps.put("server_id",hashmap.get("server_id") );
		ps.put("uuid",encryptUDID() );
		ps.put("reg_type", "1");
		ps.put("user_name",uname);
		ps.put("reg_time",time+"" );
		ps.put("game_id", NofBaseInfo.gAppId);
		// site_id comes from the NofConnectSDK singleton, not from the hashmap, unlike the other
		// channel fields.
		ps.put("site_id", NofConnectSDK.getInstance().getSiteId());
		ps.put("reg_type", "3");
		ps.put("os","android");
		// From here the request carries a device profile: identifiers, hardware, memory and disk
		// figures, network type, local IP, app signature hashes and version data, all read from
		// gContext.
		ps.put("imei",PhoneBaseInfoHelper.getIMEI(NofBaseInfo.gContext));
		ps.put("model", android.os.Build.MODEL);
		ps.put("device_brand", android.os.Build.BRAND);
		ps.put("system_version", "Android "
				+ android.os.Build.VERSION.RELEASE);
		ps.put("mnos", CommonFunctionUtils.getNetWorkType(NofBaseInfo.gContext)+"");
		ps.put("local_ip", CommonFunctionUtils
				.getStringIPAdress(NofBaseInfo.gContext));
		ps.put("sdk_version_code", NofSDK.getInstance().getSDKVersionCode()+"");
		ps.put("app_version_code", CommonFunctionUtils
				.getAppVersionCode(NofBaseInfo.gContext)+"");
		ps.put("mtype", NofBaseInfo.gChannelId);
		ps.put("oaid",NofBaseInfo.gOAID);
		ps.put("android_id", PhoneBaseInfoHelper.getAndroidId(NofBaseInfo.gContext));
		String mac = Util.getMacAddress(NofBaseInfo.gContext);
		ps.put("mac",mac);
		ps.put("packageName", NofBaseInfo.gContext.getPackageName());
		String signatureMD5 = SignaturesMsg.signatureMD5(NofBaseInfo.gContext);
		ps.put("signatureMD5", signatureMD5);
		String signatureSHA1 = SignaturesMsg.signatureSHA1(NofBaseInfo.gContext);
		ps.put("signatureSHA1", signatureSHA1);
		String signatureSHA256 = SignaturesMsg.signatureSHA256(NofBaseInfo.gContext);
		ps.put("signatureSHA256", signatureSHA256);
		String version = CommonFunctionUtils.getVersion(NofBaseInfo.gContext);
		ps.put("appVersion", version);
		ps.put("sdk_version_name", NofSDK.getInstance().getSDKVersionName());
		// MemTotal and MemAvailable are passed as the names of the figures that getPhoneDiskSize
		// returns.
		ps.put("memory", PhoneBaseInfoHelper.getPhoneDiskSize("MemTotal")+"");
		ps.put("remain_memory", PhoneBaseInfoHelper.getPhoneDiskSize("MemAvailable")+"");
		ps.put("cpu_name", PhoneBaseInfoHelper.getCpuModel());
		ps.put("cpu_count", PhoneBaseInfoHelper.getNumCores()+"");
		ps.put("cpu_max_frequency", PhoneBaseInfoHelper.getCPUMaxFreqKHz());
		ps.put("disk_size", PhoneBaseInfoHelper.getAllDiskSize()+"");
		ps.put("remain_disk_size", PhoneBaseInfoHelper.getFreeDiskSize()+"");
		ps.put("resolution", PhoneBaseInfoHelper.getResolution(NofBaseInfo.gContext));

		// The body is built only after every put, so a field added below this line would not be
		// sent.
		String urlParams = ps.getParamString();
		HttpCallResult result = this
				.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8" ,
						urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);
		// The raw response body is written to the log under the nof tag.
		Log.i("nof","result.result : "+result.result);

		transformsException(result);

		// The response JSON is mapped onto RegisterModel by reflection. A body that does not match
		// the model's shape is left to JsonUtility to handle.
		return (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class),
				result.result);
	}

	public LoginReturn login(String uname, String pwd, EncryptType type,
			String appid) throws Exception {

		long time = System.currentTimeMillis();

		// The sign is made the same way as in the other methods: the key template with appid in
		// the middle, then the time, hashed by MD5.
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);

		int pwdType;

		// 是否已经加密
		if (pwd.length() == 32) {
			// 已经加密

			pwdType = 2;
		} else {
			// Any length other than exactly 32 is sent as type 1. For example, "abc123" has length
			// 6, so type is 1, while a 32-character hex MD5 digest gives type 2.
			pwdType = 1;
		}

		// login sends the same device profile as register, but agent_id comes from NofConnectSDK
		// instead of a caller map, and login_time replaces reg_time.
		NofHttpParams ps = new NofHttpParams();
		ps.put("sign", sign);
		ps.put("time", time + "");
		ps.put("do", "login");
		ps.put("uname", uname);
		ps.put("pwd", pwd);
		ps.put("type", pwdType + "");
		ps.put("appid", appid);
		ps.put("uuid", encryptUDID());
		ps.put("game_id", NofBaseInfo.gAppId);
		ps.put("login_time", time+"");
		ps.put("agent_id", NofConnectSDK.getInstance().getAgentId());
		ps.put("site_id", NofConnectSDK.getInstance().getSiteId());
		ps.put("os", "android");
		ps.put("imei", PhoneBaseInfoHelper.getIMEI(NofBaseInfo.gContext));
		ps.put("model", android.os.Build.MODEL);
		ps.put("device_brand", android.os.Build.BRAND);
		ps.put("system_version", "Android "
				+ android.os.Build.VERSION.RELEASE);
		ps.put("mnos", CommonFunctionUtils.getNetWorkType(NofBaseInfo.gContext)+"");
		ps.put("local_ip", CommonFunctionUtils
				.getStringIPAdress(NofBaseInfo.gContext));
		ps.put("sdk_version_code", NofSDK.getInstance().getSDKVersionCode()+"");
		ps.put("app_version_code", CommonFunctionUtils
				.getAppVersionCode(NofBaseInfo.gContext)+"");
		ps.put("mtype", NofBaseInfo.gChannelId);
		ps.put("oaid", NofBaseInfo.gOAID);
		ps.put("android_id", PhoneBaseInfoHelper.getAndroidId(NofBaseInfo.gContext));
		ps.put("mac",  Util.getMacAddress(NofBaseInfo.gContext));
		ps.put("packageName", NofBaseInfo.gContext.getPackageName());
		ps.put("signatureMD5", SignaturesMsg.signatureMD5(NofBaseInfo.gContext));
		ps.put("signatureSHA1", SignaturesMsg.signatureSHA1(NofBaseInfo.gContext));
		ps.put("signatureSHA256", SignaturesMsg.signatureSHA256(NofBaseInfo.gContext));
		ps.put("appVersion", CommonFunctionUtils.getVersion(NofBaseInfo.gContext));
		ps.put("sdk_version_name", NofSDK.getInstance().getSDKVersionName());
		ps.put("memory", PhoneBaseInfoHelper.getPhoneDiskSize("MemTotal")+"");
		ps.put("remain_memory", PhoneBaseInfoHelper.getPhoneDiskSize("MemAvailable")+"");
		ps.put("cpu_name", PhoneBaseInfoHelper.getCpuModel());
		ps.put("cpu_count", PhoneBaseInfoHelper.getNumCores()+"");
		ps.put("cpu_max_frequency", PhoneBaseInfoHelper.getCPUMaxFreqKHz());
		ps.put("disk_size", PhoneBaseInfoHelper.getAllDiskSize()+"");
		ps.put("remain_disk_size", PhoneBaseInfoHelper.getFreeDiskSize()+"");
		ps.put("resolution", PhoneBaseInfoHelper.getResolution(NofBaseInfo.gContext));

		// The parameter string is built once and sent as the POST body to the shared passport
		// endpoint.
		String urlParams = ps.getParamString();

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);
		transformsException(result);

		// A LoginReturn is built from the response. It is returned directly, with no check of its
		// status fields here.
		return (LoginReturn) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class),
				result.result);
	}

	public List<LoginInfo> getHistoryAccount(String appid,
			HashMap<String, String> gameInfo, String mtype) throws Exception {

		// The UDID is read from the ApplicationContext singleton, not from NofBaseInfo. It is
		// checked before any sign or network work is done.
		String udid = ApplicationContext.shareContext().UDID;

		// A blank UDID ends the call with IllegalArgumentException, so no request is sent without
		// a device id.
		if (StringHelper.isBlank(udid)) {
			throw new IllegalArgumentException(
					"设备id不能为空");
		}

		String urlParams = null;

		long time = System.currentTimeMillis();

		// appid must not be null, because equals is called on it just below.
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		
		// appid为17时用autogetuuid
				if (appid.equals("17")) {
					// The autogetuuid request adds the channel fields from gameInfo and a fixed
					// reg_type=1. A missing key is concatenated as the text "null".
					urlParams = "sign="+sign
							+"&time="+time
							+"&do=autogetuuid&os="+"android"+"&agent_id="+gameInfo.get("agent_id")
							+"&placeid="+gameInfo.get("placeid")
							+"&cplaceid="+ gameInfo.get("cplaceid")
							+"&adid="+gameInfo.get("adid")
							+"&server_id="+gameInfo.get("server_id")
							+"&reg_type=1&uuid="+encryptUDID()
							+"&appid=" + appid + "&mtype=" + mtype;
				}else {
					// Every other appid uses getuuid, which sends only the sign, time, os, uuid,
					// appid and mtype.
					urlParams = "sign=" + sign + "&time=" + time
							+"&do=getuuid&os="+"android"+"&uuid="+encryptUDID() + "&appid=" + appid + "&mtype=" + mtype;

				}

         HttpCallResult result = this
				 .callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8" , urlParams,
						HttpUtility.HttpMethod.POST);

		transformsException(result);

		// A null body, or a body shorter than 10 characters, is treated as no history, so the
		// method returns null instead of parsing. For example, "{}" has length 2 and gives null.
		// Callers must handle both a null result and an empty list.
		if (result.result != null && result.result.length() >= 10) {
			HistoryLoginResult historyresult = (HistoryLoginResult) JsonUtility
					.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class),
							result.result);
			// Only the data list of HistoryLoginResult reaches the caller, and its other fields
			// are dropped.
			return historyresult.getData();
		}

		return null;
	}

	public int uploadGameInfo(String uname, String appid, String server_id)
			throws Exception {
		// 用户登录游戏后上报给后台记录
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		// encodeParam is applied to uname only. appid and server_id are joined raw.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=loginlog&uname=" + encodeParam(uname) + "&appid=" + appid
				+ "&server_id=" + server_id + "&os="+"android"+"&oaid="+NofBaseInfo.gOAID;

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8" , urlParams,
				HttpUtility.HttpMethod.POST);

		transformsException(result);

		CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// A ret of 1 returns 1. Any other ret returns the error field instead, so the caller gets
		// a single int that is either success or the server's error value.
		if (cmr.getRet() == 1) {
			return cmr.getRet();
		} else {
			return cmr.getError();
		}
	}

	/**
	 * 获取手机注册验证码
	 * 
	 * @param appid
	 *            游戏ID
	 * @param phone
	 *            手机号码
	 * @throws Exception
	 */
	public CommenHttpResult getRegisterVerificationCode(String appid,
			String phone) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		// phone is joined without encoding. The uuid comes from encryptUDID, as it does in the
		// other device-bound requests.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=get_reg_phone_code&os="+"android"+"&phone=" + phone + "&appid=" + appid + "&uuid="
				+ encryptUDID()+"&oaid="+NofBaseInfo.gOAID;

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);

		CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// The server's msg field is logged. If getMsg returns null, Log.i may throw.
		Log.i("tanwanregister", cmr.getMsg());

		// The whole CommenHttpResult is returned so the caller can read ret, error and msg itself.
		return cmr;
	}

	public RegisterModel registerByPhone(String appid, String phpsessid,
			String pwd, String code) throws Exception {

		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		// Only pwd goes through encodeParam here. The code and phpsessid values are sent as given,
		// and phpsessid ties this request to the session in which the code was issued.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=reg_phone&os="+"android"+"&uuid=" + encryptUDID() + "&pwd="
				+ encodeParam(pwd) + "&code=" + code + "&phpsessid=" + phpsessid + "&appid="
				+ appid+"&oaid="+NofBaseInfo.gOAID;

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);

		// registerByPhone returns the same RegisterModel type as username registration, so callers
		// can handle both results the same way.
		return (RegisterModel) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class),
				result.result);
	}

	/**
	 * 绑定手机
	 * 
	 * @param appid
	 *            游戏ID
	 * @param code
	 *            验证码
	 * @param phpsessid
	 *            会话id
	 */
	public int bindPhone(String appid, String code, String phpsessid)
			throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		// Binding relies on the phpsessid session from earlier steps. No user name or phone number
		// is sent here.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=bind_phone&os="+"android"+"&code=" + code + "&appid=" + appid
				+ "&phpsessid=" + phpsessid+"&oaid="+NofBaseInfo.gOAID;

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);

		CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// As in the other int-returning methods, 1 means success and anything else is the server's
		// error field.
		if (cmr.getRet() == 1) {
			return cmr.getRet();
		} else {
			return cmr.getError();
		}
	}

	public int bindPhoneCode(String uname, String appid, String phone,
			String phpsessid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=bind_phone_code&os="+"android"+"&uname=" + encodeParam(uname) + "&phone=" + phone
				+ "&appid=" + appid + "&phpsessid=" + phpsessid+"&oaid="+NofBaseInfo.gOAID;

		// The full parameter string, including the sign, is written to the log.
		Log.i("nof", "parameter.parameter : " + urlParams);

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);

		Log.i("nof", "result.result : " + result.result);

		// The body is parsed straight into CommenHttpResult after it is logged.
		CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// The result is 1 on success, or the error field otherwise.
		if (cmr.getRet() == 1) {
			return cmr.getRet();
		} else {
			return cmr.getError();
		}
	}

	public CommenHttpResult findPasswordCode(String uname, String phone,
			String appid) throws Exception {
		long time = System.currentTimeMillis();

		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=getpwd_mobile_code&uname=" + encodeParam(uname) + "&phone=" + phone
				+ "&appid=" + appid+"&os="+"android"+"&oaid="+NofBaseInfo.gOAID;

		// The parameter string and the result's toString output are logged under tag 915 for this
		// password-code request.
		Log.i("915", "findPasswordCode parameter = " + urlParams);

		HttpCallResult result  = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8", urlParams,
				HttpUtility.HttpMethod.POST);

		Log.i("915", "findPasswordCode result = " + result.toString());

		transformsException(result);

		// The parsed result is returned whole so the caller can read both the status and the
		// message.
		return (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result);
	}

	/**
	 * 获取手机登录验证码
	 * 
	 * @param phone
	 *            手机号码
	 * @param handler
	 *            发送命令后回调结果
	 */
	public void getLoginVerificationCode(String phone, final Handler handler) {
		// The app id comes from NofBaseInfo.gAppId at call time, not from a parameter. The sign
		// and body are built on the calling thread before the worker thread starts.
		String appid = NofBaseInfo.gAppId;
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		final String parameter = "sign=" + sign + "&time=" + time
				+ "&do=get_login_phone_code&os="+"android"+"&phone=" + phone + "&appid=" + appid+"&oaid="+NofBaseInfo.gOAID;
		
		Log.i("nof", "getPhoneVerificationCode() parameter : " + parameter);

		// The network call runs on a new thread, and the result reaches the caller only through
		// handler. The method returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The Message is obtained from handler, so it is delivered to that handler's
				// thread.
				Message msg = handler.obtainMessage();
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php" ,
						"utf8" , parameter, HttpUtility.HttpMethod.POST);
				Log.i("nof", "result.result : " + result.result);
				try {
					// transformsException or the JSON parse can throw. Either case goes to the
					// catch, which sets what to -10000.
					transformsException(result);
					CommenHttpResult cmr = (CommenHttpResult) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
					msg.obj = cmr;
					// 10029 tells the handler that msg.obj holds the CommenHttpResult for this
					// code request.
					msg.what = 10029;
				} catch (Exception e) {
					
					((Activity)NofBaseInfo.gContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							ToastUtils.toastShow(NofBaseInfo.gContext,"发送验证码失败，请检查网络");
						}
					});
					msg.what = -10000;
					e.printStackTrace();
				} finally {
					// sendMessage is in finally, so the handler receives exactly one message
					// whether the call succeeded or failed.
					handler.sendMessage(msg);
				}

			}
		}).start();

	}

	/**
	 * 手机号验证码登录
	 * 
	 * @param code
	 *            验证码
	 * @param handler
	 *            登录后回调结果
	 */
	public void phoneLogin(String code, String sessionid, String agentid,
			String siteid, final Handler handler) {
		// The Message is obtained on the calling thread and captured by the worker, so it must be
		// created before start is called.
		final Message msg = handler.obtainMessage();
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// NofLoginControl is initialised on the worker thread before the request. Any
					// exception it throws also ends in what = -10000.
					NofLoginControl.getInstance().init(NofBaseInfo.gContext);

					String appid = NofBaseInfo.gAppId;
					long time = System.currentTimeMillis();
					// The time and sign are taken on the worker thread, so they reflect the moment
					// the request is made, not the moment of the call.
					String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid)
							+ time);

					NofHttpParams ps = new NofHttpParams();
					ps.put("sign", sign);
					ps.put("time", time + "");
					ps.put("do", "check_login_phone_code");
					ps.put("code", code);
					ps.put("appid", appid);
					ps.put("phpsessid", sessionid);
					// agent_id is put twice, here from the caller's argument and again below from
					// NofConnectSDK. The caller's siteid is sent as placeid, while site_id also
					// comes from NofConnectSDK.
					ps.put("agent_id", agentid);
					ps.put("placeid", siteid);
					ps.put("uuid", encryptUDID());

					ps.put("game_id", NofBaseInfo.gAppId);
					ps.put("login_time", time+"");
					ps.put("agent_id", NofConnectSDK.getInstance().getAgentId());
					ps.put("site_id", NofConnectSDK.getInstance().getSiteId());
					ps.put("os", "android");
					ps.put("imei", PhoneBaseInfoHelper.getIMEI(NofBaseInfo.gContext));
					ps.put("model", android.os.Build.MODEL);
					ps.put("device_brand", android.os.Build.BRAND);
					ps.put("system_version", "Android "
							+ android.os.Build.VERSION.RELEASE);
					ps.put("mnos", CommonFunctionUtils.getNetWorkType(NofBaseInfo.gContext)+"");
					ps.put("local_ip", CommonFunctionUtils
							.getStringIPAdress(NofBaseInfo.gContext));
					ps.put("sdk_version_code", NofSDK.getInstance().getSDKVersionCode()+"");
					ps.put("app_version_code", CommonFunctionUtils
							.getAppVersionCode(NofBaseInfo.gContext)+"");
					ps.put("mtype", NofBaseInfo.gChannelId);
					ps.put("oaid", NofBaseInfo.gOAID);
					ps.put("android_id", PhoneBaseInfoHelper.getAndroidId(NofBaseInfo.gContext));
					ps.put("mac",  Util.getMacAddress(NofBaseInfo.gContext));
					ps.put("packageName", NofBaseInfo.gContext.getPackageName());
					ps.put("signatureMD5", SignaturesMsg.signatureMD5(NofBaseInfo.gContext));
					ps.put("signatureSHA1", SignaturesMsg.signatureSHA1(NofBaseInfo.gContext));
					ps.put("signatureSHA256", SignaturesMsg.signatureSHA256(NofBaseInfo.gContext));
					ps.put("appVersion", CommonFunctionUtils.getVersion(NofBaseInfo.gContext));
					ps.put("sdk_version_name", NofSDK.getInstance().getSDKVersionName());
					ps.put("memory", PhoneBaseInfoHelper.getPhoneDiskSize("MemTotal")+"");
					ps.put("remain_memory", PhoneBaseInfoHelper.getPhoneDiskSize("MemAvailable")+"");
					ps.put("cpu_name", PhoneBaseInfoHelper.getCpuModel());
					ps.put("cpu_count", PhoneBaseInfoHelper.getNumCores()+"");
					ps.put("cpu_max_frequency", PhoneBaseInfoHelper.getCPUMaxFreqKHz());
					ps.put("disk_size", PhoneBaseInfoHelper.getAllDiskSize()+"");
					ps.put("remain_disk_size", PhoneBaseInfoHelper.getFreeDiskSize()+"");
					ps.put("resolution", PhoneBaseInfoHelper.getResolution(NofBaseInfo.gContext));

					// The body holds the code check, the phpsessid session and the same device
					// profile that login sends.
					String urlParams = ps.getParamString();
					Log.i("nof","phoneloginparams : "+urlParams);
					HttpCallResult result = callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8", urlParams,
							HttpUtility.HttpMethod.POST);
					Log.i("nof","phoneLogin result : "+result.toString());
					transformsException(result);
					LoginReturn lr = (LoginReturn) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(LoginReturn.class), result.result);

					// On success, obj holds the LoginReturn and what is 10030.
					msg.obj = lr;
					msg.what = 10030;

				} catch (Exception e) {
					e.printStackTrace();
					// Every failure is reported as -10000 with obj unset, so the handler cannot
					// tell network errors from parse errors.
					msg.what = -10000;
				} finally {
					// finally makes sure the handler always receives the message, even after an
					// exception.
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * 发送信息充当注册信息
	 * 
	 * @param msg
	 * @param handler
	 */
	public void sendMsgToLogin(String msg, String agentid, String siteid,
			final Handler handler) {
		// The time, app id and sign are taken on the calling thread and captured by the worker.
		// Java requires these locals to be effectively final for the anonymous Runnable to use
		// them.
		long time = System.currentTimeMillis();
		String appid = NofBaseInfo.gAppId;
		String sign = MD5
				.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		// This Message is obtained from handler before the thread starts and is filled in by the
		// worker.
		final Message message = handler.obtainMessage();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					// NofLoginControl is initialised before the parameter string is built, because
					// building it calls encryptUDID.
					NofLoginControl.getInstance().init(NofBaseInfo.gContext);
					// The caller's msg text is joined raw as the msg parameter, and siteid is sent
					// as placeid.
					String parameter = "sign=" + sign + "&time=" + time
							+ "&do=reg_msg&os="+"android"+"&appid=" + appid + "&msg=" + msg
							+ "&agent_id=" + agentid + "&placeid=" + siteid
							+ "&uuid=" + encryptUDID()+"&oaid="+NofBaseInfo.gOAID;
					Log.i("nof", "sendMsgToRegister() parameter : "
							+ parameter);
					HttpCallResult result = callHttpRequestAndResponse(
							"https://api.sdk.example/user/sdk_passport.php", "utf8" ,
							parameter, HttpUtility.HttpMethod.POST);
					Log.i("nof", "sendMsgToRegister() result.result : "
							+ result.result);
					// The body is parsed into LoginReturn before transformsException runs. An
					// exception from either step sets what to -10000.
					LoginReturn lr = (LoginReturn) JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(LoginReturn.class), result.result);
					transformsException(result);
					message.obj = lr;
					// 10028 tells the handler that obj holds the LoginReturn from this
					// message-based registration.
					message.what = 10028;

				} catch (Exception e) {
					e.printStackTrace();
					message.what = -10000;
				}
				// sendMessage comes after the catch, so the handler is told on success and after
				// any caught exception alike.
				handler.sendMessage(message);
			}
		}).start();

	}

    /**
     * 验证找回密码时的验证码
     *
     * @param uname
     *            用户名
     * @param code
     *            验证码
     * @param appid
     *            游戏ID
     */
    public int findPasswordCodeCheck(String uname, String code, String appid,
                                     String phpsessid) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
        // uname is encoded and code is sent raw. phpsessid links this check to the session that
        // findPasswordCode started.
        String parameter = "sign=" + sign + "&time=" + time
                + "&do=getpwd_mobile_check&uname=" + encodeParam(uname) + "&code=" + code + "&appid="
                + appid + "&os="+"android"+"&phpsessid=" + phpsessid+"&oaid="+NofBaseInfo.gOAID;
        HttpCallResult result = this.callHttpRequestAndResponse(
                "https://api.sdk.example/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.POST);
        
        transformsException(result);
        CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        // The result is 1 when the code is accepted, otherwise the server's error field.
        if (cmr.getRet() == 1) {
            return cmr.getRet();
        } else {
            return cmr.getError();
        }
    }


    /**
     * 为手机号码用户设置新密码
     *
     * @param uname
     *            用户名
     * @param newpwd
     *            新密码
     * @param appid
     *            游戏ID
     */
    public int findPassword(String uname, String newpwd, String appid,
                            String phpsessid) throws Exception {
        long time = System.currentTimeMillis();
        String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
        // uname and newpwd both go through encodeParam, so characters such as & in the password
        // cannot split the body.
        String parameter = "sign=" + sign + "&time=" + time
                + "&do=getpwd_mobile_reset&uname=" + encodeParam(uname) + "&newpwd=" + encodeParam(newpwd)
                + "&appid=" + appid + "&os="+"android"+"&phpsessid=" + phpsessid+"&oaid="+NofBaseInfo.gOAID;
        HttpCallResult result = this.callHttpRequestAndResponse(
                "https://api.sdk.example/user/sdk_passport.php", "utf8", parameter,
                HttpUtility.HttpMethod.POST);
        
        transformsException(result);
        CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
        
        // The result is 1 on success, or the error field otherwise.
        if (cmr.getRet() == 1) {
            return cmr.getRet();
        } else {
            return cmr.getError();
        }
    }
	/**
	 * 修改密码
	 * 
	 * @param uname
	 *            用户名称
	 * @param pwd
	 *            旧密码
	 * @param newpwd
	 *            新密码
	 * @param appid
	 *            游戏ID
	 * @throws Exception
	 */
	public int changePassword(String uname, String pwd, String newpwd,
			String appid, String phpsessid) throws Exception {

		long time = System.currentTimeMillis();

		String sign = MD5.getMD5String(String.format("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B", appid) + time);
		// The old password, new password and user name are all encoded. appid and phpsessid are
		// joined raw.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=password&os="+"android"+"&uname=" + encodeParam(uname) + "&pwd=" + encodeParam(pwd) + "&newpwd="
				+ encodeParam(newpwd) + "&appid=" + appid + "&phpsessid=" + phpsessid+"&oaid="+NofBaseInfo.gOAID;
		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);

		CommenHttpResult cmr = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// The same rule applies: 1 for success, otherwise the server's error field.
		if (cmr.getRet() == 1) {
			return cmr.getRet();
		} else {
			return cmr.getError();
		}
	}

	/**
	 * 绑定邮箱
	 * 
	 * @param uname
	 *            用户名称
	 * @param pwd
	 *            密码
	 * @param mail
	 *            邮箱
	 * @throws Exception
	 */
	public int bindMail(String uname, String pwd, String mail) throws Exception {
		long time = System.currentTimeMillis();
		// 此处签名不做格式化
		String sign = MD5.getMD5String("SIGN_KEY_PART_A#%s#SIGN_KEY_PART_B" + time);
		// The request carries no appid, os or oaid, only the credentials and the email address,
		// all encoded.
		String urlParams = "sign=" + sign + "&time=" + time
				+ "&do=bindemail&uname=" + encodeParam(uname) + "&pwd=" + encodeParam(pwd) + "&email="
				+ encodeParam(mail);

		HttpCallResult result = this.callHttpRequestAndResponse("https://api.sdk.example/user/sdk_passport.php", "utf8",
				urlParams, HttpUtility.HttpMethod.POST);

		transformsException(result);

		// The body itself is expected to be a decimal integer. Any other text throws
		// NumberFormatException, which reaches the caller.
		return Integer.parseInt(result.result);
	}

}
