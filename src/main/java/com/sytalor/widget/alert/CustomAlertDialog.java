/*
 * AlertDialog subclass whose controller field refers to the dialog itself, giving builder code one
 * object to configure.
 */
package com.sytalor.widget.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialog that CustomAlertBuilder fills. The platform's own controller is not reachable, so the
 * dialog itself is the controller that AlertParams.apply writes into.
 */
public class CustomAlertDialog extends AlertDialog {

    final AlertDialog controller;

    public CustomAlertDialog(Context context) {
        super(context);
        controller = this;
    }
}
