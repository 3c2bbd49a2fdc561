/*
 * Shows a fixed-width, title-less notice that cannot be cancelled by back or outside touch; its
 * only button dismisses it and ends the whole process with System.exit(0).
 */
package com.teldetro.gamesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.teldetro.gamesdk.utils.NofUtils;

public class NofGameDurationDialog extends Dialog{

    public NofGameDurationDialog(Context context){
        super(context);
        init(context);
    }

    private void init(Context context){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(NofUtils.addRInfo("layout", "jyw_game_duration_dialog"), null);
        setContentView(layout);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        WindowManager.LayoutParams attribute = getWindow().getAttributes();
        // Only the width is set, so the height keeps the window's existing value. Landscape takes
        // half the width and portrait 80%, so 1920 gives 960 and 1080 gives 864.
        if(screenW > screenH){
            attribute.width = (int)(screenW * 0.5);
        }else{
            attribute.width = (int)(screenW * 0.8);
        }
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(attribute);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false);// 外部点击取消
        setCancelable(false);

        findViewById(NofUtils.addRInfo("id", "jyw_sure_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // System.exit stops the app process, so nothing after this runs and the caller
                // gets no callback.
                System.exit(0);
            }
        });
    }

}
