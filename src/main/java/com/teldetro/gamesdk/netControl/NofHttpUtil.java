/*
 * Downloads a URL with a GET request and returns the body as bytes, which getBitmap decodes into a
 * Bitmap and getJSON into a UTF-8 string. Both public methods go through getByteByURL. When a
 * Handler is given and the server's content length equals the value NofUtils.getIntKeyForValue
 * returns for jyw_image_length, it skips the download and sends message 1 to that handler instead.
 * Each response's content length is left in the shared static mTotalLength.
 */
package com.teldetro.gamesdk.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.webkit.WebSettings;

import com.teldetro.gamesdk.net.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NofHttpUtil {

	/**
	 * Every request overwrites this, so it holds the length from whichever response set it last.
	 */
	public static int mTotalLength;
	private static boolean mIsImageViewExies = false;

	public NofHttpUtil(boolean isImageViewExies) {
		mIsImageViewExies = isImageViewExies;
	}

	public static Bitmap getBitmap(String httpUrl, Handler handler,Context context) {
		// A null here covers both a failed request and a skipped download, and both end as a null
		// Bitmap.
		byte[] bitmapByte = getByteByURL(httpUrl,handler,context);
		
		if (bitmapByte != null) {
			return BitmapFactory.decodeByteArray(bitmapByte, 0,
					bitmapByte.length);
		} else {
			return null;
		}
	}
	
	/*
	 * 根据URL获取网络数据，以Byte类型的数据返回
	 */
	private static byte[] getByteByURL(String httpUrl,Handler handler,Context context){
		URL mUrl;
		HttpURLConnection mConnection = null;
		InputStream mInputStream;
		ByteArrayOutputStream mByteArrayOutputStream;
		// This stays null on any exception or when the download is skipped, and callers read that
		// as no data.
		byte[] dataByte = null;
		try {
			mUrl = new URL(httpUrl);
			mConnection = (HttpURLConnection) mUrl
					.openConnection();
			mConnection.setReadTimeout(5000);
			mConnection.setRequestMethod("GET");
			mConnection.setRequestProperty(
					"User-Agent",
					WebSettings.getDefaultUserAgent(NofBaseInfo.gContext) + "; LT");
			
			mInputStream = mConnection.getInputStream();

			mByteArrayOutputStream = new ByteArrayOutputStream();
			// getContentLength gives -1 when the server sends no length header.
			mTotalLength = mConnection.getContentLength();

			if (handler != null&&mTotalLength==NofUtils.getIntKeyForValue(context, "jyw_image_length")) {
				//长度与已保存的一致，只通知handler，不再下载
				handler.sendEmptyMessage(1);
			} else {
				// 更新后或者此次安装首次请求网络
				int temp = 0;
				byte[] bytes = new byte[2048];
				while ((temp = mInputStream.read(bytes)) != -1) {
					mByteArrayOutputStream.write(bytes, 0, temp);
				}
				dataByte = mByteArrayOutputStream.toByteArray();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnecting releases the connection and its input stream.
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}
		return dataByte;
	}
	
	/*
	 * 根据URL获取网络数据，以String类型的数据返回
	 */
	public static String getJSON(String httpUrl,Handler handler,Context context){
		byte[] dataByte = getByteByURL(httpUrl,handler,context);
		if (dataByte != null) {
			try {
				return new String(dataByte, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
