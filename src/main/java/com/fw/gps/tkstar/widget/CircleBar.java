/*
 * Draws a square circular gauge: a grey glow ring and a dark track ring under a coloured arc that
 * starts at the top and sweeps clockwise in proportion to the current value over maxNum, with the
 * value text and a unit label centred below the middle. All sizes are set in onMeasure by scaling
 * numbers meant for a 500-unit reference square, so onDraw relies on a measure pass having set the
 * bounds, stroke widths, text sizes and baselines. setValueAnimated runs the inner animation,
 * which updates sweepAngle and currentValue on each frame and asks for a redraw.
 */
package com.fw.gps.tkstar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.text.DecimalFormat;

public class CircleBar extends View {
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint glowPaint;
    private RectF arcBounds = new RectF();
    private Paint valuePaint;
    private Paint unitPaint;
    private float valueY;
    private float unitY;
    private float padding;
    private float strokeWidth;
    private float sweepAngle;
    private float currentValue;
    /**
     * Value that maps to a full 360-degree arc; for example, 3000 out of 6000 sweeps 180 degrees.
     */
    private float maxNum=6000;
    private float targetValue;
    private DecimalFormat df = new DecimalFormat("#.0");
    String valueSuffix = "";
    String unitLabel = "";
    private SweepAnimation animation;

    public void setThemeColor(int r, int g, int b) {
        progressPaint.setColor(Color.rgb(r, g, b));
        valuePaint.setColor(Color.rgb(r, g, b));
        unitPaint.setColor(Color.rgb(r, g, b));
    }

    /**
     * Each call animates up from zero rather than from the previous value, because every frame
     * multiplies targetValue by the interpolated time; time is the duration in milliseconds.
     */
    public void setValueAnimated(float value, int time) {
        targetValue = value;
        animation.setDuration(time);
        startAnimation(animation);
    }

    public class SweepAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);

            // Before the end, the arc and the number grow with the interpolated time; with target
            // 3000, max 6000 and time 0.5, the sweep is 90 degrees and the shown value is 1500.
            if (interpolatedTime < 1.0f) {
                sweepAngle = (targetValue * interpolatedTime * 360) / maxNum;
                // The int cast truncates the number shown during the run, so a fractional target
                // shows its fraction only on the final frame.
                currentValue = (int) (interpolatedTime * targetValue);
            } else {
                sweepAngle = (targetValue  * 360) / maxNum;
                currentValue = targetValue;
            }
            // Schedules onDraw so that it reads the updated fields.
            postInvalidate();
        }
    }

    public CircleBar(Context context) {
        super(context);
        initPaints(null, 0);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(attrs, defStyle);
    }

    /**
     * Stroke widths and text sizes are left to onMeasure because they depend on the measured size.
     */
    private void initPaints(AttributeSet attrs, int defStyle) {
        progressPaint = new Paint();
        progressPaint.setColor(Color.rgb(163,245,55));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(Color.rgb(47,51,62));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);

        glowPaint = new Paint();
        glowPaint.setColor(Color.rgb(127,127,127));
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.rgb(163,245,55));

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.WHITE);

        animation = new SweepAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The glow ring is drawn first so the track covers it and only its shadow blur shows; the
        // progress arc starts at 270 degrees, the top.
        canvas.drawArc(arcBounds, 0, 359, false, glowPaint);
        canvas.drawArc(arcBounds, 0, 359, false, trackPaint);
        canvas.drawArc(arcBounds, 270, sweepAngle, false, progressPaint);
        // Centres the text by moving left half its measured width; the float renders as, for
        // example, 1500.0 followed by the suffix.
        canvas.drawText(currentValue + valueSuffix, arcBounds.centerX() - valuePaint.measureText(currentValue + valueSuffix) / 2f, valueY, valuePaint);
        canvas.drawText(unitLabel, arcBounds.centerX() - unitPaint.measureText(unitLabel) / 2f, unitY, unitPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Width is capped at the height, so the view becomes a square of the smaller side.
        int width = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
        setMeasuredDimension(width, width);

        strokeWidth = scaleToSize(40, width);
        padding = scaleToSize(2, width);
        // Insets the arc by the stroke plus padding; at width 500 the stroke is 40, padding is 2,
        // and the bounds run from 42 to 458.
        arcBounds.set(0 + strokeWidth + padding, 0 + strokeWidth + padding,
                width - strokeWidth - padding, width - strokeWidth - padding);
        valuePaint.setTextSize(scaleToSize(80, width));
        unitPaint.setTextSize(scaleToSize(50, width));
        valueY = scaleToSize(250, width);
        unitY = scaleToSize(330, width);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);
        // The glow is slightly thinner than the track, and its shadow blur is 10 reference units.
        glowPaint.setStrokeWidth(strokeWidth - scaleToSize(2, width));
        glowPaint.setShadowLayer(scaleToSize(10, width), 0, 0, Color.rgb(127,127,127));
    }

    // Scales a length given for a 500-unit reference size to the actual view size.
    public float scaleToSize(float value, float width) {
        return (value / 500) * width;
    }

    public void setAnimationTime(int time){
        // Scales the duration by the share of maxNum that the current target covers; time 2000,
        // target 3000 and max 6000 give 1000 ms.
        animation.setDuration((int) ((time * targetValue) / maxNum));
    }

    public void setMaxNum(float number){maxNum=number;}

    public void setValueSuffix(String str){
        valueSuffix=str;
    }
    public void setUnitLabel(String str){
        unitLabel=str;
    }
}
