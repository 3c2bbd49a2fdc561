/*
 * Renders a window into a bitmap and inserts it as a PNG into MediaStore's external images. It
 * uses the login dialog's window when that dialog is showing, otherwise the activity's window.
 * Every failure surfaces as IOException.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.teldetro.gamesdk.dialog.NofLoginDialog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 把玩家看到的界面（显示中的登录框，否则游戏界面）截图保存到系统相册
 */
public class NofScreenShortUtils {

	public static void copytocustompicturelib(Activity activity) throws IOException {
		// 登录框是游戏界面之上的另一个窗口：显示时截它（账号和密码在上面）
		NofLoginDialog dialog = NofLoginDialog.getInstance();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: activity.getWindow().getDecorView();
		// A window that has not been measured has zero size, and createBitmap would throw on it.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			throw new IOException("window not laid out");
		}
		// ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 window takes about 8.3 MB.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver resolver = activity.getContentResolver();
		try {
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// insert returns null when the provider refuses the row. Both null cases end in the
			// same IOException.
			OutputStream out = uri == null ? null : resolver.openOutputStream(uri);
			if (out == null) {
				throw new IOException("cannot save to gallery");
			}
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (SecurityException e) {
			// 没有存储权限
			throw new IOException(e);
		} finally {
			// Runs on every path, and only after compress has finished with the pixels.
			bitmap.recycle();
		}
	}
}
