/*
 * Gathers helpers shared across the SDK. Preference reads and writes all go through one private
 * file, so keys from LoginInfoUtils and elsewhere share a namespace. The saved-account list is
 * stored as JSON that getLoginInfo and saveLoginInfo read and write in matching form. Resource
 * lookup depends on NofBaseInfo.gContext being set. Image downloads run off the main thread and
 * post their result back.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.netControl.NofHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NofUtils {
	/** SDK 自己的 SharedPreferences 文件 */
	private static final String PREFS_NAME = "jyw_sdk";

	/**
	 * 按名字查资源 id（用 NofBaseInfo.gContext 的包名），没有时为 0
	 */
	public static int addRInfo(String type, String name) {
		// getIdentifier resolves by name at run time inside the host app's package. For example,
		// addRInfo("id", "jyw_pc_account") returns that id, or 0 if it is missing.
		Context context = NofBaseInfo.gContext;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	private static SharedPreferences getPrefs(Context context) {
		// MODE_PRIVATE limits the file to the host app.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Absent keys read as 0 here and as false in the boolean getter, which cannot be told apart
	 * from stored values.
	 */
	public static int getIntKeyForValue(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static boolean getStringKeyForBoolValue(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	/** 没有保存时为 null */
	public static String getStringKeyForValue(Context context, String key) {
		return getPrefs(context).getString(key, null);
	}

	public static void setSharePreferences(Context context, String key, String value) {
		// apply() writes to disk asynchronously, but reads see the new value at once.
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static void setSharePreferences(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * manifest 中的 meta-data，数字等类型也以字符串返回；没有时为 null
	 */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// String.valueOf turns a numeric value such as 1001 into "1001".
			return meta == null || !meta.containsKey(key) ? null : String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 解析 saveLoginInfo 生成的 JSON：[{"u":"..","p":".."},...]，无法解析时为空列表
	 */
	public static List<LoginInfo> getLoginInfo(Context context, String json) {
		List<LoginInfo> infos = new ArrayList<LoginInfo>();
		try {
			// A null or malformed string throws and leaves the list empty. A failure partway
			// through the array keeps the entries parsed so far.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				LoginInfo info = new LoginInfo();
				// optString gives "" for a missing field.
				info.setU(obj.optString("u"));
				info.setP(obj.optString("p"));
				infos.add(info);
			}
		} catch (Exception e) {
			// 没有保存或格式不对
		}
		return infos;
	}

	/**
	 * 账号列表转为 JSON，保存到 key 下并返回
	 */
	public static String saveLoginInfo(Context context, String key, List<LoginInfo> infos) {
		JSONArray array = new JSONArray();
		try {
			for (LoginInfo info : infos) {
				// Each account becomes {"u":..., "p":...}, the shape getLoginInfo reads back.
				array.put(new JSONObject().put("u", info.getU()).put("p", info.getP()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = array.toString();
		setSharePreferences(context, key, json);
		return json;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 后台下载图片，缓存到外部存储 /JiuyiwuDownload/imageName，
	 * 回到 UI 线程时若 imageView 仍显示 position 这一项则设置图片
	 */
	public static void downLoadAndSetBitmap(final int position, final ImageView imageView,
			final ViewGroup parent, final String imageName, final String url) {
		// Network and file work run on a new thread for each call; only the view update returns to
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = NofHttpUtil.getBitmap(url, null, NofBaseInfo.gContext);
				if (bitmap == null) {
					// A failed download leaves the view untouched and writes no file.
					return;
				}
				File dir = new File(Environment.getExternalStorageDirectory(), "JiuyiwuDownload");
				dir.mkdirs();
				// A failed cache write is only logged, and the bitmap is still shown.
				try (FileOutputStream out = new FileOutputStream(new File(dir, imageName))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// List rows are recycled, so the image is set only if the view still shows
						// the requested position. A row reused from position 3 for position 12
						// skips the late image for 3. Outside an AdapterView the image is always
						// set.
						if (!(parent instanceof AdapterView)
								|| ((AdapterView<?>) parent).getPositionForView(imageView) == position) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 弹窗显示时窗口变暗，关闭时恢复
	 */
	public static void setBackGroundAlpha(PopupWindow popupWindow, Activity activity) {
		final Window window = activity.getWindow();
		// Dims the whole activity window to half opacity. The dismiss listener set here replaces
		// any earlier one on this popup.
		setWindowAlpha(window, 0.5f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(window, 1f);
			}
		});
	}

	private static void setWindowAlpha(Window window, float alpha) {
		WindowManager.LayoutParams lp = window.getAttributes();
		// Changed attributes take effect only when written back with setAttributes.
		lp.alpha = alpha;
		window.setAttributes(lp);
	}
}
