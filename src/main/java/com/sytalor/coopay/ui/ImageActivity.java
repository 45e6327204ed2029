/*
 * Shows the single drawable resource whose id arrives in the "image_id" intent extra.
 */
package com.sytalor.coopay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.sytalor.coopay.R;

public class ImageActivity extends Activity {
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image);
		imageView = (ImageView) findViewById(R.id.detail_image);
		// The extras bundle must be present; a missing "image_id" key yields 0.
		Bundle bundle = getIntent().getExtras();
		// 获取传递过来的图片id
		int imageId = bundle.getInt("image_id");
		// 显示imageView图片
		imageView.setImageResource(imageId);
	}
}
