/*
 * Modal dialog for the longclick_dialog layout, set only by the themed constructor; the
 * one-argument constructor leaves it empty.
 */
package com.telbevan.lian.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lianheater_dimplex.R;

public class LongClick_Dialog extends Dialog {
	Context context;
	public LongClick_Dialog(Context context) {
        super(context);
        this.context = context;
        
	}
	public LongClick_Dialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(R.layout.longclick_dialog);
		// Cancelling is off, so the dialog stays open until code dismisses it.
		setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
