/*
 * Draws a grey 300-degree track, an amber progress arc over it and a round thumb at the progress
 * end, and turns touches on the ring into a value from 0 to mMax. Both drawing and touch handling
 * recompute the arc square from the current size and padding through updateArcRect, so a size
 * change needs no extra call. A touch session runs from DOWN through MOVE to UP or CANCEL. The
 * start and stop tracking callbacks bracket the progress callbacks. setProgress reports through
 * the same listener with fromUser set to false.
 */
package com.renvatra.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular brightness control: a 300 degree arc with the gap at the bottom. Progress 0 is at
 * the lower left end, max at the lower right end, going over the top.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekArc seekArc);
        void onStopTrackingTouch(SeekArc seekArc);
    }

    // Canvas angles: 0 is 3 o'clock, clockwise; 90 is the bottom
    private static final float START_ANGLE = 120;
    /**
     * A start of 120 plus 300 ends at 420, which is 60 degrees. That leaves a 60-degree gap
     * centred on 90, at the bottom.
     */
    private static final float SWEEP_ANGLE = 300;

    /**
     * setMax keeps this at 0 or above. With 0 the sweep is 0 and every touch maps to progress 0.
     */
    private int mMax = 100;
    private int mProgress = 0;
    private float mArcWidth;
    private float mThumbRadius;
    /**
     * True only between an accepted ACTION_DOWN and its UP or CANCEL; moves outside a session are
     * not handled.
     */
    private boolean mTracking = false;
    private final RectF mArcRect = new RectF();
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mArcWidth = 6 * density;
        mThumbRadius = 10 * density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setColor(Color.LTGRAY);
        mProgressPaint.set(mArcPaint);
        mProgressPaint.setColor(0xFFFFA000);
        mThumbPaint.setColor(0xFFFFA000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateArcRect();
        // For example, progress 25 of 100 gives a 75-degree sweep, so the thumb sits at 195
        // degrees, just above 9 o'clock.
        float sweep = mMax > 0 ? SWEEP_ANGLE * mProgress / mMax : 0;
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        canvas.drawArc(mArcRect, START_ANGLE, sweep, false, mProgressPaint);
        // The thumb centre is the end point of the progress arc, on the same radius the arcs are
        // drawn with.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float radius = mArcRect.width() / 2;
        canvas.drawCircle(mArcRect.centerX() + (float) (radius * Math.cos(angle)),
                mArcRect.centerY() + (float) (radius * Math.sin(angle)), mThumbRadius, mThumbPaint);
    }

    // A square centred in the padded area, inset so the stroke and the thumb fit
    private void updateArcRect() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius leaves room for half the stroke or the whole thumb, whichever is larger; at
        // 6dp and 10dp the thumb wins. Math.max(0, ...) keeps a tiny view from getting an inverted
        // rect.
        float radius = Math.max(0, Math.min(w, h) / 2f - Math.max(mArcWidth / 2, mThumbRadius));
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int progress = getProgressForTouch(event.getX(), event.getY());
                // Returning false on DOWN means the view takes no part in the rest of this
                // gesture.
                if (progress < 0) {
                    return false;// centre or gap
                }
                mTracking = true;
                // Keep the pager from taking the drag
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateProgress(progress, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    // Inside a drag, a point in the gap or near the centre gives -1, which
                    // updateProgress ignores, so the value stays where it last was.
                    updateProgress(getProgressForTouch(event.getX(), event.getY()), true);
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracking) {
                    mTracking = false;
                    if (getParent() != null) {
                        // Lets the parent intercept touches again, so paging works after the drag.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (mOnSeekArcChangeListener != null) {
                        mOnSeekArcChangeListener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
            default:
                return mTracking;
        }
    }

    // Progress under the touch, or -1 near the centre or in the bottom gap
    private int getProgressForTouch(float x, float y) {
        updateArcRect();
        float dx = x - mArcRect.centerX();
        float dy = y - mArcRect.centerY();
        // A touch within a third of the arc radius of the centre is rejected.
        if (Math.hypot(dx, dy) < mArcRect.width() / 2 / 3) {
            return -1;
        }
        // This is the touch angle measured from the arc start and wrapped into 0..360. Straight
        // below the centre, 90 becomes 330, which is past 300 and so in the gap. Straight above,
        // -90 becomes 150, half the sweep.
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE;
        angle = (angle % 360 + 360) % 360;
        if (angle > SWEEP_ANGLE) {
            return -1;
        }
        // Rounds to the nearest step, so 150 degrees with mMax 100 gives 50.
        return (int) Math.round(angle / SWEEP_ANGLE * mMax);
    }

    // Code always reports; touches report only a changed value, so a drag sends no repeats
    private void updateProgress(int progress, boolean fromUser) {
        if (progress < 0 || (fromUser && progress == mProgress)) {
            return;
        }
        // Only caps from above, because negative values were turned away by the check before.
        mProgress = Math.min(progress, mMax);
        if (mOnSeekArcChangeListener != null) {
            mOnSeekArcChangeListener.onProgressChanged(this, mProgress, fromUser);
        }
        invalidate();
    }

    public void setProgress(int progress) {
        // Negative input is raised to 0 instead of being dropped by the -1 check in
        // updateProgress.
        updateProgress(Math.max(0, progress), false);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        mMax = Math.max(0, max);
        // Lowering the max pulls the progress down without calling the listener, unlike
        // setProgress.
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
    }
}
