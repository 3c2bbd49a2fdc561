/*
 * Lays out children like a RelativeLayout but clips its own drawing to a rounded rectangle
 * covering the full view bounds, so content drawn in onDraw gets rounded corners.
 */
package com.teldetro.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelayout extends RelativeLayout {

    public RoundCornerRelayout(Context context) {
        super(context);
    }

    public RoundCornerRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerRelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current width and height, so the clip follows
        // resizes; both corner radii are 20 pixels.
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        path.addRoundRect(new RectF(0, 0, w, h), 20, 20, Path.Direction.CW);
        canvas.clipPath(path);
        //注意，这一行要在canvas.clipPath(path);之后
        super.onDraw(canvas);
    }
}
