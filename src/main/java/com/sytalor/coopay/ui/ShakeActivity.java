/*
 * Shake screen. ShakeDetector callbacks play a sound and vibrate, two image halves animate apart
 * and back, and matched users are shown in a dialog. GPS fixes are kept in lastLocation, throttled
 * to one per second. onCreate sets up the sensor, location updates, screen-state receivers and
 * animations. onResume restarts the sensor and location listening, onPause pauses or cancels them
 * and pollTask, and onDestroy releases every resource. pollTask, dialog, mediaPlayer and wakeLock
 * are shared with the helper listeners built with this activity.
 */
package com.sytalor.coopay.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.shake.ShakeDetector;
import com.sytalor.coopay.entity.UserIDList;
import com.sytalor.coopay.net.request.LocationReportTask;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.widget.adapter.UserIdAdapter;

import java.util.List;

public class ShakeActivity extends BaseActivity implements LocationListener {
	MediaPlayer mediaPlayer;
	Vibrator vibrator;
	private RelativeLayout imageUpLayout,imageDownLayout;
	ImageView lineUpImage,lineDownImage;
	ShakeDetector shakeSensor = null;

	Location lastLocation = null;

	private LocationManager locationManager;
	/**
	 * -1 means no fix has been accepted yet, so the first GPS fix always passes the throttle in
	 * onLocationChanged.
	 */
	private long lastFixTime = -1L;
	LinearLayout progressLayout = null;
	Context activityContext;
	String amount = null;
	AlertDialog dialog = null;

	AudioManager audioManager = null;
	boolean ignoreShake = false;

	LocationReportTask pollTask = null;
	AnimationSet upAnimation = null;
	AnimationSet downAnimation = null;
	protected PowerManager.WakeLock wakeLock;

	private PowerManager powerManager;
	/**
	 * A single receiver instance is registered three times in onCreate and unregistered once in
	 * onDestroy.
	 */
	private BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

	/**
	 * Setting the field to null makes a second call do nothing instead of releasing the lock
	 * twice.
	 */
	public void releaseWakeLock() {
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

	/**
	 * Stopping first means at most one MediaPlayer is alive, because the previous one is released
	 * before a new one is created.
	 */
	public void playSound(int resourceId) {
		stopSound();
		mediaPlayer = MediaPlayer.create(this, resourceId);
		mediaPlayer.setLooping(false);
		mediaPlayer.start();
	}

	public void finishWithResult(Intent ret) {
		setResult(RESULT_OK, ret);
		finish();
	}

	/**
	 * Fills a list with the matched users and lets UserIdItemClickListener handle taps. The dialog
	 * is created once and reused on later matches, and it is skipped while the activity is
	 * finishing. The content view is set after show() because AlertDialog installs its own layout
	 * on first show, which would replace a view set earlier.
	 */
	public void showUserList(UserIDList userList) {
		playSound(R.raw.shake_match);
		View myView = LayoutInflater.from(this).inflate(R.layout.user_info_list, null);
		ListView userListView = (ListView)myView.findViewById(R.id.list);
		userListView.setAdapter(new UserIdAdapter(this,userList.getItems()));
		userListView.setOnItemClickListener(new UserIdItemClickListener(this,userList));
		if(!isFinishing()){
			if (null==dialog) {
				dialog = new AlertDialog.Builder(this).create();
			}
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			dialog.getWindow().setWindowAnimations(R.style.AnimZoom);
			dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setContentView(myView);
		}
	}

	/**
	 * Each set has two one-second moves of half the view's height. The second starts at 1000 ms
	 * and undoes the first. For example, the upper half goes from 0 to -0.5 height over 0 to 1000
	 * ms, then back to 0 by 2000 ms. The lower half mirrors this downward, and each set has its
	 * own end listener.
	 */
	public void initAnimations() {
		upAnimation = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f - 1.0f / 2);
		translate.setDuration(1000);
		TranslateAnimation translate2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, (1.0f / 2));
		translate2.setDuration(1000);
		translate2.setStartOffset(1000);
		upAnimation.addAnimation(translate);
		upAnimation.addAnimation(translate2);
		upAnimation.setAnimationListener(new ShakeAnimationListener(this));

