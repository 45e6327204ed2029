/*
 * Builds the main screen only when the application has a cached login and is connected; otherwise
 * it finishes and opens PhoneLogInActivity. The screen sets up a carousel, a function grid whose
 * items can be dragged to reorder, a side drawer menu, and an MQTT status bar. The bar's colour
 * follows the mqttRegisteredStatus preference through the registered SharedPreferences listener.
 * Helper listener and callback classes get this activity and can use its package-private members,
 * such as dragGrid, titleIcon, logout, cancelDragMode and shakeTitleIcon. The grid order is saved
 * on each pause and reloaded on create. A change to the "id" preference starts this activity again
 * with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.sytalor.coopay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.util.PrefsHelper;
import com.sytalor.coopay.item.IndexedString;
import com.sytalor.coopay.item.MainGridViewItemStatus;
import com.sytalor.coopay.item.MainItemManager;
import com.sytalor.coopay.net.request.LogoutTask;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.ui.PhoneLogInActivity;
import com.sytalor.coopay.ui.base.BaseActivity;
import com.sytalor.format.StringUtils;
import com.sytalor.widget.CircleFlowIndicator;
import com.sytalor.widget.ViewFlow;
import com.sytalor.widget.adapter.MenuAdapter;
import com.sytalor.widget.adapter.ViewFlowAdapter;
import com.sytalor.widget.drag.DragGrid;
import com.sytalor.widget.drag.DragLayout;
import com.sytalor.widget.drag.adapter.DragAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttConstants.MQTT_REGISTER_STATUS;

/**
 * 应用程序的主屏幕：标题、MQTT状态指示、轮播图、可拖动的功能网格和侧滑菜单
 */
