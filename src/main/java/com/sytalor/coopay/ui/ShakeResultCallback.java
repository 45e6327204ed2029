/*
 * Handles the reply to a shake location report in ShakeActivity. A parsed QueryUserIDResponse
 * either shows its info string, shows the matched users, or plays the no-match sound. A null or
 * failed result shows a failure toast. Every path restarts the shake sensor and releases the wake
 * lock, so the user can shake again.
 */
package com.sytalor.coopay.ui;

import android.widget.Toast;

import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.R;
import com.sytalor.coopay.entity.response.QueryUserIDResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class ShakeResultCallback implements ResultCallback {
    final ShakeActivity activity;

    public ShakeResultCallback(ShakeActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onResult(ProcessResult result) {
        if (result != null && result.getStatus() == 0) {
            String response = (String) result.getReturnObject("operationDeliver");
            QueryUserIDResponse queryUserIDResponse = new QueryUserIDResponse(response);
            // A non-zero status with an info string returns early, after restarting the sensor and
            // releasing the wake lock itself. A non-zero status with no info string falls through
            // to the count check.
            if (queryUserIDResponse.getStatus() != 0 && queryUserIDResponse.getInfoString() != null) {
                ToastUtils.show(activity, queryUserIDResponse.getInfoString(), Toast.LENGTH_SHORT);

                activity.shakeSensor.start();
                activity.releaseWakeLock();
                return;
            } else if (queryUserIDResponse.getCount() > 0) {
                activity.showUserList(queryUserIDResponse.getUserIDList());
            } else {
                ToastUtils.show(activity, activity.getString(R.string.no_matched_person), Toast.LENGTH_SHORT);
                activity.playSound(R.raw.shake_nomatch);
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.result_hint_failed_shake), Toast.LENGTH_LONG);
        }
        // Unlike the early return above, this restart is guarded against a null sensor.
        if (activity.shakeSensor != null) {
            activity.shakeSensor.start();
        }
        activity.releaseWakeLock();
    }
}
