/*
 * Form block that inflates a user-info layout with a country row, a country-code field, a
 * phone-number field and a user-name field plus their captions. It exposes both the raw views and
 * cleaned-up values. The value getters return an empty string when a field is absent from the
 * layout, so callers get text rather than null. The country code comes back with a 00 prefix and
 * the phone number without leading zeros.
 */
package com.sytalor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytalor.format.StringUtils;
import com.sytalor.coopay.R;

public class UserInfoLinearLayout extends LinearLayout{
	private TextView countryTxt = null;
	/**
	 * Package-visible fields filled once in the constructor from the inflated layout; any id not
	 * found leaves its field null.
	 */
	SelectCountryCodeView selectCountryCodeView = null;
	TextView phoneTxt = null;
	EditText countryCodeEditText = null;
	PhoneNumCompleteTextView phoneNumberEditText = null;
	
	TextView userNameTxt = null;
	EditText userNameEditText = null;
	public UserInfoLinearLayout(Context context) {
        this(context, null);
    }
	
	public UserInfoLinearLayout(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public UserInfoLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.user_info_linearlayout, this, true);
        countryTxt = (TextView) rootView.findViewById(R.id.countryTxt);
        selectCountryCodeView = (SelectCountryCodeView) rootView.findViewById(R.id.toSelectCountryCode);
        phoneTxt = (TextView) rootView.findViewById(R.id.phoneTxt);
        userNameTxt = (TextView) rootView.findViewById(R.id.userNameTxt);
        
        countryCodeEditText = (EditText) rootView.findViewById(R.id.countryCode);
        phoneNumberEditText = (PhoneNumCompleteTextView) rootView.findViewById(R.id.phoneNumber);
        userNameEditText = (EditText) rootView.findViewById(R.id.userName);
	}
	
	public String getCountryCode(){
		if(countryCodeEditText == null)
			return "";
		// The 00 is prepended to the field text after StringUtils.stripSeparators, so it appears
		// even when the field is empty.
		return "00" + StringUtils.stripSeparators(countryCodeEditText.getText().toString());
	}
	
	public EditText getCountryCodeView(){
		return countryCodeEditText;
	}
	
	public PhoneNumCompleteTextView getPhoneNumView(){
		return phoneNumberEditText;
	}
	
	public String getPhoneNumber(){
		if(phoneNumberEditText == null)
			return "";
		// The anchored pattern removes only leading zeros, so "0612345" becomes "612345", "1005"
		// is unchanged, and "000" becomes an empty string.
		return phoneNumberEditText.getText().toString().replaceAll("^(0+)", "");
	}
	
	public TextView getPhoneTxt(){
		return this.phoneTxt;
	}
	
	/**
	 * Returns the field as held; the null branch gives the same result as returning it directly.
	 */
	public SelectCountryCodeView getSelectCountryCodeView(){
		if(selectCountryCodeView != null)
			return selectCountryCodeView;
		return null;
	}
	
	public String getUserName(){
		if(userNameEditText == null)
			return "";
		return userNameEditText.getText().toString();
	}
	
	public TextView getUserNameTxt(){
		return userNameTxt;
	}
	
	public EditText getUserNameView(){
		return userNameEditText;
	}
	
	/**
	 * Null-checked because the caption may be missing from the inflated layout, in which case the
	 * text is silently dropped.
	 */
	public void setCountryTxt(String str){
		if(null != countryTxt)
			countryTxt.setText(str);
	}
	
	public void setDrawableClickListener(DrawableClickableEditText.DrawableClickListener listener){
		
	}
	
	/**
	 * Swaps only the reference returned by getPhoneTxt; the view shown in the layout is not moved
	 * or replaced.
	 */
	public void setPhoneTxt(TextView phoneTxt) {
		this.phoneTxt = phoneTxt;
	}
	
	public void setUserNameTxt(TextView userNameTxt) {
		this.userNameTxt = userNameTxt;
	}
	
	/**
	 * Unlike the overload that takes a TextView, this changes the caption's text rather than which
	 * view is held.
	 */
	public void setUserNameTxt(String str){
		if(null != userNameTxt)
			userNameTxt.setText(str);
	}

}
