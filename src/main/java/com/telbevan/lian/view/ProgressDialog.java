/*
 * Shows a non-cancelable dialog with a spinning image inflated from progress_dialog. show and
 * dismiss post messages 100 and 200 to a handler, which restarts the loaded animation or cancels
 * and clears it. Because these are posted, the change runs on a later pass of the looper, after
 * the dialog call has returned.
 */
package com.telbevan.lian.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telbevan.lianheater_dimplex.R;

/**
 * 自定义dialog
 */
public class ProgressDialog extends Dialog {
	private Context context = null;
	private ImageView img;
	Animation anim;

	public ProgressDialog(Context context) {
		super(context,	R.style.MyDialog);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater
				.inflate(R.layout.progress_dialog, null);
		
		img = (ImageView) dialogView
				.findViewById(R.id.progress_dialog_img);
		anim = AnimationUtils.loadAnimation(context, R.anim.loading_dialog_progressbar);// 得到旋转动画实例
		img.setAnimation(anim);

		// Back presses and outside touches will not close it; callers must call dismiss.
		setCancelable(false);
		setContentView(dialogView);
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * dialog, which must therefore have one.
	 */
	private Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			case 100:
				Log.e("","----------Dialog-clearAnimation---------------------------");
                // Reattached because message 200 clears the animation from the image.
                img.setAnimation(anim);
                anim.start();			
                break;
			
			case 200:
				Log.e("","----------Dialog-clearAnimation---------------------------");
				anim.cancel();
                img.clearAnimation();
				break;
			}
		};
        
	};
	
	@Override
	public void show() 
	{
		Log.e("","----------Dialog-show---------------------------");
		mHandler.sendEmptyMessage(100);
		
		
		super.show();		
	}
	
	@Override
	public void dismiss() 
	{
		Log.e("","----------Dialog-dismiss---------------------------");
		mHandler.sendEmptyMessage(200);
		
		
		
		super.dismiss();
	}
}
