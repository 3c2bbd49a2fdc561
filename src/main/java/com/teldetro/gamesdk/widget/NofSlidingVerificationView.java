/*
 * Draws a slider check: a grey rounded track, a dark gap at a random offset and a blue square
 * handle that the user drags to the right. onSizeChanged places the first gap. onTouchEvent moves
 * handleOffset while a drag that began on the handle lasts, and on release compares the handle
 * with the gap. A hit snaps the handle into the gap; a miss picks a new gap and resets the handle;
 * either way the listener gets the verdict. Both offsets count from the track start, 8 dp in from
 * the left edge.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * 滑动验证：把滑块拖到缺口处，落点与缺口相差不超过容差即通过。
 */
public class NofSlidingVerificationView extends View {
    /**
     * May be null, in which case the verdict is only drawn and not reported.
     */
    private OnVerifyListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Pixels per dp, read once so that dp() can turn the fixed sizes into pixels.
     */
    private final float density;
    /** 滑块左边相对轨道起点的偏移 */
    private float handleOffset;
    /** 缺口左边相对轨道起点的偏移 */
    private float gapOffset;
    /**
     * Touch x minus the handle offset at ACTION_DOWN, so a move sets the offset to x - downX and
     * the finger keeps its grip point on the handle.
     */
    private float downX;
    /**
     * True only when the last DOWN landed on the handle; MOVE and UP ignore any other gesture.
     */
    private boolean dragging;

    public NofSlidingVerificationView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public void setVerifyListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    private float dp(float v) {
        return v * density;
    }

    /**
     * The handle is square: the view height less 8 dp of padding at top and bottom, so 44 dp for a
     * 60 dp high view.
     */
    private float blockSize() {
        return getHeight() - 2 * dp(8);
    }

    /** 滑块能走的最大距离 */
    private float maxOffset() {
        // Track width (view width less both 8 dp pads) minus the handle, so at maxOffset the
        // handle's right edge meets the track end; at 300x60 dp that is 300 - 16 - 44 = 240 dp.
        return getWidth() - 2 * dp(8) - blockSize();
    }

    /** 新缺口：在轨道后段随机选一处，与起点至少隔一个滑块宽 */
    private void newGap() {
        float min = blockSize();
        // Floored at 1 because nextInt needs a positive bound, so a view too narrow for a later
        // gap puts the gap at exactly min; at 300x60 dp, min is 44 and range is 196, giving a gap
        // from 44 to 239 dp.
        float range = Math.max(1, maxOffset() - min);
        gapOffset = min + random.nextInt((int) range);
        // Every new gap also sends the handle back to the start.
        handleOffset = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 300x60 dp; resolveSize lets an exact or at-most spec from the parent change
        // this.
        setMeasuredDimension(resolveSize((int) dp(300), widthMeasureSpec), resolveSize((int) dp(60), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gap depends on the width and height, so it is redone on each size change, which also
        // resets the handle.
        newGap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = dp(8);
        float block = blockSize();
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E8E8E8"));
        canvas.drawRoundRect(new RectF(pad, pad, getWidth() - pad, pad + block), dp(4), dp(4), paint);
        paint.setColor(Color.parseColor("#999999"));
        // The baseline is moved down by a third of the text size so the hint sits about mid-track.
        canvas.drawText("向右拖动滑块到缺口处", getWidth() / 2f, pad + block / 2 + paint.getTextSize() / 3, paint);
        // 缺口
        paint.setColor(Color.parseColor("#80000000"));
        // The gap is a translucent dark square the same size as the handle.
        canvas.drawRect(pad + gapOffset, pad, pad + gapOffset + block, pad + block, paint);
        // 已拖过的部分和滑块
        paint.setColor(Color.parseColor("#6698D9FF"));
        // A light fill from the track start to the handle's left edge shows how far the handle has
        // been dragged.
        canvas.drawRect(pad, pad, pad + handleOffset, pad + block, paint);
        paint.setColor(Color.parseColor("#1E90FF"));
        canvas.drawRoundRect(new RectF(pad + handleOffset, pad, pad + handleOffset + block, pad + block), dp(4), dp(4), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = dp(8);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float left = pad + handleOffset;
                // A drag starts only when DOWN falls within the handle's horizontal span;
                // returning false means no further events of this gesture reach this view.
                dragging = event.getX() >= left && event.getX() <= left + blockSize();
                downX = event.getX() - handleOffset;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Clamped to 0..maxOffset so the handle can't leave the track.
                    handleOffset = Math.max(0, Math.min(maxOffset(), event.getX() - downX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel puts the handle back without a verdict and keeps the current gap.
                handleOffset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A release after a DOWN that missed the handle is consumed with no verdict.
                if (!dragging) {
                    return true;
                }
                dragging = false;
                // Tolerance is 6 dp either way: with the gap at 120 dp, a handle from 114 to 126
                // dp passes.
                boolean success = Math.abs(handleOffset - gapOffset) <= dp(6);
                if (success) {
                    handleOffset = gapOffset;
                } else {
                    // A miss brings a new gap and a reset handle, so the retry starts over.
                    newGap();
                }
                invalidate();
                if (listener != null) {
                    // Reported after the redraw is requested, once for each finished drag.
                    listener.onResult(success);
                }
                return true;
            default:
                return true;
        }
    }
}
