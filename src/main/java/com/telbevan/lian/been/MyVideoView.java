package com.telbevan.lian.been;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView whose static WIDTH and HEIGHT hold the screen size recorded at start.
 */
public class MyVideoView extends VideoView {
	/**
	 * Static, so every instance shares one size; both read 0 until something assigns them.
	 */
	public static int WIDTH;
	public static int HEIGHT;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
