/*
 * Drives the settings-area screens under Robolectric against a running server. Each test starts an
 * activity through AppHost, simulates taps, and then checks the preferences, toasts, dialogs,
 * started intents or activity results that follow. Logins made through AppHost decide whose
 * password, QR code or shake is involved. Work done on the network finishes on other threads, so
 * checks poll with AppHost.waitUntil instead of asserting at once. The forgot-password test takes
 * the web view's place: it fetches and posts the form over HTTP itself, then calls the bridge
 * handler that the page would call.
 */
package com.sytalor.coopay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.MainActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.UserIDItem;
import com.sytalor.coopay.net.request.LocationReportTask;
import com.sytalor.coopay.ui.base.BaseFragment;
import com.sytalor.widget.ViewFlow;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Settings, language, passwords, version check, QR code, shake, forgot password and image screens
 * (issue 10), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void languageSwitchStoresTheLanguageAndClosesSettings() {
        // Settings opens the language picker for a result, so the picker's intent is read from the
        // shadow and started here by hand.
        SettingActivity setting = AppHost.start(new Intent(AppHost.app(), SettingActivity.class));
        setting.findViewById(R.id.languageSelect).performClick();
        Intent asked = shadowOf(setting).getNextStartedActivityForResult().intent;
        LanguageSwitchActivity language = AppHost.start(asked);
        ListView rows = (ListView) language.findViewById(R.id.languageList);
        // The list opens with row 0 checked.
        assertEquals(0, rows.getCheckedItemPosition());

        // The tapped position and the stored id differ: tapping row 1 is expected to store id 0,
        // clear the notified flag and switch the app locale to simplified Chinese.
        rows.performItemClick(null, 1, 1);
        SharedPreferences prefs = AppHost.app().getSharedPreferences("coobill_client", Context.MODE_PRIVATE);
        assertEquals(0, prefs.getInt("id", -1));
        assertFalse(prefs.getBoolean("haveNotified", true));
        assertEquals(Locale.SIMPLIFIED_CHINESE, AppHost.app().getResources().getConfiguration().locale);
        assertTrue(language.isFinishing());
        // Results are not passed between activities started this way, so the picker's result code
        // and data are delivered to settings by hand, and only then must settings finish.
        shadowOf(setting).receiveResult(asked, shadowOf(language).getResultCode(), shadowOf(language).getResultIntent());
        assertTrue(setting.isFinishing());
    }

    /**
     * The confirm field always gets the new password. The toast record is reset before the tap so
     * that a later awaitToast sees only this submit's toast and not an earlier one with the same
     * text.
     */
    private static void submit(Fragment form, String old, String changed) {
        View v = form.getView();
        ((EditText) v.findViewById(R.id.oldPassword)).setText(old);
        ((EditText) v.findViewById(R.id.newPassword)).setText(changed);
        ((EditText) v.findViewById(R.id.checkPassword)).setText(changed);
        ShadowToast.reset();
        v.findViewById(R.id.button_ok).performClick();
    }

    /**
     * Polls through AppHost.waitUntil until the latest toast's text equals the given text.
     */
    private static void awaitToast(String text) {
        AppHost.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachPasswordChangeIsAcceptedByTheStandIn() {
        AppHost.loginByPhone("855", "10203040", "dara123");
        // Fragment 0 changes the login password and fragment 1 the pay password; both forms use
        // the field ids that submit fills.
        PassworgMgrActivity mgr = AppHost.start(new Intent(AppHost.app(), PassworgMgrActivity.class));
        // each change is undone by a second one, which the server takes only if the first took
        submit(mgr.fragments.get(0), "dara123", "dara456");
        awaitToast(mgr.getString(R.string.result_hint_changelogpwd_success));
        submit(mgr.fragments.get(0), "dara456", "dara123");
        awaitToast(mgr.getString(R.string.result_hint_changelogpwd_success));
        // the pay reply carries no text, so the result code's text is shown
        BaseFragment pay = (BaseFragment) mgr.fragments.get(1);
        // Changing the pay password from 111111 to 222333 succeeds.
        submit(pay, "111111", "222333");
        awaitToast("Success");
        // The old password 111111 no longer holds, so this change is refused. The toast shows
        // whatever pay.resolveErrorMessage gives for code "1".
        submit(pay, "111111", "333444");
        awaitToast(pay.resolveErrorMessage("1"));
        // Restores 111111, so the pay password is back to the value the test began with.
        submit(pay, "222333", "111111");
        awaitToast("Success");
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() {
        // The installed version reads 1.0.0.
        VersionInfoActivity info = AppHost.start(new Intent(AppHost.app(), VersionInfoActivity.class));
        assertEquals("Version: 1.0.0", ((TextView) info.findViewById(R.id.tv_versionInfo)).getText().toString());
        try {
            // The offered version is steered through this system property. A higher offer of 2.0.0
            // must raise the update dialog, and an equal offer must give the up-to-date toast
            // instead.
            System.setProperty("coopay.update.version", "2.0.0");
            info.versionUpData(null);
            AppHost.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            System.setProperty("coopay.update.version", "1.0.0");
            info.versionUpData(null);
            AppHost.waitUntil("the up-to-date notice",
                    () -> info.getString(R.string.current_version_latest).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Cleared in finally, so a failed wait does not leave the version set for later tests.
            System.clearProperty("coopay.update.version");
        }
    }

    @Test
    public void myQrCodeIsShownAndItsScanFillsThePayer() throws Exception {
        AppHost.loginByPhone("855", "12345678", "alice123");
        MyQRCodeActivity qr = AppHost.start(new Intent(AppHost.app(), MyQRCodeActivity.class));
        assertEquals("alice", ((TextView) qr.findViewById(R.id.userName)).getText().toString());
        // The QR image is decoded with ZXing to check its payload, not just its presence.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        // getPixels copies ARGB pixels row by row with stride w, which is the layout
        // RGBLuminanceSource takes.
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        // The payload is the country code and number run together, a CRLF, then the user name.
        assertEquals("85512345678\r\nalice", text);

        DemandActivity demand = AppHost.start(new Intent(AppHost.app(), DemandActivity.class));
        demand.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(demand).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The decoded text is handed back as the scanner's "result" extra. The request-payment
        // screen must split it back into code, number and name.
        shadowOf(demand).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", text));
        assertEquals("855", ((TextView) demand.findViewById(R.id.countryCode)).getText().toString());
        assertEquals("12345678", ((TextView) demand.findViewById(R.id.phoneNumber)).getText().toString());
        assertEquals("alice", ((TextView) demand.findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void shakeFindsAnotherUserWhoShook() throws Exception {
        // The other user's shake is recorded first by running LocationReportTask directly while
        // logged in as that user. Only after its callback fills shook[0] does the test log in as
        // the searching user, so the server already holds a shake to match.
        AppHost.logInQuietly("0085587654321", "bob123");
        Object[] shook = new Object[1];
        new LocationReportTask(null, r -> shook[0] = r).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                (byte) 0, (byte) 0, null, -1, (byte) 0, null, 0L, null);
        AppHost.waitUntil("bob's shake", () -> shook[0] != null);
        AppHost.logInQuietly("0085512345678", "alice123");

        // Every media source gets an empty MediaInfo; without one, Robolectric's MediaPlayer
        // shadow fails on an unknown data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SensorManager sensors = (SensorManager) AppHost.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric's sensor manager has no accelerometer until one is added, and it is added
        // before the activity starts so the activity can register on it.
        shadowOf(sensors).addSensor(accelerometer);
        ShakeActivity shake = AppHost.start(new Intent(AppHost.app(), ShakeActivity.class));
        // Two readings, x at 0 and then at 30, make the jump in acceleration. The sleep puts real
        // time between them.
        for (float x : new float[] { 0f, 30f }) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0f, 0f }).build());
            Thread.sleep(100);
        }
        // Runs main-looper work posted up to three seconds ahead, so delayed steps after the shake
        // can fire.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppHost.waitUntil("the list of users who shook", () -> shake.dialog != null && shake.dialog.isShowing());
        ListView users = (ListView) shake.dialog.findViewById(R.id.list);
        // The row order of the matched users is not fixed, so the list is searched for the wanted
        // user name.
        int bob = 0;
        while (!"bob".equals(((UserIDItem) users.getAdapter().getItem(bob)).getUserName()))
            bob++;
        users.performItemClick(null, bob, bob);
        assertTrue(shake.isFinishing());
        // The tapped user comes back as the parcelable "data" extra of the result.
        assertEquals("85587654321", ((UserIDItem) shadowOf(shake).getResultIntent().getParcelableExtra("data")).getPhoneNumber());
    }

    /** From the user-name login the page gets no number: the user types it and resets the password. */
    @Test
    public void forgotPasswordFromUserNameLoginTakesATypedNumberAndClosesByItsBridgeHandler() throws Exception {
        AppHost.pointAtStandIn();
        // Each step's activity is taken from the one before it with AppHost.next: phone login,
        // then the other login, then forgot password.
        PhoneLogInActivity phone = AppHost.next(AppHost.launch());
        phone.otherLoginMethord(null);
        OtherLogInActivity login = AppHost.next(phone);
        login.toForgotPassword(null);
        ForgotPasswordActivity page = AppHost.next(login);
        // The web view is read as the first child of webViewFather.
        Object webView = ((LinearLayout) page.findViewById(R.id.webViewFather)).getChildAt(0);
        ShadowWebView web = shadowOf((android.webkit.WebView) webView);
        // The page loads the configured forget-password URL with a lang query appended.
        assertTrue(web.getLastLoadedUrl().startsWith(page.getString(R.string.forgetPasswordUrl) + "?lang="));
        // the test plays the web view's part: it reads the page and submits its form
        URL url = new URL(web.getLastLoadedUrl().replace("localhost:8080", System.getProperty("coopay.http", "localhost:8080")));
        String form = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(form.contains("<input name=\"phoneNo\""));
        // findPassword.do resolves against the page URL, so the post goes to the same server and
        // path as the form.
        HttpURLConnection post = (HttpURLConnection) new URL(url, "findPassword.do").openConnection();
        post.setDoOutput(true);
        // The pay password in the body stands as proof of identity for the new login password.
        post.getOutputStream().write("countryCode=855&phoneNo=87654321&lang=en&payPassword=654321&newPassword=bob123&newPassword2=bob123"
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Login password reset"));
        ((BridgeWebView.JsInterface) web.getJavascriptInterface("AndroidJsBridge")).send("finish", "", "cb_1");
        AppHost.idle();
        // The bridge replies by evaluating JavaScript, whose text must carry the handler's answer.
        assertTrue(web.getLastEvaluatedJavascript().contains("finished success"));
        assertTrue(page.isFinishing());
    }

    /** A tap on the main screen's banner opens that banner's image. */
    @Test
    public void bannerTapOpensItsImage() {
        MainActivity main = AppHost.loginByPhone("855", "12345678", "alice123");
        // The banner shown first in the ViewFlow is tapped.
        ImageView banner = (ImageView) ((ViewFlow) main.findViewById(R.id.viewflow)).getSelectedView();
        banner.performClick();
        ImageActivity image = AppHost.next(main);
        ImageView view = (ImageView) image.findViewById(R.id.detail_image);
        // Both drawables must come from the same resource id.
        assertEquals(shadowOf(banner.getDrawable()).getCreatedFromResId(), shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void countryPickerReturnsTheTappedCountry() {
        SelectCountryCodeActivity picker = AppHost.start(new Intent(AppHost.app(), SelectCountryCodeActivity.class));
        ListView list = (ListView) picker.findViewById(R.id.countryListView);
        // The expected code is read from the adapter's cursor at position 1 before the tap.
        android.database.Cursor c = picker.countryAdapter.getCursor();
        c.moveToPosition(1);
        String second = c.getString(c.getColumnIndex("country_code"));
        // The cursor is left on the last row before the tap, so the result must come from the
        // tapped row and not from wherever the cursor stands.
        c.moveToLast();
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(second, shadowOf(picker).getResultIntent().getStringExtra("countryCode"));
    }
}
