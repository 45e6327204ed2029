/*
 * Caches a transaction row's date, phone, ID and amount text views.
 */
package com.sytalor.widget.adapter;

import android.widget.TextView;

class TransactionViewHolder{
	
	TextView date;
	TextView phoneNum;
	TextView transId;
	TextView amount;
}