public class MainActivity extends BaseActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Compared in onActivityResult: a result for this code carries a grid item, which is added to
     * the grid.
     */
    static int itemRequestCode = 0;
    static int finishRequestCode = 1;//finishRequestCode用于程序重启时，跳转到login Activity时使用。
    private ViewFlow viewFlow;
    private TextView mqttIndicator;
    DragLayout dragLayout;
    private ListView drawerList;
    private LinearLayout userInfoLayout;
    DragGrid dragGrid;
    ImageView titleIcon;
    private List<IndexedString> menuItems;
    /**
     * Created only when the full screen is built, so it stays null when onCreate finishes early.
     */
    private Handler handler;
    private LogoutTask loadTask = null;
    ApiService serviceApi = HttpServiceManager.getInstance().getApi();
    /**
     * Scales from 1.7x down to 0.8x around the view's centre. enlargeAnimation grows from 1.0x to
     * 1.7x.
     */
    ScaleAnimation shrinkAnimation = new ScaleAnimation(1.7f, 0.8f, 1.7f,
            0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    ScaleAnimation enlargeAnimation = new ScaleAnimation(1.0f, 1.7f, 1.0f, 1.7f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Cancels any earlier login so only one LogoutTask is in flight. The pool executor keeps it
     * from waiting behind other queued AsyncTasks.
     */
    final void logout() {
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LogoutTask(this, new MainLogoutCallback(this));

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * viewFlow must already be assigned because it is handed to the layout here; onCreate calls
     * this after setting up the carousel.
     */
    private void initDragLayout() {
        dragLayout = (DragLayout) findViewById(R.id.drawer_layout);
        dragLayout.setViewFlow(viewFlow);
        dragLayout.setDragListener(new MainDragCallback(this));
    }

    final void shakeTitleIcon() {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        titleIcon.startAnimation(shake);
    }

    /**
     * Returns true after clearing the adapter's selected position and redrawing, so a caller can
     * treat the event as used up. Returns false when nothing was selected or the grid has no
     * adapter.
     */
    final boolean cancelDragMode() {
        DragAdapter adapter = (DragAdapter) dragGrid.getAdapter();
        if (adapter != null && adapter.selectedPosition != AdapterView.INVALID_POSITION) {
            adapter.selectedPosition = AdapterView.INVALID_POSITION;
            adapter.notifyDataSetChanged();
            return true;
        } else
            return false;
    }

    /**
     * Returns null if the package lookup fails. onCreate then shows the text null after the
     * version label.
     */
    private String getAppVersionName() {
        String versionName = null;
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        String packName = this.getPackageName();
        try {
            packInfo = packageManager.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packInfo != null)
            versionName = packInfo.versionName;
        return versionName;
    }

    private void updateMqttIndicator() {
        PrefsHelper preferenceUtils = PrefsHelper
                .getInstance(CooBillApplication.getInstance());
        // The status defaults to 0 when unset. A value that matches none of the three states
        // leaves the current colour in place.
        int registerStatus = (Integer) preferenceUtils.get("mqttRegisteredStatus", 0);
        if (registerStatus == MQTT_REGISTER_STATUS.UnRegister.toInt()) {
            mqttIndicator.setBackgroundColor(Color.RED);
        } else if (registerStatus == MQTT_REGISTER_STATUS.Register.toInt()) {
            mqttIndicator.setBackgroundColor(Color.YELLOW);
        } else if (registerStatus == MQTT_REGISTER_STATUS.Subscribed.toInt()) {
            mqttIndicator.setBackgroundColor(Color.GREEN);
        }
    }

    /**
     * Must run after setContentView because it looks up the indicator view. It also paints the
     * current status at once instead of waiting for a change.
     */
    void registerPreferenceListener() {
        mqttIndicator = (TextView) findViewById(R.id.mqttIndictor);
        getSharedPreferences("coobill_client", MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);
        updateMqttIndicator();
    }

    void unregisterPreferenceListener() {
        getSharedPreferences("coobill_client", MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onProgressCancelled() {
        // When the base activity's progress is cancelled, the running logout task is cancelled and
        // released so the next logout starts fresh.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onProgressCancelled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned item is marked as shown on the main screen, then appended to the grid and
        // redrawn.
        if (resultCode == RESULT_OK && requestCode == itemRequestCode) {
            MainGridViewItemStatus item = (MainGridViewItemStatus) data.getSerializableExtra("item");
            item.setInMainUI(true);
            ((DragAdapter) dragGrid.getAdapter()).addItem(item);

            ((DragAdapter) dragGrid.getAdapter()).notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == finishRequestCode) {
            // Only a true finishMainUi extra closes this screen and opens the phone login;
            // otherwise the result is ignored.
            boolean finishMainUI = data.getBooleanExtra("finishMainUi", false);
            if (finishMainUI) {
                finish();
                startActivity(new Intent(getApplicationContext(), PhoneLogInActivity.class));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // When the launcher starts the app while its task already exists, this extra copy closes
        // at once and the existing task is shown instead.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Requires both a cached login and a connected state; the phone number and user name come
        // from the cached login result.
        if (CooBillApplication.getInstance().getCacheInfo() != null
                && CooBillApplication.getInstance().isConnected()) {

            ((TextView) this.findViewById(R.id.tv_phone)).setText("+" + StringUtils.formatNumber(CooBillApplication.getInstance().getCacheInfo()
                    .getMqttLogInResult().getUserInfo().getMainTelno()));
            ((TextView) this.findViewById(R.id.tv_userName))
                    .setText(CooBillApplication.getInstance().getCacheInfo()
                            .getMqttLogInResult().getUserInfo().getUserName());
            ((TextView) this.findViewById(R.id.tv_versionCode)).setText(getString(R.string.VersionNum) + getAppVersionName());


            userInfoLayout = (LinearLayout) findViewById(R.id.ll_userinfo);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userInfoLayout
                    .getLayoutParams();
            // The user info panel and the drawer list each take three quarters of the screen
            // width, for example 810 px on a display 1080 px wide.
            lp.width = (int) (dm.widthPixels * 0.75);

            // viewflow
            viewFlow = (ViewFlow) findViewById(R.id.viewflow);
            viewFlow.setAdapter(new ViewFlowAdapter(this));
            CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
            viewFlow.setFlowIndicator(indic);
            viewFlow.setTimeSpan(4500);
            viewFlow.setSelection(3 * 1000);

            dragGrid = (DragGrid) findViewById(R.id.dragGridView);
            dragGrid.setOnItemClickListener(new MainGridItemClickListener(this));
            dragGrid.setOnTouchInvalidPositionListener(new MainDragListener(this));
            // 侧滑菜单
            drawerList = (ListView) findViewById(R.id.drawerMenuList);
            titleIcon = (ImageView) findViewById(R.id.title_icon);
            titleIcon.setOnClickListener(new MainViewClickListener(this));

            initDragLayout();

            // menuitem
            menuItems = new ArrayList<IndexedString>();
            // Appends /Language unless the localized label already reads Language. A translated
            // label thus gets /Language added, while the English one stays as it is.
            menuItems
                    .add(new IndexedString(
                            R.drawable.menu_language,
                            getString(R.string.item_language_switch)
                                    + (getString(R.string.item_language_switch)
                                    .equalsIgnoreCase("Language") ? ""
                                    : "/Language")));
            menuItems.add(new IndexedString(R.drawable.menu_password,
                    getString(R.string.item_password_mgr)));
            menuItems.add(new IndexedString(R.drawable.menu_version,
                    getString(R.string.item_version_info)));
            menuItems.add(new IndexedString(R.drawable.menu_logout,
                    getString(R.string.item_logout)));

            MenuAdapter adapter = new MenuAdapter(this, menuItems);

            RelativeLayout.LayoutParams lpMenu = (RelativeLayout.LayoutParams) drawerList
                    .getLayoutParams();
            lpMenu.width = (int) (dm.widthPixels * 0.75);
            drawerList.setAdapter(adapter);
            drawerList
                    .setOnItemClickListener(new MainMoreItemClickListener(this));

            List<MainGridViewItemStatus> items = MainItemManager.getInstance()
                    .loadUserChannels();
            DragAdapter dragAdapter = new DragAdapter(this, items);
            dragGrid.setAdapter(dragAdapter);
            registerPreferenceListener();

            // The heartbeat starts only until haveNotified is set; NotifyResultCallback sets that
            // flag and stops the heartbeat.
            if (!CooBillApplication.getInstance()
                    .getSharedPreferences("coobill_client", MODE_PRIVATE)
                    .getBoolean("haveNotified", false)
                    && CooBillApplication.getInstance().isConnected())
                CooBillApplication.getInstance().startHeartbeat();

            handler = new MainHandler(this);
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            // Finishing before starting the login screen keeps this activity out of the back
            // stack.
            finish();
            startActivity(new Intent(this, PhoneLogInActivity.class));
        }
    }


	@Override
	protected void onDestroy() {
		// menuItems is null when onCreate finished early, hence the check.
		if(menuItems != null)
			menuItems.clear();
		unregisterPreferenceListener();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back sends the whole task to the background instead of finishing, so this screen and its
		// state survive; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) // 当点击了返回键
			this.moveTaskToBack(true); // 设置该Activity不可见
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onPause() {
		// The carousel timer stops while the screen is hidden and onResume restarts it. The grid
		// order is saved here so a new arrangement survives restarts.
		viewFlow.stopFlowTimer();
        MainItemManager.getInstance().saveUserChannels(((DragAdapter) dragGrid.getAdapter()).getItems());
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		dragGrid.postInvalidate();
		viewFlow.startFlowTimer();
		super.onResume();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Other keys, such as haveNotified, are ignored.
		if(key.equalsIgnoreCase("mqttRegisteredStatus")){
			updateMqttIndicator();
		} else if(key.equalsIgnoreCase("id")){
			Intent intent = new Intent(MainActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
