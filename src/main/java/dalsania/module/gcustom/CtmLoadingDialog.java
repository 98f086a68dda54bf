/*
 * A cancelable loading dialog with a transparent window, whose style and layout are looked up by
 * name at runtime. Pressing back while it shows closes it and also finishes the owning activity.
 */
package dalsania.module.gcustom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import dalsania.module.gutil.GD_AppUtil;

/**
 * 加载中弹窗
 */

public class CtmLoadingDialog extends ProgressDialog {

	private Activity mContext;

	public CtmLoadingDialog(Context context) {
		super(context, GD_AppUtil.getResIdByName(context, "style", "progress_dialog"));
		// The context must be an Activity, or this cast throws ClassCastException.
		mContext = (Activity)context;
		setCancelable(true);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GD_AppUtil.getResIdByName(mContext, "layout", "dlg_loadingdialog"));
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
			mContext.finish();
		}
		return false;
	}
}
