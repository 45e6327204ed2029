/*
 * Receives the ProcessResult of a request task once its background send finishes.
 */
package com.sytalor.coopay.net.request;

import com.sytalor.coopay.net.service.ProcessResult;

public interface ResultCallback {
	void onResult(ProcessResult result);
}
