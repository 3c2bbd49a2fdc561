/*
 * Short tip popup sized to its content, with a transparent background, placed centred just under
 * an anchor view.
 */
package com.teldetro.gamesdk.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.utils.NofUtils;

/**
 * 登录框上的提示气泡，显示一句短提示
 */
public class LoginDialogPopWindow extends PopupWindow {

    public LoginDialogPopWindow(Activity activity, String msg) {
        super(activity.getLayoutInflater().inflate(NofUtils.addRInfo("layout", "nof_login_tip_popup"), null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView().findViewById(NofUtils.addRInfo("id", "nof_login_tip_text"))).setText(msg);
        // The transparent drawable is what lets setOutsideTouchable make a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Shows the tip centred under the anchor, whose screen position is xy (getLocationOnScreen).
     */
    public void showAtLocation(View anchor, Activity activity, int[] xy) {
        // Nothing is shown while the activity is finishing, so the popup never attaches to a
        // closing window.
        if (activity.isFinishing()) {
            return;
        }
        View content = getContentView();
        // The content is measured before it is shown so that its width can be used for centring.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the popup on the anchor: an anchor at x 100 that is 200 wide, with content 120
        // wide, gives 100 + (200 - 120) / 2 = 140.
        int x = xy[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // Top edge is the anchor's bottom on screen.
        int y = xy[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
