/*
 * Draws each character of verifyText tilted at a random spot and records taps as numbered blue
 * dots. placeTargets splits the view into a grid and shuffles the cells, then gives character i
 * the i-th shuffled cell with a random shift inside it and a tilt of -30 to 30 degrees. targets
 * and angles share their indexes with verifyText. Each finger lift adds a tap, and when the tap
 * count equals the text length, tap i must fall inside target i. A failure lays the characters out
 * again and clears the taps; reDrew is that reset, and it also runs on a size change and on new
 * text.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 点选验证：验证文字的每个字画在随机位置，玩家按顺序点中全部文字即通过。
 */
public class NofTapVerificationView extends View {
    private OnVerifyListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float density;
    /**
     * Empty at first, so nothing is placed and no round can end until setVerifyText is called.
     */
    private String verifyText = "";
    /** 第 i 个要点的字所在的区域，顺序同 verifyText */
    private final List<RectF> targets = new ArrayList<RectF>();
    /**
     * Tilt in degrees of each target, with the same index as targets.
     */
    private final List<Float> angles = new ArrayList<Float>();
    /**
     * Taps in the order made; tap i is judged against target i.
     */
    private final List<PointF> taps = new ArrayList<PointF>();

    public NofTapVerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setVerifyListener(OnVerifyListener listener) {
        this.listener = listener;
    }

    public void setVerifyText(String text) {
        verifyText = text;
        // New text needs new positions, and earlier taps no longer apply to it.
        reDrew();
    }

    /** 重新摆放文字并清空已点的位置 */
    public void reDrew() {
        taps.clear();
        placeTargets();
        invalidate();
    }

    /** 第 index 个要点的字所在区域，尚未布局时为 null */
    public RectF getTargetBounds(int index) {
        // Null for an index past the placed targets, as happens before the view has a size.
        return index < targets.size() ? targets.get(index) : null;
    }

    /** 把视图分成格子，每个字随机占一个格子，在格子里再随机偏移 */
    private void placeTargets() {
        targets.clear();
        angles.clear();
        int n = verifyText.length();
        int w = getWidth();
        int h = getHeight();
        // The size is 0 before layout; targets stay empty until onSizeChanged lays them out again.
        if (n == 0 || w == 0 || h == 0) {
            return;
        }
        // Preferred cell edge is 48 dp.
        int cell = (int) (48 * density);
        int cols = Math.max(1, w / cell);
        int rows = Math.max(1, h / cell);
        // When the grid has fewer cells than characters, it falls back to one row with a column
        // per character so that each character still gets its own cell; for 5 characters in 100x60
        // dp, the 2x1 grid is too small, so 5 columns of 20 dp are used.
        if (cols * rows < n) {
            cols = n;
            rows = 1;
        }
        float cellW = (float) w / cols;
        float cellH = (float) h / rows;
        // The glyph box is square, at most 48 dp and never larger than a cell, so the random
        // shifts below are never negative.
        float size = Math.min(cell, Math.min(cellW, cellH));
        List<Integer> cells = new ArrayList<Integer>();
        for (int i = 0; i < cols * rows; i++) {
            cells.add(i);
        }
        // After shuffling, the first n entries are n distinct cells in random order.
        Collections.shuffle(cells, random);
        for (int i = 0; i < n; i++) {
            int c = cells.get(i);
            // Column is c % cols and row is c / cols; the shift is at most the cell's spare room,
            // so the box stays inside its cell.
            float left = (c % cols) * cellW + random.nextFloat() * (cellW - size);
            float top = (c / cols) * cellH + random.nextFloat() * (cellH - size);
            targets.add(new RectF(left, top, left + size, top + size));
            // nextInt(61) gives 0..60, so the tilt runs from -30 to 30 degrees.
            angles.add((float) (random.nextInt(61) - 30));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 260x150 dp unless the parent's spec says otherwise.
        setMeasuredDimension(resolveSize((int) (260 * density), widthMeasureSpec), resolveSize((int) (150 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reDrew();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F3F3F3"));
        for (int i = 0; i < verifyText.length(); i++) {
            RectF r = getTargetBounds(i);
            if (r == null) {
                break;
            }
            paint.setColor(Color.parseColor("#333333"));
            // The glyph takes 70% of the box height so that a tilted glyph stays near its box.
            paint.setTextSize(r.height() * 0.7f);
            canvas.save();
            canvas.rotate(angles.get(i), r.centerX(), r.centerY());
            // The baseline is moved down by a third of the text size to centre the glyph on the
            // box's centre, which is also the pivot of the rotation.
            canvas.drawText(String.valueOf(verifyText.charAt(i)), r.centerX(), r.centerY() + paint.getTextSize() / 3, paint);
            canvas.restore();
        }
        // 已点的位置，标上序号
        float radius = 11 * density;
        // Tap numbers use a fixed 12 dp size, drawn after the glyphs so the dots sit on top.
        paint.setTextSize(12 * density);
        for (int i = 0; i < taps.size(); i++) {
            PointF p = taps.get(i);
            paint.setColor(Color.parseColor("#1E90FF"));
            canvas.drawCircle(p.x, p.y, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), p.x, p.y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger lifts count as taps; returning true keeps the gesture, so its UP arrives
        // here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            taps.add(new PointF(event.getX(), event.getY()));
            invalidate();
            // A verdict is made only when the tap count reaches the text length exactly.
            if (taps.size() == verifyText.length()) {
                boolean success = true;
                for (int i = 0; i < taps.size(); i++) {
                    RectF r = getTargetBounds(i);
                    // A missing target, as before layout, fails the round.
                    if (r == null || !r.contains(taps.get(i).x, taps.get(i).y)) {
                        success = false;
                    }
                }
                if (!success) {
                    // On failure the taps are cleared and the characters moved. On success the
                    // taps stay, and later taps raise the count past the text length, so no
                    // further verdict comes.
                    reDrew();
                }
                if (listener != null) {
                    listener.onResult(success);
                }
            }
        }
        return true;
    }
}
