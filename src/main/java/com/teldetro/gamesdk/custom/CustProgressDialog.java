/*
 * Modal loading dialog that shows a layout found by name and puts the given message into its text
 * view; touches outside the dialog do not close it.
 */
package com.teldetro.gamesdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 加载框：转圈 + 提示文字
 */
public class CustProgressDialog extends Dialog {

    public CustProgressDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        // Has to run before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(NofUtils.addRInfo("layout", "nof_cust_progress_dialog"));
        ((TextView) findViewById(NofUtils.addRInfo("id", "nof_progress_message"))).setText(message);
        setCanceledOnTouchOutside(false);
    }
}
