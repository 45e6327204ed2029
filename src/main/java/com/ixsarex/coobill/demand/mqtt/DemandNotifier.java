/*
 * Turns message ids received over MQTT into fetched demands and system notifications.
 * handleMessage queues each new payload in a shared, de-duplicated id list and starts a
 * DemandFetchTask unless one is already running. The fetch result reaches DemandResultCallback,
 * which shows a notification, removes the answered id and calls fetchNextDemand to fetch the
 * oldest id still queued. The static list is guarded by synchronizing on itself, so this class and
 * the callback share it across threads.
 */
package com.ixsarex.coobill.demand.mqtt;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;

import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.LoginResultHolder;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.entity.response.DemandPayResponse;
import com.sytalor.coopay.net.request.DemandFetchTask;
import com.sytalor.coopay.ui.BossPayRequestActivity;

import java.util.ArrayList;

import org.apache.commons.lang.math.JVMRandom;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class DemandNotifier {
    /**
     * Most recently started fetch; handleMessage checks its status so that two fetches do not run
     * at once.
     */
    private DemandFetchTask fetchTask = null;

    public DemandNotifier(Context context) {

    }

    /**
     * Shared source of notification ids and request codes; any int, negative ones included, may
     * come out.
     */
    private static JVMRandom random = new JVMRandom();

    public static int nextRandomId() {
        return random.nextInt();
    }

    private static DemandNotifier instance = null;

    /**
     * Lazily creates one shared instance; the constructor keeps nothing from the context it is
     * given.
     */
    public static DemandNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new DemandNotifier(context);
        }
        return instance;
    }

    final void fetchNextDemand() {
        if (fetchTask != null && fetchTask.getStatus()!= AsyncTask.Status.RUNNING){
            fetchTask.cancel(true);
        }
        // A new task is built on every call, but it is executed only when an id is queued; with an
        // empty list nothing is fetched.
        fetchTask = new DemandFetchTask(null, new DemandResultCallback(this));
        synchronized (cachedMessageIds) {
            if (cachedMessageIds.size() > 0) {
                // This is the oldest queued id, because ids are appended in arrival order and
                // removed once their result is handled.
                final String messageId = cachedMessageIds.get(0);
                // This subsId comes from the application's cached MQTT login result, while
                // handleMessage reads it from LoginResultHolder.
                String subsId = CooBillApplication.getInstance()
                        .getCacheInfo().getMqttLogInResult()
                        .getUserInfo().getSubsId();
                fetchTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        subsId, messageId);
            }
        }
    }

    @SuppressLint("NewApi")
    public void showTransferResultNotification(DemandPayResponse response,
                                               Context context) {
        Notification notification;
        Notification.Builder builder = new Notification.Builder(
                CooBillApplication.getInstance());
        builder.setContentTitle(
                context.getString(R.string.notification_transferResult))
                .setContentText(response.getInfoString())
                .setSmallIcon(R.drawable.coobill).setWhen(System.currentTimeMillis());
        // Above API 16 the builder is finished with build() and a big-text style, so long result
        // text can expand. Older versions fall back to getNotification and setLatestEventInfo.
        if (Build.VERSION.SDK_INT > 16) {
            builder.setStyle(new Notification.BigTextStyle().bigText(response
                    .getInfoString()));
            notification = builder.build();
        } else {
            notification = builder.getNotification();
            if (Build.VERSION.SDK_INT > 11) {
                notification.setLatestEventInfo(context,
                        context.getString(R.string.notification_transferResult),
                        response.getInfoString(), null);
            } else {
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                        null, 0);
                notification.setLatestEventInfo(context,
                        context.getString(R.string.notification_transferResult),
                        response.getInfoString(), contentIntent);
            }
        }
        notification.tickerText = response.getInfoString();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Assigned rather than or-ed, so these two flags replace any flags the builder set.
        // Auto-cancel removes the notification when it is tapped.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                nextRandomId(), notification);
    }

    @SuppressLint("NewApi")
    public void showDemandNotification(BossPayRequest demand, Context context) {
        Notification notification;
        Resources rs = context.getResources();
        String message = rs.getString(R.string.notification_demand_str,
                demand.getPhoneNumber(), demand.getUserName(),
                demand.getAmount());
        Notification.Builder builder = new Notification.Builder(
                CooBillApplication.getInstance());
        builder.setContentTitle(
                context.getString(R.string.notification_transferDemand))
                .setContentText(message).setSmallIcon(R.drawable.coobill)
                .setWhen(System.currentTimeMillis());

        Intent intent = new Intent(CooBillApplication.getInstance(),
                BossPayRequestActivity.class);
        // The whole BossPayRequest is carried in the intent, so BossPayRequestActivity receives it
        // when the notification is tapped.
        intent.putExtra("bossPayRequest", demand);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // One random value serves as both the notification id and the PendingIntent request code.
        // Each demand therefore gets its own PendingIntent, and FLAG_UPDATE_CURRENT does not
        // overwrite another demand's extras.
        int notifyId = nextRandomId();
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT > 16) {
            builder.setStyle(new Notification.BigTextStyle().bigText(demand
                    .getINFOString()));
            notification = builder.setContentIntent(contentIntent).build();
        } else {
            notification = builder.getNotification();
            notification.setLatestEventInfo(context,
                    context.getString(R.string.notification_transferDemand),
                    message, contentIntent);
        }

        notification.tickerText = message;
        notification.when = System.currentTimeMillis();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;

        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                notifyId, notification);
    }

    /**
     * Payload strings waiting for a fetch result; the list is package-private so that
     * DemandResultCallback can remove handled ids.
     */
    static final ArrayList<String> cachedMessageIds = new ArrayList<String>();

    public void handleMessage(String topic, MqttMessage message) {
        String payload = new String(message.getPayload());
        String subsId = LoginResultHolder.getInstance()
                .getLoginResult().getUserInfo().getSubsId();

        synchronized (cachedMessageIds) {
            // A repeated payload is added to the list only once.
            if (!cachedMessageIds.contains(payload)) {
                cachedMessageIds.add(payload);
            }
        }
        // If a fetch is running, the new id stays queued and fetchNextDemand picks it up after
        // that fetch's result arrives. Otherwise it is fetched at once, by payload rather than
        // from the head of the list.
        if (fetchTask != null){
            if (fetchTask.getStatus() == AsyncTask.Status.RUNNING){
                return;
            }
        }
        fetchTask = new DemandFetchTask(null,
                new DemandResultCallback(this));
        fetchTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, subsId, payload);

        Logger.debug("To get message: " + payload);
    }
}
