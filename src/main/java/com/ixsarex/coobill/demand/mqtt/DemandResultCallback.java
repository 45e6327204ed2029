/*
 * Handles the result of a demand fetch. On status 0 it parses the returned demand and shows a
 * notification for types 9 and 15; type 9 also sends a reply on a new thread. It then drops the
 * answered id from the shared queue and fetches the next one. Status 2 with the message "HTTPS
 * ERROR:3" waits three seconds and retries if the app is connected. Any other result, null
 * included, is ignored, which stops the fetch chain until another message arrives.
 */
package com.ixsarex.coobill.demand.mqtt;

import com.sytalor.util.Logger;
import com.sytalor.coopay.CooBillApplication;
import com.sytalor.coopay.entity.req.BossPayRequest;
import com.sytalor.coopay.entity.response.DemandPayResponse;
import com.sytalor.coopay.entity.response.MessageUtils;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class DemandResultCallback implements ResultCallback {

    public DemandResultCallback(DemandNotifier notifier) {
        this.notifier = notifier;
    }

    final DemandNotifier notifier;
    @Override
    public void onResult(ProcessResult result) {
        if (result != null && result.getStatus().intValue() == 0) {
            String demand = (String) result
                    .getReturnObject("demand");

            String messageId = (String) result
                    .getReturnObject("demand_sessionid");// mqtt use

            int type = MessageUtils.parseMessageType(demand);
            switch (type) {
                case 9:
                    final BossPayRequest entity = BossPayRequest.obtain(
                            MessageUtils.parseTransactionId(demand),
                            demand);
                    notifier.showDemandNotification(entity, CooBillApplication.getInstance());

                    // The reply is sent off the calling thread, after the notification has been
                    // shown.
                    Thread sendResponse = new Thread(new DemandResponseTask(this, entity));
                    sendResponse.start();
                    break;
                case 15:
                    final DemandPayResponse response = new DemandPayResponse(
                            demand);
                    notifier.showTransferResultNotification(response, CooBillApplication.getInstance());

                    break;
                default:
                    break;
            }

            synchronized (DemandNotifier.cachedMessageIds) {
                // Removal needs the returned session id to equal a queued payload string; an id
                // that is not in the list leaves the list unchanged.
                if (DemandNotifier.cachedMessageIds.contains(messageId)) {
                    Logger.debug("Have got message: " + messageId + ",  add remove it from cached list");
                    DemandNotifier.cachedMessageIds.remove(messageId);
                    Logger.debug("Leaved cached list = " + DemandNotifier.cachedMessageIds.toString());
                }
            }

            notifier.fetchNextDemand();

        } else if(result != null && result.getStatus().intValue() == 2&& result.getMessage().equalsIgnoreCase("HTTPS ERROR:3")){
            try{
                // Blocks the calling thread for 3000 ms before retrying, and the retry also
                // requires the application to report a connection.
                Thread.sleep(3000);
            } catch (InterruptedException e){
                e.printStackTrace();
            }
            if(CooBillApplication.getInstance().isConnected())
            notifier.fetchNextDemand();
        }
    }

}
