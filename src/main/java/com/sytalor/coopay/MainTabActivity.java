/*
 * Adds nothing to MainActivity, so it is the same screen under another name.
 */
package com.sytalor.coopay;

public class MainTabActivity extends MainActivity {

}
