/*
 * Drives the app under Robolectric the way a device would. It writes the preference that points
 * the app at the test server and binds Paho's MQTT service. It can log in directly through the API
 * or through the phone login screen. It creates each activity from the intent the app fired. Every
 * activity it starts goes through start, which records that activity's controller so pause can
 * reach its lifecycle later. Waiting pumps the main looper in step with wall-clock time, because
 * network replies come back on other threads and post to the main thread.
 */
package com.sytalor.coopay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.sytalor.coopay.net.ip.domain.CooBillClientCacheInfo;
import com.sytalor.coopay.net.ip.domain.MqttLoginResult;
import com.sytalor.coopay.net.service.ApiService;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.ui.PhoneLogInActivity;

import org.eclipse.paho.android.service.MqttService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of the device for the app under Robolectric: settings, launching the activities
 * the app starts, waiting for its network replies, taps, and screenshots. It replaces no app class.
 */
public final class AppHost {
    /** Where the stand-in server listens (started for `mvn test` by the surefire listener). */
    public static final String DOMAIN = System.getProperty("coopay.server", "localhost:8443");

    /**
     * Maps each activity created by start to its controller so lifecycle calls can reach it later.
     * Weak keys let finished activities be collected instead of being held by this static map.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private AppHost() {
    }

    /** Sends the activity to the background (onPause), as leaving the screen does. */
    public static void pause(Activity activity) {
        // Only activities created through start or launch are in the map. Any other activity gives
        // null here and a NullPointerException.
        CONTROLLERS.get(activity).pause();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The setting that points the app at the stand-in server. */
    public static void pointAtStandIn() {
        // commit writes synchronously, so the app sees the new server address on its next read.
        // CoreJobsTest reads the same "domainPath" key after a server-list retry.
        app().getSharedPreferences("coobill_client", Context.MODE_PRIVATE).edit()
                .putString("domainPath", DOMAIN).commit();
    }

    /** A device with its own id (the MQTT client id); Paho's MqttService binds as on a device. */
    public static ServiceController<MqttService> device(String androidId) {
        Application app = (Application) app();
        // The ANDROID_ID is set before the app reads it, because it serves as the MQTT client id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        pointAtStandIn();
        ServiceController<MqttService> paho = Robolectric.buildService(MqttService.class).create();
        // Registering the service's own binder means the app's bindService calls receive the live
        // MqttService created just above. The caller keeps the returned controller.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                paho.get().onBind(new Intent()));
        return paho;
    }

    /** A login through the app's client with no screen; the app keeps its session and cache. */
    public static void logInQuietly(String account, String password) {
        pointAtStandIn();
        ApiService api = HttpServiceManager.getInstance().getApi();
        // A fresh random code is fetched and passed into the same login call, so every login uses
        // a new code.
        MqttLoginResult login = api.loginWithRandCode(account, "2", password, DOMAIN, api.fetchRandCode(DOMAIN));
        // Any non-zero result counts as failure, and the message carries the code so a failing
        // test shows what the server answered.
        if (login.getResult() != 0)
            throw new AssertionError(account + " could not log in: " + login.getResult());
        // Installing the cache info is what makes the app treat itself as logged in, without any
        // screen having run.
        CooBillApplication.getInstance().setCacheInfo(new CooBillClientCacheInfo(login, DOMAIN, null));
    }

    /** Launches the manifest's launcher activity as a tap on the app icon does. */
    public static Activity launch() {
        // This is null when the manifest has no launcher activity, and the next line would then
        // throw.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The flag matches a start from outside any activity, as from the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent);
    }

    /** Creates the activity the intent names and brings it to the front unless it finished in onCreate. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class is resolved by name from the intent's component. An intent with only an
            // action and no component throws a NullPointerException here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
            // The controller is recorded before the later lifecycle steps, so pause still works on
            // an activity that finished in onCreate.
            CONTROLLERS.put(c.get(), c);
            // An activity that calls finish in onCreate, such as a launcher that only routes on to
            // login, stays created but is never started or resumed.
            if (!c.get().isFinishing())
                c.start().postCreate(null).resume().visible();
            // Runs the messages the activity posted while starting, so callers see a settled
            // screen.
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next activity that the given one asked for, failing if there is none. */
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // moves on to the following started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        return start(intent);
    }

    public static void idle() {
        // Runs only messages already due at the current looper time. Delayed messages wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on (animations, delayed messages). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds
     * (network replies arrive on other threads). A minute leaves room for the app's own 15 s MQTT
     * retry on a slow machine.
     */
    public static void waitUntil(String what, BooleanSupplier done) {
        // last holds the time of the previous pass, and end caps the whole wait at 60 seconds of
        // wall time.
        long last = System.currentTimeMillis(), end = last + 60000;
        while (true) {
            long now = System.currentTimeMillis();
            // Moves the looper clock by the real time since the last pass, with a floor of 20 ms.
            // If 35 ms passed, the clock moves 35 ms; if 5 ms passed, it still moves 20 ms, so the
            // looper clock may run ahead of real time.
            idleFor(Math.max(now - last, 20));
            last = now;
            // The condition is checked after the looper runs, so results posted back to the main
            // thread are seen on the same pass.
            if (done.getAsBoolean())
                return;
            // The timeout is checked after the condition, so a condition that turns true on the
            // last pass still succeeds.
            if (now > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                // The sleep gives the background threads that carry network calls time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity asks for another one and opens it. */
    public static <T extends Activity> T waitForNext(Activity from) {
        waitUntil(from.getClass().getSimpleName() + " to start an activity",
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /**
     * Cold start, then the phone login of a stand-in user (stubs/server/data.json); returns the
     * main screen it reaches, once the language notice has landed.
     */
    public static MainActivity loginByPhone(String countryCode, String number, String password) {
        pointAtStandIn();
        // The launcher finishes itself and asks for the phone login, so the second activity is the
        // one filled in.
        PhoneLogInActivity login = next(launch());
        ((EditText) login.findViewById(R.id.countryCode)).setText(countryCode);
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(number);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The login reply arrives on another thread, so the main screen is waited for rather than
        // taken at once.
        login.findViewById(R.id.toLogIn).performClick();
        MainActivity main = waitForNext(login);
        // the language notice is the heartbeat's request: once the server has taken it, none is in
        // flight that a quick logout could turn into a failed re-login
        waitUntil("language notice", () -> app().getSharedPreferences("coobill_client", Context.MODE_PRIVATE)
                .getBoolean("haveNotified", false));
        return main;
    }

    /** Draws the window's decor view into target/screens/<name>.png (needs GraphicsMode NATIVE). */
    public static void screenshot(View decor, String name) {
        // createBitmap throws on zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, and an existing directory is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
