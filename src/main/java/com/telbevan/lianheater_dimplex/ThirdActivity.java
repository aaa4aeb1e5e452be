/*
 * Shows the about screen from the activity_third layout and does nothing else.
 */
package com.telbevan.lianheater_dimplex;

import android.app.Activity;
import android.os.Bundle;

/**
 * 关于界面
 */
public class ThirdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third);
	}
}
