/*
 * Modal dialog for the configure-offline layout; the plain constructor sets no content, so only
 * the themed one loads the layout.
 */
package com.telbevan.lian.been;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.telbevan.lianheater_dimplex.R;

public class ConfigureOfflineDialog extends Dialog {
	Context context;
	public ConfigureOfflineDialog(Context context) {
        super(context);
        this.context = context;
        
	}
	public ConfigureOfflineDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setContentView(R.layout.configure_offline_dialog);
		// Back press and outside taps won't close it, so the caller has to dismiss it.
		setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
