package com.telbevan.lian.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The configuration countdown ring: progress counts the 161 seconds of a run down to 0.
 */
public class RoundProgressBarConfigure extends RoundProgressBar
{
	public RoundProgressBarConfigure(Context context)
	{
		this(context, null);
	}

	public RoundProgressBarConfigure(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Progress 161 draws a full ring; 80 draws about 179 degrees.
		setMax(161);
	}
}
