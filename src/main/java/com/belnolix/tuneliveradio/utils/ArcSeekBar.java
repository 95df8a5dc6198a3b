package com.belnolix.tuneliveradio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar drawn as an arc of SWEEP degrees, open at the bottom: the track, the part up to the
 * progress, and a thumb. Dragging along the arc sets the progress, from 0 to the maximum.
 */
public class ArcSeekBar extends View {
    private static final float START = 135, SWEEP = 270;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private int max = 100, progress;
    private OnProgressChangeListener listener;

    public interface OnProgressChangeListener {
        void onStartTrackingTouch(ArcSeekBar seekBar);

        void onProgressChanged(ArcSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(ArcSeekBar seekBar);
    }

    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 6 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(width);
        track.setColor(Color.GRAY);
        done.set(track);
        done.setColor(Color.rgb(0xFF, 0x8F, 0x00));
    }

    public void setMaxValue(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        set(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void set(int value, boolean fromUser) {
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = done.getStrokeWidth() * 2;
        arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = max > 0 ? SWEEP * progress / max : 0;
        canvas.drawArc(arc, START, SWEEP, false, track);
        canvas.drawArc(arc, START, sweep, false, done);
        double angle = Math.toRadians(START + sweep);
        canvas.drawCircle((float) (arc.centerX() + arc.width() / 2 * Math.cos(angle)),
                (float) (arc.centerY() + arc.height() / 2 * Math.sin(angle)), inset, done);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // As a seek bar does, the arc keeps the touch: the sliding panel may not take the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // The angle from the arc's start, clockwise; in the gap at the bottom it goes to the
        // nearer end.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        double fromStart = ((angle - START) % 360 + 360) % 360;
        if (fromStart > SWEEP) {
            fromStart = fromStart > (SWEEP + 360) / 2 ? 0 : SWEEP;
        }
        set((int) Math.round(fromStart / SWEEP * max), true);
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onStopTrackingTouch(this);
        }
        return true;
    }
}
