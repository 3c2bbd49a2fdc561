/*
 * Wraps the SDK's HTTP calls to its passport, game, customer-service, statistics and tracking
 * endpoints behind one lazily created shared instance. Most methods build a form-style parameter
 * string and sign it with an MD5 of a game-specific key plus a timestamp. They send it through
 * callHttpRequestAndResponse from BaseService, pass the result to transformsException, and then
 * parse the body into a model class with JsonUtility. Synchronous methods return the parsed model
 * or throw to their caller. Asynchronous ones start a new Thread and report back through a
 * caller-supplied Handler, using the caller's what code on success and errno on failure. Shared
 * values such as the app id, channel id, OAID, context and session object are read from
 * NofBaseInfo at the moment each call builds its parameters.
 */
package com.teldetro.gamesdk.net.service;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.base.CommonFunctionUtils;
import com.teldetro.gamesdk.base.PhoneBaseInfoHelper;
import com.teldetro.gamesdk.net.context.ApplicationContext;
import com.teldetro.gamesdk.net.http.NofHttpCallBack;
import com.teldetro.gamesdk.net.http.NofHttpClient;
import com.teldetro.gamesdk.net.http.NofHttpParams;
import com.teldetro.gamesdk.net.model.AlreadyReadJBean;
import com.teldetro.gamesdk.net.model.CustomService;
import com.teldetro.gamesdk.net.model.CustromServiceReturn;
import com.teldetro.gamesdk.net.model.DownLoadFragmentJBean;
import com.teldetro.gamesdk.net.model.FastRegResult;
import com.teldetro.gamesdk.net.model.GiftCodeJBean;
import com.teldetro.gamesdk.net.model.GiftFragmentJBean;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.net.model.MsgFragmentJBean;
import com.teldetro.gamesdk.net.model.PrivateKeyResult;
import com.teldetro.gamesdk.net.model.ShowPopImgData;
import com.teldetro.gamesdk.net.model.TwNewAppVersionInfo;
import com.teldetro.gamesdk.net.model.YYBSwitcher;
import com.teldetro.gamesdk.net.net.HttpCallResult;
import com.teldetro.gamesdk.net.net.HttpUtility;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.net.utilss.MD5;
import com.teldetro.gamesdk.net.utilss.json.JsonUtility;
import com.teldetro.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.utils.SignaturesMsg;

import java.util.HashMap;

/**
 * Service class for the SDK's passport, game and statistics endpoints.
 */


public class SystemService extends BaseService
{
	
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static SystemService mInstance;
	/**
	 * Appended to the IMEI to form the sign in uploadBaseInfo; no other method here reads it.
	 */
	private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";
	
	public static SystemService getInstance()
	{
		if(mInstance == null)
			mInstance = new SystemService();
		return mInstance;
	}
	
