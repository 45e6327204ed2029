/*
 * Compound row that inflates a fixed layout holding a flag image and a country-name label, then
 * fills both from XML attributes with built-in defaults. Both shorter constructors pass their
 * arguments on to the three-argument one, so inflation and attribute reading happen once per
 * instance. After construction, the public setters change the flag or the label directly on the
 * inflated children.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.StyleableAttributes;

public class SelectCountryCodeView extends RelativeLayout{
	private int baseSizePx = 20;
	private int textPadding = 10;
	private int textMargin = 10;
	private int flagResId = R.drawable.setting_language;
	private int labelResId = R.string.app_name;
	
	/**
	 * Package-visible so classes in this package can reach the inflated children; both are
	 * assigned in the constructor.
	 */
	ImageView nationalFlag = null;
	TextView countryName = null;
	
	public SelectCountryCodeView(Context context) {
        this(context, null);
    }
	
	public SelectCountryCodeView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public SelectCountryCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the attached parent makes the lookups below search this
        // view's own children.
        View rootView = inflater.inflate(R.layout.country_code_button, this, true);
        nationalFlag = (ImageView) rootView.findViewById(R.id.nationalFlag);
        countryName = (TextView) rootView.findViewById(R.id.countryName);
        // Converts the 10dp default padding to pixels before the attributes can overwrite
        // textPadding; at a density of 1.5 this yields 15, at 2.0 it yields 20.
        baseSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, textPadding, getResources().getDisplayMetrics());
        // The shorter constructors pass null attrs, which still yields an array in which every
        // lookup returns its supplied default.
        TypedArray styledAttrs = context.obtainStyledAttributes(
        		attrs,
        		StyleableAttributes.SelectCountryCodeView);
        // Each getter falls back to the field's current value when the attribute is absent.
        textPadding = styledAttrs.getDimensionPixelSize(
        		StyleableAttributes.SelectCountryCodeView_nationalFlagMargingLeft,
                textPadding);
        textMargin = styledAttrs.getDimensionPixelSize(
        		StyleableAttributes.SelectCountryCodeView_nationalFlagMargingRight,
        		textMargin);
        flagResId = styledAttrs.getResourceId(
        		StyleableAttributes.SelectCountryCodeView_nationalFlagDrawable,
        		flagResId);
        labelResId = styledAttrs.getResourceId(
        		StyleableAttributes.SelectCountryCodeView_countryText,
        		labelResId);
        // With no attribute set, the label takes the hintTextColor resource color.
        int textColor = styledAttrs.getColor(
        		StyleableAttributes.SelectCountryCodeView_countryNameTxtColor,
        		getResources().getColor(R.color.hintTextColor));
        countryName.setTextColor(textColor);
        // The flag and the label are applied from the resolved resource ids, so a flag or label
        // given in XML replaces the setting_language and app_name defaults.
        nationalFlag.setImageResource(flagResId);
        countryName.setText(labelResId);
        // Recycling returns the shared array, so every attribute read must come before this call.
        styledAttrs.recycle();
	}
	
	/**
	 * Replaces whatever flag the constructor set, including one chosen through the
	 * nationalFlagDrawable attribute.
	 */
	public void setImageViewDrawable(Drawable drawable){
		nationalFlag.setImageDrawable(drawable);
	}
	
	public void setImageViewResource(int resource){
		nationalFlag.setImageResource(resource);
	}
	
	/**
	 * Takes literal text, unlike the constructor, which sets the label from a string resource id.
	 */
	public void setText(String text){
		countryName.setText(text);
	}

}
