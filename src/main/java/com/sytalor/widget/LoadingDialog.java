/*
 * Modal progress dialog. The constructor inflates the loading layout, starts the loading animation
 * on its image, fills or hides the tip text and installs the cancel listener. After that,
 * setTipText can change the message while the dialog is alive.
 */
package com.sytalor.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;

public class LoadingDialog extends Dialog {
	
	private Context context = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            运行的上下文
	 * @param str
	 *            显示在loading界面下方的文字内容
	 * @param listener
	 *            对话框被取消时的回调
	 */
	public LoadingDialog(Context context, String str,
			OnCancelListener listener) {
		super(context, R.style.loading_dialog);
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.dialog_view);

		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tipText = (TextView) view.findViewById(R.id.tipTextView);
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				this.context, R.anim.animation_loading);
		img.startAnimation(loadingAnimation);
		// A null or empty message hides the text row instead of showing an empty line.
		if (str != null && !str.isEmpty()) {
			tipText.setText(str);
		}else{
			tipText.setVisibility(View.GONE);
		}
		addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.setOnCancelListener(listener);
		// Back cancels the dialog and reaches the listener, but touches outside the dialog are
		// ignored.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
	}
	
	public void setTipText(String t){
		TextView tipText = (TextView) findViewById(R.id.tipTextView);
		if(tipText!=null){
			// Also makes the text visible again if the constructor hid it; a null or empty value
			// leaves the current text and visibility untouched.
			if(t!=null && !t.isEmpty()){
				tipText.setText(t);
				tipText.setVisibility(View.VISIBLE);
			}
		}
		
	}

}