	/**
	 * Posts do=update with the game id, app version and agent id, and returns the parsed version
	 * info. The sign uses a millisecond timestamp: for gameID "1001" and time 1234 it is the MD5
	 * of "SIGN_KEY_PREFIX#1001#SIGN_KEY_SUFFIX1234", and the same time value is sent so the server
	 * can rebuild it.
	 */
	public TwNewAppVersionInfo checkAppUpdate(String gameID,String version,String agentID) throws Exception {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameID)+time);
		String params = "sign="+sign+"&time="+time+"&do=update&appid="+gameID+"&version="+version+"&agent_id="+agentID;
		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST); 
		transformsException(result);
		TwNewAppVersionInfo appVersionInfo = (TwNewAppVersionInfo) JsonUtility
				.createStrongObjectFromJSON(
						ReflectionUtils.discoverType(TwNewAppVersionInfo.class),
						result.result);
		//获取密钥
		if(!TextUtils.isEmpty(appVersionInfo.getKey())){
			// Only a non-empty key from the update response reaches the application context;
			// TextUtils.isEmpty treats null and "" alike, so either leaves the context untouched.
			ApplicationContext.shareContext().constructPrivateKey(appVersionInfo.getKey());
		}
		return appVersionInfo;
	}
	
	/**
	 * Requests a generated account (do=fastreg, reg_type=1) using ids taken from the head map,
	 * signed with the map's appid value.
	 */
	public FastRegResult getRandomAccount(HashMap<String,String> head) throws Exception {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", head.get("appid"))+time);
		// HashMap.get returns null for an absent key, and string concatenation turns that into the
		// text "null", so a missing agent_id, placeid, cplaceid, adid, appid or server_id is sent
		// as that literal rather than omitted.
		String params = "sign="+sign+"&time="+time+"&do=fastreg&os=android&agent_id="+head.get("agent_id")+"&placeid="+head.get("placeid")+
						"&cplaceid="+head.get("cplaceid")+"&adid="+head.get("adid")+"&appid="+head.get("appid")+
						"&server_id="+head.get("server_id")+"&reg_type=1&oaid="+NofBaseInfo.gOAID;
		Log.i("nof", "getRandomAccount.parameter : "+params);

		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST); 
		transformsException(result);
		Log.i("nof", "result.result : "+result.result);
		return (FastRegResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class), result.result);
	}
	
	/**
	 * Posts an empty parameter string to the passport endpoint and parses whatever comes back as a
	 * LoginReturn.
	 */
	public LoginReturn getSendMsgResult() throws Exception {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		String params = "";
		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST); 
		transformsException(result);
		return (LoginReturn) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(LoginReturn.class), result.result);
    }
	
	/**
	 * Fetches the key for a game with do=getprivkey and returns only the pri_k2 field of the
	 * parsed PrivateKeyResult, not the whole model.
	 */
	public String getPrivateKey(String gameId) throws Exception {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameId)+time);
		String params = "sign="+sign+"&time="+time+"&do=getprivkey&os=android&appid="+gameId+"&oaid="+NofBaseInfo.gOAID;
		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST);
		transformsException(result);
		PrivateKeyResult keyResult = (PrivateKeyResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(PrivateKeyResult.class), result.result);
		return keyResult.getPri_k2();
	}
	
	/**
	 * Uploads device details from the info map together with the UDID value from encryptUDID and
	 * the given session id.
	 */
	public int uploadBaseInfo(HashMap<String, String> info,String sessionID) throws Exception {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		// Unlike the other passport calls, this sign has no timestamp: it is the MD5 of the IMEI
		// followed by UPLOAD_KEY, so it stays the same for a device across calls.
		String params = "do=device&"+"sign="+MD5.getMD5String(
				info.get("imei")+UPLOAD_KEY
				)+
				"&IMEI="+info.get("imei")+
				"&agent_id="+info.get("agent_id")+
				"&networkType="+info.get("networkType")+
				"&cpuHz="+info.get("cpuHz")+
				"&cpuCores="+info.get("cpuCores")+
				"&totalMemory="+info.get("totalMemory")+
				"&ipAdress="+info.get("ipAdress")+
				"&androidVersion="+info.get("androidVersion")+
				"&placeid="+info.get("placeid")+
				"&cplaceid="+info.get("cplaceid")+
				"&adid="+info.get("adid")+
				"&uuid="+encryptUDID()+
				"&phpsessid="+sessionID+
				"&oaid="+NofBaseInfo.gOAID ;

		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST); 
		transformsException(result);
		// The body must be a plain integer; Integer.parseInt throws NumberFormatException
		// otherwise, and that reaches the caller like any other failure.
		return Integer.parseInt(result.result);
	}
	
	/**
	 * Submits a real name and ID card number (do=setFcm) for the logged-in session and returns the
	 * raw response text, or null on failure.
	 */
	public String fcm(String gameId,String realname,String cardID) {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameId);
		// This method and fcmTemp divide by 1000 so the timestamp is in seconds, while most other
		// signed calls here use milliseconds; the sign and the time parameter always use the same
		// value.
		long time = System.currentTimeMillis()/1000;
		String sign = MD5.getMD5String(signKey+time);
		// NofBaseInfo.gSessionObj is dereferenced here, so a session must already exist before
		// this is called.
		String params = "sign="+sign+"&time="+time+"&idcard="+encodeParam(cardID)+"&truename="+encodeParam(realname)+"&do=setFcm&appid="+gameId+"&phpsessid="+NofBaseInfo.gSessionObj.getSessionid()+"&oaid="+NofBaseInfo.gOAID;
		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST); 
		// Exceptions from transformsException are caught and turned into a null return, so callers
		// test for null instead of catching.
		try {
			transformsException(result);
			Log.i("nof", "fcm result: "+result.result);
			return result.result;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same as fcm but with do=setFcm_temp, identifying the user by the encoded username parameter
	 * instead of the session id.
	 */
	public String fcmTemp(String gameId,String realname,String cardID,String username) {
		String url = "https://api.sdkhost.example/user/sdk_passport.php";
		String enc = "utf8";
		String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameId);
		long time = System.currentTimeMillis()/1000;
		String sign = MD5.getMD5String(signKey+time);
		String params = "sign="+sign+"&time="+time+"&idcard="+encodeParam(cardID)+"&truename="+encodeParam(realname)+"&do=setFcm_temp&appid="+gameId+"&username="+encodeParam(username)+"&oaid="+NofBaseInfo.gOAID;
		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.POST); 
		try {
			transformsException(result);
			Log.i("nof", "fcm result: "+result.result);
			return result.result;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reports role and device statistics for the given extra data; nothing is returned and the
	 * response is ignored.
	 */
	public void upDataToServer(final NofUserExtraData data) {
		final String url = "https://msdk.sdkhost.example/getUserInfo.php";
		final String enc = "utf8";
		long time = System.currentTimeMillis()/1000;
		// Sign for this endpoint is the MD5 of app id, seconds timestamp and channel id joined
		// with no separator: app id "1001", time 1234 and channel "7" give the MD5 of "100112347".
		String md5_key = NofBaseInfo.gAppId+time+NofBaseInfo.gChannelId;
		String key = MD5.getMD5String(md5_key);
		NofHttpParams params = new NofHttpParams();
		params.put("sign", key);
		params.put("time", time+"");
		params.put("dataType", data.getDataType()+"");
		params.put("appid", NofBaseInfo.gAppId);
		params.put("mtype", NofBaseInfo.gChannelId);
		params.put("serverID", data.getServerID());
		params.put("serverName",data.getServerName());
		// When no user token exists, userid, uid and user_name all fall back to "nologin", so
		// statistics are still sent before login.
		params.put("userid",NofSDK.getInstance().getUToken() == null ? "nologin" : NofSDK.getInstance().getUToken().getUserID()+"");
		params.put("roleID", data.getRoleID());
		params.put("roleName",  data.getRoleName());
		params.put("roleLevel",  data.getRoleLevel());
		params.put("moneyNum",  data.getMoneyNum());
		
		params.put("uid",NofSDK.getInstance().getUToken() == null ? "nologin" : NofSDK.getInstance().getUToken().getUserID()+"");
		params.put("user_name",NofSDK.getInstance().getUToken() == null ? "nologin" : NofSDK.getInstance().getUToken().getUsername());
		params.put("role_name",  data.getRoleName());
		params.put("role_id",  data.getRoleID());
		params.put("role_level", data.getRoleLevel());
		params.put("role_career", data.getProfession());
		params.put("game_id",NofBaseInfo.gAppId);
		params.put("agent_id",CommonFunctionUtils.getAgentId(NofBaseInfo.gContext));
		params.put("site_id",CommonFunctionUtils.getSiteId(NofBaseInfo.gContext));
		params.put("server_id",  data.getServerID());
		params.put("server_name",  data.getServerName());
		params.put("money",  data.getMoneyNum());
		params.put("add_time",time+"");
		params.put("os", "android");
		params.put("imei",  PhoneBaseInfoHelper.getIMEI(NofBaseInfo.gContext));
		params.put("model", Build.MODEL);
		params.put("device_brand",  Build.BRAND);
		params.put("system_version",  "Android "+Build.VERSION.RELEASE);
		params.put("mnos", CommonFunctionUtils.getNetWorkType(NofBaseInfo.gContext)+"");
		params.put("local_ip",  CommonFunctionUtils.getStringIPAdress(NofBaseInfo.gContext));
		params.put("sdk_version_code",  NofSDK.getInstance().getSDKVersionCode()+"");
		params.put("app_version_code",  CommonFunctionUtils.getAppVersionCode(NofBaseInfo.gContext)+"");
		params.put("mtype", NofBaseInfo.gChannelId);
		params.put("oaid", NofBaseInfo.gOAID);
		//设备信息
        params.put("android_id",  PhoneBaseInfoHelper.getAndroidId(NofBaseInfo.gContext));
        params.put("mac", Util.getMacAddress(NofBaseInfo.gContext));
        params.put("packageName", NofBaseInfo.gContext.getPackageName());
        params.put("signatureMD5",  SignaturesMsg.signatureMD5(NofBaseInfo.gContext));
        params.put("signatureSHA1",  SignaturesMsg.signatureSHA1(NofBaseInfo.gContext));
        params.put("signatureSHA256",  SignaturesMsg.signatureSHA256(NofBaseInfo.gContext));
        params.put("appVersion",  CommonFunctionUtils.getVersion(NofBaseInfo.gContext));
        params.put("sdk_version_name",  NofSDK.getInstance().getSDKVersionName());
        params.put("memory",  PhoneBaseInfoHelper.getPhoneDiskSize("MemTotal")+"");
        params.put("remain_memory",  PhoneBaseInfoHelper.getPhoneDiskSize("MemAvailable")+"");
        params.put("cpu_name", PhoneBaseInfoHelper.getCpuModel());
        params.put("cpu_count",  PhoneBaseInfoHelper.getNumCores()+"");
        params.put("cpu_max_frequency", PhoneBaseInfoHelper.getCPUMaxFreqKHz());
        params.put("disk_size",  PhoneBaseInfoHelper.getAllDiskSize()+"");
        params.put("remain_disk_size",  PhoneBaseInfoHelper.getFreeDiskSize()+"");
        params.put("resolution",  PhoneBaseInfoHelper.getResolution(NofBaseInfo.gContext));
        
        // All values, including the device probes and signature hashes above, are gathered on the
        // calling thread; only the HTTP request itself runs on the new thread.
        final String parameter = params.getParamString();
        Log.i("updata", "parameter = "+parameter);
		// Fire-and-forget: the result of the request is discarded, so neither a failed send nor an
		// error response is reported.
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				callHttpRequestAndResponse(url, enc, parameter, HttpUtility.HttpMethod.POST);
			}
		}).start();
	}
	
	/**
	 * Asynchronous customer-service lookup; the parsed CustomService is delivered as msg.obj with
	 * msg.what set to what.
	 */
	public void getCustom(final Handler cusHandler,final int what,final int errno) {
		final String parameter = "gameid="+NofBaseInfo.gAppId+"&style=2&oaid="+NofBaseInfo.gOAID;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdkhost.example/api/kf.php", "utf8", parameter,
						HttpUtility.HttpMethod.POST);
				Log.i("jyw", "getCustom = " + result.toString());
				// The message is obtained only after the request returns; an exception thrown by
				// callHttpRequestAndResponse itself happens before the try, so no message is sent
				// in that case.
				Message msg = cusHandler.obtainMessage();
				try {
					transformsException(result);
					CustomService customService = (CustomService) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(CustomService.class),
									result.result);
					msg.what = what;
					msg.obj = customService;
					
				}catch (Exception e) {
					msg.what = errno;
					e.printStackTrace();
				}finally {
					// Sent from finally, so once parsing starts the handler always gets one
					// message; on failure msg.what is errno and msg.obj is left unset.
					cusHandler.sendMessage(msg);
				}	
			}
		}).start();
	}

	/**
	 * Synchronous counterpart of getCustom with the same parameters, parsed into
	 * CustromServiceReturn instead.
	 */
	public CustromServiceReturn getCustomService() throws Exception {
		String url = "https://api.sdkhost.example/api/kf.php";
		String enc = "utf8";
		String params = "gameid="+NofBaseInfo.gAppId+"&style=2&oaid="+NofBaseInfo.gOAID;

		HttpCallResult result = callHttpRequestAndResponse(url, enc, params,HttpUtility.HttpMethod.POST);
		String res = result.result;
		// Returns null when the response body is null; this method does not call
		// transformsException before parsing.
		if (res == null) {
			return null;
		}
		return (CustromServiceReturn) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CustromServiceReturn.class), res);
	}

	/**
	 * Loads gift data (do=gamecode) by GET and posts a GiftFragmentJBean or errno to giftHandler.
	 */
	public void getGiftData(final String deviceId,final Handler giftHandler,final int what,final int errno) {
		String gid = NofBaseInfo.gAppId;
		String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gid);
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(signKey+time);
		// Session id, username and user id are read from NofBaseInfo.gSessionObj on the calling
		// thread, so that object must be set before the call.
		final String parameter = "sign="+sign+"&time="+time+"&do=gamecode&os=android&from=u8&appid="+gid+"&device_id="+deviceId+"&phpsessid="+NofBaseInfo.gSessionObj.getSessionid()+
				"&username="+NofBaseInfo.gSessionObj.getUname()+
				"&userid="+NofBaseInfo.gSessionObj.getUid()+
				"&oaid="+NofBaseInfo.gOAID;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdkhost.example/api/sdk/game.php", "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Log.i("nof", "https://api.sdkhost.example/api/sdk/game.php::result.result : "+result.result);
				Message msg = giftHandler.obtainMessage();
				try {
					transformsException(result);
					GiftFragmentJBean gifts = (GiftFragmentJBean) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(GiftFragmentJBean.class),
									result.result);
					msg.what = what;
					msg.obj = gifts;
				}catch (Exception e) {
					msg.what = errno;
					e.printStackTrace();
				}finally {
					giftHandler.sendMessage(msg);
				}	
			}
		}).start();
	}
	
	/**
	 * Loads notices (do=notice) in the same way as getGiftData and posts a MsgFragmentJBean or
	 * errno to msgHandler.
	 */
	public void getMsgData(final String deviceId,final Handler msgHandler,final int what,final int errno) {
		String gid = NofBaseInfo.gAppId;
		String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gid);
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(signKey+time);
		final String parameter = "sign="+sign+"&time="+time+"&do=notice&os=android&from=u8&appid="+gid+"&device_id="+deviceId+"&phpsessid="+NofBaseInfo.gSessionObj.getSessionid()+
				"&username="+NofBaseInfo.gSessionObj.getUname()+
				"&userid="+NofBaseInfo.gSessionObj.getUid()+
				"&oaid="+NofBaseInfo.gOAID;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdkhost.example/api/sdk/game.php", "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Message msg = msgHandler.obtainMessage();
				try {
					transformsException(result);
					MsgFragmentJBean msgs = (MsgFragmentJBean) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(MsgFragmentJBean.class),
									result.result);
					Log.i("nof", "msg : "+msgs);
					msg.what = what;
					msg.obj = msgs;
					
				}catch (Exception e) {
					msg.what = errno;
					e.printStackTrace();
				}finally {
					msgHandler.sendMessage(msg);
				}	
			}
		}).start();
	}
	
	/**
	 * Marks one notice as read (do=notice_read); unlike getMsgData, the session id, user name and
	 * user id come from the arguments rather than from gSessionObj.
	 */
	public void getMsgIsAlreadyRead(final String gameid,final String uid,final Handler msgReadHandler,final int what,final int errno,final String sessionID,final String notifyID,final String gName,final String gID) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameid);
				long time = System.currentTimeMillis();
				String sign = MD5.getMD5String(signKey+time);
				// The sign and parameters are built inside the thread, so the timestamp reflects
				// when the thread runs, not when the method was called.
				String parameter = "sign="+sign+"&time="+time+"&do=notice_read&os=android&from=u8&appid="+gameid+"&device_id="+uid+"&notice_id="+notifyID+"&phpsessid="+sessionID+
						"&username="+gName+
						"&userid="+gID+
						"&oaid="+NofBaseInfo.gOAID;
				
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdkhost.example/api/sdk/game.php", "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Message msg = msgReadHandler.obtainMessage();
				try {
					transformsException(result);
					AlreadyReadJBean alreadyRead = (AlreadyReadJBean) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(AlreadyReadJBean.class),
									result.result);
					Log.i("nof", "AlreadyReadJBean : "+alreadyRead);
					msg.what = what;
					msg.obj = alreadyRead;
				}catch (Exception e) {
					msg.what = errno;
					e.printStackTrace();
				}
				// Sent after the catch rather than in finally; because the catch takes every
				// Exception, both success and failure still reach the handler.
				msgReadHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Loads the list of games (do=gamelist) for the device id in uid and posts a
	 * DownLoadFragmentJBean or errno to suggestHandler.
	 */
	public void getDownLoadData(final String uid,final Handler suggestHandler,final int what,final int errno) {
		final String gid = NofBaseInfo.gAppId;
		String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gid);
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(signKey+time);
		final String parameter = "sign="+sign+"&time="+time+"&do=gamelist&os=android&from=u8&appid="+gid+"&device_id="+uid+"&oaid="+NofBaseInfo.gOAID;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdkhost.example/api/sdk/game.php", "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Message msg = suggestHandler.obtainMessage();
				try {
					transformsException(result);
					DownLoadFragmentJBean gamelist = (DownLoadFragmentJBean) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(DownLoadFragmentJBean.class),
									result.result);
					msg.what = what;
					msg.obj = gamelist;
				}catch (Exception e) {
					msg.what = errno;
					e.printStackTrace();
				}finally {
					suggestHandler.sendMessage(msg);
				}	
			}
		}).start();
	}
	
	/**
	 * Redeems a gift code (do=get_gamecode) and posts a GiftCodeJBean or errno to popHandler. The
	 * synchronized lock covers only creating and starting the thread; the request itself runs on
	 * that thread without the lock.
	 */
	public synchronized void getGiftCodeData(final String gid,final String uid,final String giftCode,final String sessionId,final Handler popHandler,final int what,final int errno,final String gName,final String gID){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gid);
				long time = System.currentTimeMillis();
				String sign = MD5.getMD5String(signKey+time);
				String parameter = "sign="+sign+"&time="+time+"&do=get_gamecode&os=android&from=u8&appid="+gid+"&device_id="+uid+"&hd="+giftCode+"&phpsessid="+sessionId+
						"&username="+encodeParam(gName)+
						"&userid="+gID+
						"&oaid="+NofBaseInfo.gOAID;
				HttpCallResult result = callHttpRequestAndResponse("https://api.sdkhost.example/api/sdk/game.php", "utf8", parameter,
						HttpUtility.HttpMethod.GET);
				Message msg = popHandler.obtainMessage();
				try {
					transformsException(result);
					GiftCodeJBean giftCode = (GiftCodeJBean) JsonUtility
							.createStrongObjectFromJSON(
									ReflectionUtils.discoverType(GiftCodeJBean.class),
									result.result);
					msg.what = what;
					msg.obj = giftCode;
				}catch (Exception e) {
					msg.what = errno;
					e.printStackTrace();
				}finally {
					popHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Synchronous GET for popup image data (do=news), parsed into ShowPopImgData; it is
	 * synchronized on the shared instance, so concurrent callers of it and of getGiftCodeData wait
	 * for one another.
	 */
	public synchronized ShowPopImgData getShowPopImgData(String gameId,String deviceId) throws Exception{
		String url = "https://api.sdkhost.example/api/sdk/game.php";
		String enc = "utf8";
		String signKey= String.format("SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX", gameId);
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(signKey+time);
		String params = "sign="+sign+"&time="+time+"&do=news&os=android&appid="+gameId+"&device_id="+deviceId+ "&oaid="+NofBaseInfo.gOAID;
		Log.i("nof", "parameter : "+params);
		HttpCallResult result = callHttpRequestAndResponse(url, enc, params, HttpUtility.HttpMethod.GET);
		transformsException(result);
		return (ShowPopImgData) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(ShowPopImgData.class), result.result);
	}

	/**
	 *
	 * @param uname 用户名
	 * @param appId 游戏的appId
	 * @param channelID 渠道ID
	 * @param listener 回调
	 */
	public void isShowDownloadDialog(String uname, String appId, String channelID, NofHttpCallBack<YYBSwitcher> listener){
		// Seconds timestamp; the sign is the MD5 of app id, time and channel id concatenated, the
		// same scheme as upDataToServer.
		long time=System.currentTimeMillis()/1000;
		String sign=MD5.getMD5String(appId+time+channelID);
		NofHttpParams params=new NofHttpParams();
		params.put("uname", uname);
		params.put("appid", appId);
		params.put("time", time+"");
		params.put("sign", sign);
		params.put("do", "yyb");
		params.put("platform", channelID);
		params.put("oaid",NofBaseInfo.gOAID);
		// Unlike the other calls, this goes through NofHttpClient, and the listener receives the
		// YYBSwitcher result instead of a return value or Handler message.
		NofHttpClient.getInstance().post("https://api.sdkhost.example/user/state.php", params, listener);
	}

	/**
	 * Sends a tracking hit for the agent, site and app ids on a background thread; the response is
	 * ignored.
	 */
	public void zhtUpdate(final String agent_id, final String site_id, final String app_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Apart from the three ids and the OAID, every field is fixed, including empty
				// referer and aid values.
				String parameter = "ref=deeplink&referer=&uid="+agent_id+"&gid="+app_id+"&aid=&sid="+site_id+"&rand=1&type=1&step=6&cplaceid=0&oaid="+NofBaseInfo.gOAID;
				Log.i("nof", "zht parameter : "+parameter);
				// All parameters ride in the URL query string of a GET, and the body argument is
				// empty.
				callHttpRequestAndResponse("http://track.sdkhost.example/index.html?"+parameter, "utf8", "", HttpUtility.HttpMethod.GET);
			}
		}).start();
	}
}
