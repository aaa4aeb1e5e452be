/*
 * Modal dialog for the longclickdialog layout, loaded only by the themed constructor; the plain
 * constructor sets no content.
 */
package com.telbevan.lian.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lianheater_dimplex.R;

public class LongClickDialog extends Dialog {
	Context context;
	public LongClickDialog(Context context) {
        super(context);
        this.context = context;
        
	}
	public LongClickDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(R.layout.longclickdialog);
		// Back press and outside taps won't close it, so the caller must dismiss it.
		setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