		downAnimation = new AnimationSet(true);
		translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, (1.0f / 2));
		translate.setDuration(1000);
		translate2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f - 1.0f / 2);
		translate2.setDuration(1000);
		translate2.setStartOffset(1000);
		downAnimation.addAnimation(translate);
		downAnimation.addAnimation(translate2);
		downAnimation.setAnimationListener(new DownAnimationListener(this));
	}

	@Override
	public void onProgressCancelled() {
		shakeSensor.start();
		releaseWakeLock();
		super.onProgressCancelled();
	}

	/**
	 * initAnimations must have run, or both sets are null. onPause and onDestroy cancel them.
	 */
	public void playAnimations() {
		imageUpLayout.startAnimation(upAnimation);
		imageDownLayout.startAnimation(downAnimation);
	}

	public void onShakeDetected() {
		playSound(R.raw.shake_sound_male);
		// The pattern alternates off and on times starting with a delay: wait 500 ms, vibrate 200
		// ms, wait 500 ms, vibrate 200 ms. Repeat index -1 plays it only once.
		vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setWindowAnimations(R.style.AnimFade);
		this.setContentView(R.layout.act_shake);
		((TextView)findViewById(R.id.batText)).setText(R.string.Shake);
		activityContext = this;
		// May be null if the caller did not put the "JinE" extra.
		amount = getIntent().getStringExtra("JinE");
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		imageUpLayout = (RelativeLayout) findViewById(R.id.shakeImgUp);
		imageDownLayout = (RelativeLayout) findViewById(R.id.shakeImgDown);
		progressLayout = (LinearLayout) findViewById(R.id.progressBar_ll);
		lineUpImage = (ImageView) findViewById(R.id.shake_line_up);
		lineDownImage = (ImageView) findViewById(R.id.shake_line_down);

		shakeSensor = new ShakeDetector(this);
		shakeSensor.setListener(new ShakeCallback(this));

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Minimum time of 1000 ms and minimum distance of 0, so updates depend only on time.
		// Registration happens before the enabled check below, and onProviderEnabled registers
		// again later.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);

		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = createAlertDialogBuilder();
			builder.setTitle(R.string.open_gps_title);
			builder.setMessage(R.string.open_gps_detail);
			builder.setPositiveButton(R.string.btn_ok, new LocationSettingsClickListener(this));
			builder.setNegativeButton(R.string.btn_cancel, null);
			builder.show();
		}

		// Each registration carries one action. The single unregisterReceiver call in onDestroy
		// removes all three.
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		initAnimations();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shakeSensor != null) {
			shakeSensor.stop();
			shakeSensor = null;
		}

		if (pollTask != null) {
			pollTask.cancel(true);
			pollTask = null;
		}

		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Catching it lets the rest of the teardown run.
		try {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (upAnimation != null) {
			upAnimation.cancel();
			upAnimation = null;
		}
		if (downAnimation != null) {
			downAnimation.cancel();
			downAnimation = null;
		}

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		stopSound();
		releaseWakeLock();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Accepts only "gps" fixes, and only the first one or one more than 1000 ms newer than the
		// last accepted fix. For example, with a last fix at 10000, a fix at 10800 is ignored and
		// one at 11001 is kept.
		if (("gps".equals(location.getProvider())) && ((lastFixTime == -1L) || ((location.getTime() - lastFixTime) > 1000L))) {
			lastLocation = location;
			lastFixTime = location.getTime();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (shakeSensor != null) {
			// The sensor is paused here and stopped only in onDestroy.
			shakeSensor.pause();
		}
		if (upAnimation != null) {
			upAnimation.cancel();
		}
		if (downAnimation != null) {
			downAnimation.cancel();
		}
		if (pollTask != null) {
			pollTask.cancel(true);
			pollTask = null;
		}
		// locationManager is set to null only in onDestroy, so it is still set here.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		// Registers again for GPS once the provider becomes available, for example after the
		// settings prompt from onCreate.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkNetworkAvailable();
		// The sensor is restarted only while progress is hidden, and hideProgress marks that with
		// INVISIBLE. A visible progress bar keeps shaking paused across a resume.
		if ((shakeSensor != null) && (progressLayout.getVisibility() == View.INVISIBLE)) {
			shakeSensor.start();
		}
		List<String> providers = locationManager.getProviders(true);
		// listen on every enabled provider, but only when GPS is among them
		if (!providers.isEmpty() && providers.contains("gps")) {
			for (String provider : providers) {
				// A null Looper delivers callbacks on the calling thread's looper, which is the
				// main thread here.
				locationManager.requestLocationUpdates(provider, 1000, 0, this, null);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void showProgress() {
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress() {
		// INVISIBLE rather than GONE matters, because onResume compares against exactly that
		// value.
		progressLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * synchronized so that playSound and onDestroy cannot both release the same player.
	 */
	public synchronized void stopSound() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void shake_activity_back(View v) {
		// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
		finish();
	}
}
