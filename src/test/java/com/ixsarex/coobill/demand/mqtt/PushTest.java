/*
 * Robolectric tests in which AppHost sets up a device and logs users in, the other account's
 * actions are sent directly as binary frames over the HTTP API, and the tests wait for the push
 * notifications, broadcasts and UI changes that follow. The paho controller drives MqttService,
 * and startServices replays the app's start requests for MqttCooBillService. The @Before and
 * @After methods reset state so tests don't leak into one another.
 */
package com.ixsarex.coobill.demand.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.ixsarex.coobill.common.client.mqtt.MqttCooBillService;
import com.sytalor.coopay.AppHost;
import com.sytalor.coopay.MainActivity;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.RequestFactory;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.entity.response.BalanceResponse;
import com.sytalor.coopay.entity.response.DemandPayResponse;
import com.sytalor.coopay.entity.response.SimpleResponse;
import com.sytalor.coopay.entity.response.TransferResponse;
import com.sytalor.coopay.net.service.HttpServiceManager;
import com.sytalor.coopay.ui.BossPayRequestActivity;
import com.sytalor.format.StringUtils;
import com.sytalor.util.JsonUtils;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The push jobs against the stand-in server and its broker: a demand from another user arrives as a
 * notification and is paid or refused, a transfer notice shows, a failed connect is tried again, and
 * the next user connects after a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Account numbers in the form the request builders take; logins use the trailing digits with
     * country code 855 instead.
     */
    private static final String DARA = "0085510203040", BOB = "0085587654321";

    private ServiceController<MqttService> paho;

    /**
     * Created on the first start command and cleared when the service stops itself, so null means
     * it is not running.
     */
    private ServiceController<MqttCooBillService> service;

    private void device(String androidId) {
        paho = AppHost.device(androidId);
    }

    /**
     * Each test is a new app process. The JVM keeps the notifier singleton, and a fetch whose
     * reply was lost with the last test's looper would stay RUNNING and hold back every message.
     */
    @Before
    public void newProcess() throws ReflectiveOperationException {
        // setAccessible lets the test write the static field whatever its access; null makes the
        // next use build a fresh notifier.
        Field instance = DemandNotifier.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DemandNotifier.cachedMessageIds.clear();
    }

    /**
     * Replies to the app's requests still in flight, and the callbacks of the closing connection,
     * land in this test, not in the next one.
     */
    @After
    public void powerOff() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both running and queued tasks must be finished; checking only the active count could
        // miss a task not yet started.
        AppHost.waitUntil("the app's requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The service is destroyed only after the requests finish, then the looper is idled so the
        // closing callbacks run inside this test.
        paho.destroy();
        AppHost.idle();
    }

    /** Runs the start commands the app sent to MqttCooBillService, as the system does. */
    private boolean startServices() {
        Intent intent;
        while ((intent = shadowOf((Application) AppHost.app()).getNextStartedService()) != null) {
            // Each getNextStartedService call removes one pending request; starts of other
            // services are skipped.
            if (!intent.getComponent().getClassName().equals(MqttCooBillService.class.getName()))
                continue;
            // The first start builds and creates the service; later starts reuse it, as the system
            // delivers repeated starts to a running service.
            if (service == null)
                service = Robolectric.buildService(MqttCooBillService.class, intent).create();
            service.withIntent(intent).startCommand(0, 1);
            // A service that stopped itself is destroyed and forgotten, so a later start creates a
            // new one.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        // waitUntil uses this both to wait for the start and, negated, to wait for the stop.
        return service != null;
    }

    /** A user logs in on this device; the main screen's indicator turns green once subscribed. */
    private MainActivity online(String number, String password) {
        MainActivity main = AppHost.loginByPhone("855", number, password);
        AppHost.waitUntil("the MQTT start", this::startServices);
        AppHost.waitUntil("the green indicator", () -> ((ColorDrawable) main.findViewById(R.id.mqttIndictor)
                .getBackground()).getColor() == Color.GREEN);
        return main;
    }

    private static String send(String frame) {
        // Sends a hex frame as binary and returns the operationDeliver payload, which the response
        // classes parse.
        return (String) HttpServiceManager.getInstance().getApi().sendBinary(StringUtils.hexToBytes(frame))
                .getReturnObject("operationDeliver");
    }

    private static BigDecimal basicBalance() {
        String json = new BalanceResponse(send(RequestFactory.buildEmptyRequest())).getInfoString();
        return new BigDecimal(String.valueOf(JsonUtils.getValue(json, "basicAmt")));
    }

    private static Notification waitForNotification(int title, String text) {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda hand back the match; when several match, the last
        // one listed wins.
        Notification[] found = new Notification[1];
        AppHost.waitUntil("the notification " + text, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // The title must equal the localized string and the text must contain the given
                // piece, such as the amount 2.37.
                if (AppHost.app().getString(title).equals(n.extras.getString(Notification.EXTRA_TITLE))
                        && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text))
                    found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static BossPayRequestActivity open(Notification n) {
        // Starts the activity that the notification's content intent would open, as a tap would.
        return AppHost.start(shadowOf(n.contentIntent).getSavedIntent());
    }

    @Test
    public void demandFromAnotherUserIsPaidOrRefused() {
        device("5d3f0c9a7b21e401");
        AppHost.logInQuietly(DARA, "dara123"); // another user's phone
        BigDecimal dara = basicBalance();
        // Two demands from the other account to BOB, 2.37 and 2.38, each accepted with result 0
        // while BOB is offline.
        assertEquals(0, new DemandPayResponse(send(RequestFactory.buildPairTypeRequest(BOB, "2.37", (byte) 3))).getResult());
        assertEquals(0, new DemandPayResponse(send(RequestFactory.buildPairTypeRequest(BOB, "2.38", (byte) 3))).getResult());

        // Only after this login must both demands arrive as notifications; the balance read next
        // is BOB's.
        online("87654321", "bob123");
        BigDecimal bob = basicBalance();
        BossPayRequestActivity pay = open(waitForNotification(R.string.notification_transferDemand, "2.37"));
        ((EditText) pay.findViewById(R.id.et_password)).setText("654321");
        pay.findViewById(R.id.btn_pay).performClick();
        // The screen finishes once the payment is done, and the balance must then have dropped by
        // exactly 2.37.
        AppHost.waitUntil("the payment", pay::isFinishing);
        assertEquals(bob.subtract(new BigDecimal("2.37")), basicBalance());

        BossPayRequestActivity refuse = open(waitForNotification(R.string.notification_transferDemand, "2.38"));
        refuse.findViewById(R.id.btn_refuse).performClick();
        AppHost.waitUntil("the refusal", refuse::isFinishing);
        // The stand-in answers 1 to a demand that is already closed.
        BossPayRequest d = (BossPayRequest) refuse.getIntent().getSerializableExtra("bossPayRequest");
        // Built from the BossPayRequest the refused screen was opened with, so it queries exactly
        // the demand that was refused.
        assertEquals(1, new SimpleResponse(send(RequestFactory.buildDetailRequest(d.getUid(), d.getTransID(),
                d.getChargeSource(), d.getIDNum(), d.getPhoneNumber(), d.getUserName()))).getResult());

        AppHost.logInQuietly(DARA, "dara123"); // another user's phone
        // The other account has gained only the paid 2.37, since 2.38 was refused.
        assertEquals(dara.add(new BigDecimal("2.37")), basicBalance());
    }

    @Test
    public void transferNoticeIsNotified() {
        device("5d3f0c9a7b21e402");
        AppHost.logInQuietly(DARA, "dara123"); // another user's phone
        assertEquals(0, new TransferResponse(send(RequestFactory.buildQuadLongRequest(BOB, "bob", "1.11", "111111",
                (byte) 0, (byte) 3, 0L))).getAmount());
        online("87654321", "bob123");
        // The notice must name the sender as well as the amount.
        assertTrue(waitForNotification(R.string.notification_transferResult, "1.11").extras
                .getCharSequence(Notification.EXTRA_TEXT).toString().contains("Dara Kim"));
    }

    @Test
    public void failedConnectIsTriedAgain() {
        device("5d3f0c9a7b21e403");
        // Logs in without waiting for the green indicator, which never turns green in this test.
        AppHost.loginByPhone("855", "87654321", "bob123");
        // The login session ends before MQTT connects: the broker refuses the password it gave.
        HttpServiceManager.getInstance().getApi().logout();
        AppHost.waitUntil("the MQTT start", this::startServices);
        // Each failed connect sends MqttService.toReconnect once, so the number of those
        // broadcasts counts the attempts.
        AppHost.waitUntil("the failed connect", () -> reconnectRequests() == 1);
        // Moves the main looper's clock forward 15 s, so the delayed retry runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppHost.waitUntil("the second attempt", () -> reconnectRequests() == 2);
    }

    @Test
    public void nextUserConnectsAfterLogout() {
        device("5d3f0c9a7b21e404");
        MainActivity main = online("87654321", "bob123");
        ((ListView) main.findViewById(R.id.drawerMenuList)).performItemClick(null, 3, 3);
        // Drawer item 3 opens a confirmation dialog, and its positive button logs out; the test
        // then waits for main to give way to the next screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForNext(main);
        // The logout must stop MqttCooBillService, after which startServices returns false.
        AppHost.waitUntil("the MQTT stop", () -> !startServices());
        // The second user must reach a green indicator on the same device and MqttService.
        online("10203040", "dara123");
    }

    private static long reconnectRequests() {
        // Counts every reconnect broadcast of this test, since the shadow keeps all broadcasts
        // sent.
        return shadowOf((Application) AppHost.app()).getBroadcastIntents().stream()
                .filter(i -> "MqttService.toReconnect".equals(i.getAction())).count();
    }
}
