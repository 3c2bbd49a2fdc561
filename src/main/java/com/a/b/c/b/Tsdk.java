/*
 * Adapts the NofPlatform channel SDK to the XXSDK host framework through the inherited base class.
 * getParams reads the orientation, and init wires the host activity's lifecycle events into
 * NofPlatform and starts it. login, logout, pay, exit and submitExtraData forward to the matching
 * NofPlatform calls. Results arrive asynchronously through the NofSDKCallBack registered in init,
 * which turns result codes into the base class's initSucc, logoutSucc, paySucc/payFail and
 * exitSucc hooks. The inherited activity field is shared by every method, so init must run before
 * any other call, and getParams must run before init for the orientation to apply.
 */
package com.a.b.c.b;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.game.sdk.verify.NofUToken;
import com.teldetro.gamesdk.NofPlatform;
import com.xinxin.game.sdk.XXActivityCallbackAdapter;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.game.sdk.utils.XXHttpUtils;
import com.xinxin.gamesdk.base.CommonFunctionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tsdk extends c {

	private static Tsdk mInstance = null;
	/**
	 * Set only by getParams; it stays false, meaning portrait, unless the NOF_LANDSCAPE parameter
	 * is true.
	 */
	private boolean isLandscape = false;
	
	private Tsdk()
	{
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static Tsdk getInstance()
	{
		if(null == mInstance)
		{
			mInstance = new Tsdk();
		}
		return mInstance;
	}
	
	@Override
	public void exit() {
		Log.i("xinxin" ,"exit sdk");
		// Does not report the exit itself; the exitSucc hook fires from the onExit callback
		// registered in init.
		NofPlatform.getInstance().nofExit(activity);
		
	}

	@Override
	public void getParams(XXSDKParams params) {
		isLandscape = params.getBoolean("NOF_LANDSCAPE");
	}

	@Override
	public void init() {
		Log.i("xinxin" ,"s init sdk");
		// Must be assigned before the callbacks and nofInitSDK below, since they and every later
		// method pass this activity to NofPlatform.
		activity = XXSDK.getInstance().getContext();
		
		// Each host lifecycle event is forwarded one-to-one, so NofPlatform sees the same activity
		// lifecycle as the game.
		XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter() {
			public void onNewIntent(Intent intent){
				NofPlatform.getInstance().nofOnNewIntent(intent);
			}
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				NofPlatform.getInstance().nofOnActivityResult(requestCode, resultCode, data);
			}
			public void onResume() {
				NofPlatform.getInstance().nofOnResume();
			}
			
			public void onStart()
			{
				NofPlatform.getInstance().nofOnStart();
			}
			
			public void onRestart()
			{
				NofPlatform.getInstance().nofOnRestart();
			}
			
			public void onStop()
			{
				NofPlatform.getInstance().nofOnStop();
			}
			@Override
			public void onConfigurationChanged(Configuration newConfig) { //配置修改
                NofPlatform.getInstance().nofOnConfigurationChanged(newConfig);
			}
           
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//权限修改回调
                NofPlatform.getInstance().nofOnRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
			public void onBackPressed() {
				// Back press starts the channel exit flow instead of closing the activity;
				// completion comes back through onExit.
				NofPlatform.getInstance().nofExit(activity);
			}
			
			@Override
			public void onPause() { 
                NofPlatform.getInstance().nofOnPause();
			}
			@Override
			public void onDestroy() { 
                NofPlatform.getInstance().nofOnDestroy();
			}
			@Override
			public void onSaveInstanceState(Bundle outState) { 
                NofPlatform.getInstance().nofOnSaveInstanceState(outState);
			}
		});
		
		// Orientation is set before nofInitSDK, using the flag read earlier in getParams.
		if(true == isLandscape)
		{
			NofPlatform.getInstance().nofSetScreenOrientation(NofPlatform.getInstance().getScreenLand());
		}
		else
		{
			NofPlatform.getInstance().nofSetScreenOrientation(NofPlatform.getInstance().getScreenPort());
		}
		NofPlatform.getInstance().nofInitSDK(activity, new Bundle(), new NofConnectSDK.NofSDKCallBack() {
			@Override
			public void onLoginResult(NofUToken tokenInfo) {
				Log.i("xinxin" ,"get token success");
				// A failed token is only logged; the host gets no login result in that case.
				if(tokenInfo.isSuc())
				{
					Log.i("xinxin" ,"sdkUsername:" + tokenInfo.getSdkUsername());
					Log.i("xinxin" ,"userid : " +  tokenInfo.getUserID());
					// The user ID becomes a string by concatenation, and getThirdLoginParam packs
					// it with the token into the string passed to the host.
					String res = getThirdLoginParam( tokenInfo.getUserID() + "", tokenInfo.getToken());
					XXSDK.getInstance().onLoginResult(res);
				}
				else
				{
					Log.i("xinxin" ,"获取Token失败");
					
				}
			}

			@Override
			public void onPayResult(int code) {
				Log.i("xinxin", "onPayResult:" + code);
				// 10: payment succeeded
				if (code == 10) {
					paySucc();
				} else {
					payFail();
				}

			}

			@Override
			public void onExit(boolean isCombo) {
				// isCombo is not inspected, so any exit callback counts as a successful exit.
				exitSucc();
				
			}

			@Override
			public void onLogoutResult(int code) {
				// Other logout codes are ignored, so logoutSucc runs only for this one.
				if (code == 8) {  //切换账号成功
					Log.i("xinxin" ,"logout success");
					logoutSucc();
				} 
				
				
			}

			@Override
			public void onInitResult(int code) {
				// Any other code is only logged; initSucc is not called and the host is not told
				// of the failure.
				if (code == 1) {       // 	初始化成功
					Log.i("xinxin" ,"init success");
					initSucc();
				}
				else
				{
					Log.i("xinxin" ,"init fail");
				}
				
			}
		});
		
	}

	@Override
	public void login() {
		Log.i("xinxin" ,"s login sdk");
		NofPlatform.getInstance().nofLogin(activity);
	}

	@Override
	public void logout() {
		Log.i("xinxin" ,"s logout sdk");
		NofPlatform.getInstance().nofLogout(activity);
		
	}

	@Override
	public void pay(XXPayParams params) {
		NofPayParams nofParams = new NofPayParams();
		nofParams.setBuyNum(params.getBuyNum());
		nofParams.setCoinNum(params.getCoinNum());

		// Host-side identifiers and the host order ID travel to the channel inside this extension
		// JSON string.
		JSONObject extension = new JSONObject();
		try {
			extension.put("mtype" ,XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID")); //mtype产品代码
			extension.put("appid", XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID"));   //appid游戏id
			extension.put("agent_id", CommonFunctionUtils.getAgentId(activity));
			extension.put("site_id", CommonFunctionUtils.getSiteId(activity));
			extension.put("order_id", params.getOrderID());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xinxin","Extension:" + extension.toString());
		nofParams.setExtension(extension.toString());             //扩展字段，格式为json对象字符串  {"k1":"v1"}
		// If the price is a floating type, the int cast drops its fractional part, so 6.9 becomes
		// 6.
		nofParams.setPrice((int)params.getPrice());
		nofParams.setProductId(params.getProductId());            //商品的id
		nofParams.setProductName(params.getProductName());        //商品名称
		nofParams.setProductDesc(params.getProductDesc());        //商品描述
		nofParams.setRoleId(params.getRoleId());                  //游戏角色id
		nofParams.setRoleLevel(params.getRoleLevel());            //游戏角色等级
		nofParams.setRoleName(params.getRoleName());              //游戏角色名称
    	nofParams.setServerId(params.getServerId());              //游戏服务器id
    	nofParams.setServerName(params.getServerName());          //游戏服务器名称
    	nofParams.setVip(params.getVip());                        //游戏角色vip等级
		
		NofPlatform.getInstance().nofPay(activity, nofParams);
		
	}

	public void submitExtraData(XXUserExtraData params) {
		// Only data types 1 to 5 are forwarded; any other type is skipped without a log.
		if(1 == params.getDataType() || 3 == params.getDataType() || 4 == params.getDataType() ||
		   2 == params.getDataType() || 5 == params.getDataType())
		{
			Log.i("xinxin",params.getDataType() + " start report");
			NofUserExtraData data = new NofUserExtraData();
			data.setDataType(params.getDataType());
			
			data.setServerID(params.getServerID());               //服务器id
		    data.setServerName(params.getServerName());            //服务器名字
			data.setRoleName(params.getRoleName());                    //角色名称
			data.setRoleLevel(params.getRoleLevel());                  //角色等级
			data.setRoleID(params.getRoleID());                    //角色id
			data.setMoneyNum(params.getMoneyNum());                    //当前拥有元宝数量
			data.setRoleCreateTime(params.getRoleCreateTime());         //游戏创建角色的时间
			data.setGuildId(params.getGuildId());                     //游戏帮派的id
			data.setGuildName(params.getGuildName());                 //游戏帮派的名称
			data.setGuildLevel(params.getGuildLevel());               //游戏帮派等级
			data.setGuildLeader(params.getGuildLeader());         //帮派帮主名字
			data.setPower(params.getPower());
			data.setProfessionid(params.getProfessionid());             //玩家所选择职业的id
			data.setProfession(params.getProfession());             //玩家所选职业名字
			data.setGender(params.getGender());                  //角色的性别
			data.setProfessionroleid(params.getProfessionroleid());
			data.setProfessionrolename(params.getProfessionrolename());
			data.setVip(params.getVip());

			NofPlatform.getInstance().submitExtendData(activity, data);
			// Logged as soon as submitExtendData returns; no result from the platform is checked.
			Log.i("xinxin",params.getDataType() + " report success");
		}
			
	}

}
