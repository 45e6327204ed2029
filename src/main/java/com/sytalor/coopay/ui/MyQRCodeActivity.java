/*
 * Displays the logged-in user's QR code, scans other codes to add contacts, and writes a QR image
 * to external storage. onCreate joins the main phone number and user name with CRLF and encodes
 * them into a QR bitmap with a logo drawn in the centre. A scan started from the button comes back
 * to onActivityResult, which splits the result on CRLF. It saves the first part as the account and
 * the second part, when present, as the alias. The title-bar "more" button toggles a popup whose
 * single item is wired to MyQRCodeSaveListener.
 */
package com.sytalor.coopay.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.R;
import com.sytalor.coopay.db.ContactsDatabase;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.util.Logger;
import com.sytalor.util.ToastUtils;
import com.sytalor.format.StringUtils;
import com.zbar.lib.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 我的二维码
 * 
 */
public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that ties the scanner's result to this screen in onActivityResult.
	 */
	final int scanRequestCode = 1;

	ImageView qrImageView = null;
	TextView userNameView = null;
	TextView phoneView = null;
	Button scanButton = null;
	Bitmap qrBitmap = null;
	RelativeLayout qrLayout = null;
	TextView moreView = null;
	RelativeLayout titleBar = null;

	PopupWindow morePopup = null;

	/**
	 * Builds and returns the view's drawing cache. The view owns that bitmap and replaces it when
	 * the cache is rebuilt or destroyed.
	 */
	Bitmap getViewBitmap(View aView) {
		aView.buildDrawingCache();
		return aView.getDrawingCache();
	}

	void saveBitmap(Bitmap bitmap) {
		// Saving needs mounted external storage; otherwise the only result is a toast asking for
		// an SD card.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Any media-store row for the fixed path is deleted first. The file name is always
			// barCodeFile.png, so each save overwrites the previous one.
			deleteMediaByPath(Environment.getExternalStorageDirectory()
					+ "/barCodeFile.png");
			File qrFile = new File(Environment.getExternalStorageDirectory()
					+ "/barCodeFile.png");
			BufferedOutputStream output = null;
			try {
				output = new BufferedOutputStream(
						new FileOutputStream(qrFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					// The quality value of 100 has no effect for PNG, which is lossless.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
					try {
						output.flush();
						output.close();
						ToastUtils.show(
								this,
								getString(R.string.qr_save_to)
										+ Environment
												.getExternalStorageDirectory()
										+ "/barCodeFile.png",
								Toast.LENGTH_SHORT);
						// Once the file is written, the media scanner is told about it so that
						// galleries can list it.
						scanMediaFile(this, Environment
								.getExternalStorageDirectory()
								+ "/barCodeFile.png");
					} catch (IOException e) {
						e.printStackTrace();
						// a failed flush leaves the stream to be closed here
						try {
							output.close();
						} catch (IOException e2) {
						}
					}
				}
			}
		} else {
			ToastUtils.show(this,
					getString(R.string.insert_sdcard),
					Toast.LENGTH_SHORT);
		}

	}

	private void deleteMediaByPath(String path) {
		// The path is wrapped in a file URI and read back with getPath, then matched against the
		// DATA column with LIKE.
		String filePath = "file://" + path;

		String selection = MediaStore.Images.Media.DATA + " like ?";
		String[] selectionArgs = new String[] { Uri.parse(filePath).getPath() };
		getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				selection, selectionArgs);
	}

	/**
	 * Sizes the QR code at 3.5/4 of the screen width, so a 1080-pixel-wide screen gives 945
	 * pixels. Returns null if encoding throws WriterException.
	 */
	public Bitmap createQrWithLogo(String string) {
		Bitmap qrImage = null, logo = null, qrLogo = null;
		DisplayMetrics metric = getResources().getDisplayMetrics();
		double hm = (double) metric.widthPixels* 3.5 / 4;
		try {
			qrImage = encodeQr(string, (int) hm);
			logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.customize_head);
//			Create the new bitmap contain qr image and logo
			qrLogo = Bitmap.createBitmap(qrImage);
			Canvas canvas = new Canvas(qrLogo);
			Paint paint = new Paint();
			
			int qrWidth = qrImage.getWidth();
			int qrHeight = qrImage.getHeight();
			int logoWidth = logo.getWidth();
			int logoHeight = logo.getHeight();
			
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(0, 0, qrWidth, qrHeight, paint);//qr image background
			// For a 945-pixel code and a 120-pixel logo, the logo's top-left corner lands at (412,
			// 412). Math.abs keeps the offset non-negative even when the logo is larger than the
			// code.
			Paint p = new Paint();
			// draw the logo centered on the qr image
			canvas.drawBitmap(logo, Math.abs(qrWidth - logoWidth)/2, Math.abs(qrHeight - logoHeight)/2, p);
			canvas.save();
			canvas.restore();
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		return qrLogo;
	}

	public Bitmap encodeQr(String string, int width)
			throws WriterException {
		// width is passed straight through as the requested QR size.
		return EncodingHandler.createQRCode(string, width);
	}

	/**
	 * Broadcasts ACTION_MEDIA_MOUNTED for the whole external storage root; any error is only
	 * logged.
	 */
	public void notifyMediaMounted(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
			intent.setData(Uri.parse("file://"
					+ Environment.getExternalStorageDirectory()));
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫描指定的多媒体文件在制定的上下文中
	 * 
	 * @param context
	 *            上下文
	 * @param filePath
	 *            文件路径
	 */
	public void scanMediaFile(Context context, String filePath) {
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The file is announced first by a single-file scan request and then by the mounted
		// broadcast.
		Uri uri = Uri.fromFile(new File(filePath));
		scanIntent.setData(uri);
		context.sendBroadcast(scanIntent);
		notifyMediaMounted(context);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled scans are ignored.
		if (resultCode == RESULT_OK && requestCode == scanRequestCode) {
			// data is used without a null check, so a RESULT_OK result must carry an Intent.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String result = bundle.getString("result");
				Logger.info("Scan Result ：" + result);
				// Codes made by this screen hold "<number>\r\n<name>". For example, "12345\r\nAnn"
				// splits into ["12345", "Ann"].
				String[] strs = result.split("\r\n");
				// The first part must pass StringUtils.isMatch and be at most 20 characters.
				// Otherwise nothing is saved and an invalid-number toast is shown.
				if (StringUtils.isMatch(strs[0]) && strs[0].length()<=20) {
					if (strs != null && strs.length > 1) {
						// A second part longer than 18 characters only triggers a warning toast;
						// the contact is still saved below.
						if (strs[1].length() > 18) {
							ToastUtils.show(this, getString(R.string.unlegitimacy_number),
									Toast.LENGTH_LONG);
						}
					}

					// add to the coopay contacts list
					ContentValues values = new ContentValues();
					if (strs != null) {
						// When a name is present it becomes the alias; otherwise the number is
						// both alias and account. The account always has its separators stripped.
						if (strs.length > 1) {
							values.put("alias", strs[1]);
							values.put("coopay_account", StringUtils.stripSeparators(strs[0]));
						} else {
							values.put("alias", strs[0]);
							values.put("coopay_account", StringUtils.stripSeparators(strs[0]));
						}
						// Every contact saved from a scan is stored with tag 4.
						values.put("tag", 4);
						ContactsDatabase.getInstance().saveContact(values);
						ToastUtils.show(this, getString(R.string.addContactSuccessful),
								Toast.LENGTH_LONG);
					}

				} else {
					ToastUtils.show(this, getString(R.string.unlegitimacy_number),
							Toast.LENGTH_LONG);
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanCodeToAddFriend:
			Intent intent = new Intent(MyQRCodeActivity.this,
					CaptureActivity.class);
			startActivityForResult(intent, scanRequestCode);
			break;
		case R.id.titlebar_more:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_qr_code);
		titleBar = (RelativeLayout) this.findViewById(R.id.title_bar);
		TextView titleTxt = (TextView) this.findViewById(R.id.batText);
		titleTxt.setText(R.string.qr_code);
		qrLayout = (RelativeLayout) findViewById(R.id.qr_layout);
		userNameView = (TextView) findViewById(R.id.userName);
		phoneView = (TextView) findViewById(R.id.phoneNumber);
		scanButton = (Button) findViewById(R.id.scanCodeToAddFriend);
		scanButton.setOnClickListener(this);

		userNameView.setText(CooBillApplication.getInstance().getCacheInfo()
				.getMqttLogInResult().getUserInfo().getUserName());
		phoneView.setText(StringUtils.stripSeparators(CooBillApplication.getInstance().getCacheInfo()
				.getMqttLogInResult().getUserInfo().getMainTelno()));
		qrImageView = (ImageView) findViewById(R.id.iv_qr_image);
		// The QR code is generated only for a non-empty main phone number. Otherwise a toast is
		// shown and qrBitmap stays null.
		if (!CooBillApplication.getInstance().getCacheInfo().getMqttLogInResult()
				.getUserInfo().getMainTelno().equals("")) {
			// The text uses the CRLF layout that onActivityResult splits: number first, name
			// second.
			String msgInfo = CooBillApplication.getInstance()
					.getCacheInfo()
					.getMqttLogInResult()
					.getUserInfo()
					.getMainTelno()
					+ "\r\n"
					+ CooBillApplication.getInstance().getCacheInfo().getMqttLogInResult()
							.getUserInfo().getUserName();
			qrBitmap = createQrWithLogo(msgInfo);
			qrImageView.setImageBitmap(qrBitmap);
		} else {
			ToastUtils.show(this, getString(R.string.qr_cannot_empty),
					Toast.LENGTH_SHORT);
		}

		moreView = (TextView) findViewById(R.id.titlebar_more);
		moreView.setOnClickListener(this);
		moreView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		// Network availability is checked each time the screen comes back to the foreground.
		checkNetworkAvailable();
		super.onResume();
	}
	
	public void showPopupWindow(View parent) {
		// The popup is built once, on first use, and reused; later calls only toggle it.
		if (morePopup == null) {
			morePopup = new PopupWindow();
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = mLayoutInflater.inflate(R.layout.more_popup_dialog,
					null);
			TextView mScanText = (TextView) layout
					.findViewById(R.id.tv_DropTxt);
			mScanText.setText(R.string.sub_item_save_img);
			LinearLayout ll_dropTxt = (LinearLayout) layout
					.findViewById(R.id.ll_DropTxt);
			ll_dropTxt
					.setOnClickListener(new MyQRCodeSaveListener(this));

			morePopup.setContentView(layout);
			morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Because it is focusable and outside touches are enabled, a touch outside or the back
			// key dismisses it. The transparent background set below is needed for that on older
			// platforms.
			morePopup.setFocusable(true);
			morePopup.setOutsideTouchable(true);
			morePopup.update();

			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			morePopup.setBackgroundDrawable(dw);
			morePopup.setAnimationStyle(R.style.AnimationPreview);
		}
		// Tapping the button while the popup is showing dismisses it instead.
		if (!morePopup.isShowing()) {
			morePopup.showAsDropDown(parent);
		} else {
			morePopup.dismiss();
		}
	}
}
