package com.fw.gps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a translucent filled ring whose outer edge is ringWidth from the centre, plus a thin
 * opaque outline at that same radius.
 */
public class RingView extends View {
	
	private final Paint ringPaint;
	public double ringWidth;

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
		int length = (int)ringWidth;
		// A stroke of width ringWidth centred on radius ringWidth/2 spans from 0 to ringWidth,
		// e.g. 40 gives a disc of radius 40.
		int radius = (int)ringWidth/2;
		
		ringPaint.setARGB(64, 66, 97, 180);
		ringPaint.setStrokeWidth((int)ringWidth);
		canvas.drawCircle(x,y,radius,ringPaint);

		ringPaint.setARGB(255, 66, 97, 180);
		ringPaint.setStrokeWidth(2);
		canvas.drawCircle(x,y,length,ringPaint);
		
		super.onDraw(canvas);
	}

}
