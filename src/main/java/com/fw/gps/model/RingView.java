package com.fw.gps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a translucent filled ring whose outer edge is ringRadius from the centre, plus a thin
 * opaque outline at that same radius.
 */
public class RingView extends View {
	
	private final Paint ringPaint;
	public double ringRadius;

	public RingView(Context context, AttributeSet attrs) {
		
		super(context,attrs);
		ringPaint=new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStyle(Paint.Style.STROKE);
	}
	
	public RingView(Context context) {

		this(context,null);
	}
	
	protected void onDraw (Canvas canvas){
		
		// The centre y uses the half width too, so the ring is centred only when the view is
		// square.
		int x = getWidth()/2;
		int y = x;
		int length = (int)ringRadius;
		// A stroke of width ringRadius centred on radius ringRadius/2 spans from 0 to ringRadius,
		// e.g. 40 gives a disc of radius 40.
		int radius = (int)ringRadius/2;
		
		ringPaint.setARGB(64, 66, 97, 180);
		ringPaint.setStrokeWidth((int)ringRadius);
		canvas.drawCircle(x,y,radius,ringPaint);

		ringPaint.setARGB(255, 66, 97, 180);
		ringPaint.setStrokeWidth(2);
		canvas.drawCircle(x,y,length,ringPaint);
		
		super.onDraw(canvas);
	}

}
