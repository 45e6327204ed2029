/*
 * A list row that inflates list_common_item into itself and fills its icon and text from custom
 * XML attributes. The side margins, icon drawable and text resource come from the CommonListItem
 * styleable, and each falls back to the field default when its attribute is absent. A missing
 * drawable hides the icon instead of showing it empty. setText can replace the text later.
 */
package com.sytalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.StyleableAttributes;

public class CommonListItemView extends RelativeLayout {

	private int iconMargin = 20;
	private int textMarginStart = 10;
	private int textMarginEnd = 10;
	private int iconBackground = 0;
	private int textResId = R.string.app_name;
	private TextView textView = null;

	public CommonListItemView(Context context) {
		this(context, null);
	}

	public CommonListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.list_common_item, this, true);
		// Converts the 20 dp icon margin to pixels; for example, on a display with density 2.0 it
		// becomes 40 px.
		iconMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, iconMargin,
				this.getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableAttributes.CommonListItem);
		// These fallbacks are used as raw pixel values, not dp, because only iconMargin goes
		// through applyDimension.
		textMarginStart = a.getDimensionPixelSize(StyleableAttributes.CommonListItem_itemMargingLeft,
				textMarginStart);
		textMarginEnd = a.getDimensionPixelSize(StyleableAttributes.CommonListItem_itemMargingRight,
				textMarginEnd);
		iconBackground = a.getResourceId(StyleableAttributes.CommonListItem_itemDrawable,
				iconBackground);
		textResId = a.getResourceId(StyleableAttributes.CommonListItem_itemText,
				textResId);
		// The TypedArray must be recycled, and only after every attribute has been read from it.
		a.recycle();

		ImageView iconView = (ImageView) this.findViewById(R.id.itemIcon);
		textView = (TextView) this.findViewById(R.id.itemText);

		if (iconView != null && iconBackground != 0) {
			iconView.setBackgroundResource(iconBackground);
		} else if (iconView != null && iconBackground == 0) {
			iconView.setVisibility(GONE);
		}

		if (textView != null) {
			textView.setText(textResId);
		}
	}

	public void setText(String text) {
		if (this.textView != null) {
			this.textView.setText(text);
		}
	}
}
