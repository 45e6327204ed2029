/*
 * An activity that adds nothing of its own and takes all its behaviour from MainActivity.
 */
package com.sytalor.coopay.activities;

import com.sytalor.coopay.MainActivity;

public class PhoneNumberLogInActivity extends MainActivity {

}
