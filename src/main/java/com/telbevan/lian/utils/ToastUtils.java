/*
 * Shows centered toasts through one shared Toast, so rapid calls replace the visible text instead
 * of queueing new toasts. Whichever of the four methods runs first creates it with its own context
 * and duration. Later calls only swap the text, so if a short toast is created first, it stays
 * short even through showToastLongOnce.
 */
package com.telbevan.lian.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtils 
{
	/**
	 * Held across calls and never cleared, so it keeps the context passed on the first call.
	 */
	public static Toast mToast;
	
	public static void showToastShortOnce(Context context, String sequence)
	{
		if(mToast == null)
		{
			mToast = Toast.makeText(context, sequence, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		else
		{
			mToast.setText(sequence);
		}
		mToast.show();
	}
	
	public static void showToastShortOnce(Context context, int resId) 
	{
		if (mToast == null) 
		{
			mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} 
		else 
		{
			mToast.setText(resId);
		}

		mToast.show();
	}
	
	public static void showToastLongOnce(Context context, String sequence)
	{
		if(mToast == null)
		{
			mToast = Toast.makeText(context, sequence, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		}
		else
		{
			mToast.setText(sequence);
		}
		mToast.show();
	}
	
	public static void showToastLongOnce(Context context, int resId) 
	{
		if (mToast == null) 
		{
			mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} 
		else 
		{
			mToast.setText(resId);
		}

		mToast.show();
	}

}
