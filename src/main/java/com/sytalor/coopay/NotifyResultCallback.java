/*
 * Handles the server's reply to the language notification. For a status-0 reply whose
 * operationDeliver string parses to result 0, it stops the heartbeat and stores haveNotified, so
 * MainActivity does not start the heartbeat again. A non-zero result is shown as a toast holding
 * only the bare code.
 */
package com.sytalor.coopay;

import android.content.Context;
import android.widget.Toast;

import com.sytalor.util.Logger;
import com.sytalor.util.ToastUtils;
import com.sytalor.coopay.entity.response.SimpleResponse;
import com.sytalor.coopay.net.request.ResultCallback;
import com.sytalor.coopay.net.service.ProcessResult;

public class NotifyResultCallback implements ResultCallback {
	final CooBillApplication app;
	public NotifyResultCallback(CooBillApplication app) {
		this.app = app;
	}
	@Override
	public void onResult(final ProcessResult processResult) {
		SimpleResponse response;
		// A null result or a non-zero status is dropped without any message.
		if(processResult != null
				&& processResult.getStatus().intValue() == 0) {
			String str = (String) processResult
					.getReturnObject("operationDeliver");
			Logger.info("ILanChangedNotifyResult str："+str);
			
			response = new SimpleResponse(str);
			if(response.getResult() == 0) {
				// 下发请求成功，停止重复并设置标志
				app.stopHeartbeat();
				CooBillApplication
						.getInstance()
						.getSharedPreferences("coobill_client",
								Context.MODE_PRIVATE).edit()
						.putBoolean("haveNotified", true).commit();
			} else {
				// 显示错误消息
				ToastUtils.show(CooBillApplication.getInstance(), 
						"" + response.getResult(), Toast.LENGTH_LONG);
			}
		}
	}
}
