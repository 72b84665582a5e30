package com.example.aituzhuang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色板
 * Eight coloured sectors of 45 degrees drawn around the view's centre. Sector 1 starts at twelve
 * o'clock and the numbers run clockwise, so sector 3 covers 90 to 135 degrees (right, just below
 * the centre line). A tap reports its sector through paletteClick(1..8), by angle only.
 */
public class MyView extends View {

    //色块颜色，依次为1到8号
    private static final int[] COLORS = new int[]{
            Color.rgb(214, 64, 58), Color.rgb(236, 140, 52), Color.rgb(240, 208, 70), Color.rgb(120, 180, 70),
            Color.rgb(60, 170, 160), Color.rgb(60, 110, 200), Color.rgb(130, 80, 180), Color.rgb(210, 110, 160),
    };

    private Paint mPaint;
    private RectF mRect = new RectF();
    private PaletteClickListener mListener;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(PaletteClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles start at three o'clock, so twelve o'clock is -90.
        for (int i = 0; i < COLORS.length; i++) {
            mPaint.setColor(COLORS[i]);
            canvas.drawArc(mRect, -90 + i * 45, 45, true, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                if (mListener != null) {
                    mListener.paletteClick(getPosition(event.getX(), event.getY()));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clockwise angle from twelve o'clock, 0 to 360, turned into a sector number 1 to 8.
     */
    private int getPosition(float x, float y) {
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) angle += 360;
        return (int) (angle / 45) % 8 + 1;
    }

    public interface PaletteClickListener {
        void paletteClick(int position);
    }
}
