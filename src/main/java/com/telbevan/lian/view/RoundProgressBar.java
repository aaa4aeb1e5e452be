/*
 * Draws a light gray full ring with an orange arc over it, starting at the top and running
 * clockwise, whose sweep is progress/max of 360 degrees. setProgress clamps the value and asks for
 * a redraw from any thread.
 */
package com.telbevan.lian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows progress out of max (100 unless a subclass sets another).
 */
public class RoundProgressBar extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context)
	{
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Stroke style makes the arcs draw as rings instead of filled wedges.
		paint.setStyle(Paint.Style.STROKE);
	}

	protected void setMax(int max)
	{
		this.max = max;
	}

	public int getProgress()
	{
		return progress;
	}

	/** Values are kept within 0..max. */
	public synchronized void setProgress(int progress)
	{
		// Clamps to 0..max; with max 100, 130 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		// postInvalidate rather than invalidate, so a caller off the UI thread can update the
		// ring.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The stroke is a twelfth of the shorter side, at least 4 px; a 120x96 view gives 96/12 =
		// 8.
		float width = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		paint.setStrokeWidth(width);
		// Insetting the oval by the stroke width keeps the thick stroke inside the view bounds.
		oval.set(width, width, getWidth() - width, getHeight() - width);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(255, 140, 0));
		// -90 degrees is the top; progress 40 of max 100 sweeps 360 * 40 / 100 = 144 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
