/*
 * A FrameLayout inflated from the header layout resource. PullToRefreshBase creates one for each
 * edge and sets its height to the longest pull, while the inner content keeps its own size. The
 * constructor picks the labels, alignment and arrow image from the edge and the styled attributes,
 * then calls reset. PullToRefreshBase drives it through pullToRefresh, releaseToRefresh,
 * refreshing and reset as its State changes, and uses getContentSize as the distance a pull must
 * pass.
 */
package com.sytalor.widget.pulllist.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.StyleableAttributes;
import com.sytalor.widget.pulllist.PullToRefreshBase.Mode;

/**
 * Header or footer of a pull-to-refresh view: an arrow that turns over once the pull is far enough,
 * a spinner while refreshing, a label and a last-updated sub-label. Its content sits at the edge
 * next to the list.
 */
public class LoadingLayout extends FrameLayout {

    /**
     * The inner block whose height is the pull threshold. Its gravity places it at the edge that
     * faces the list.
     */
    private final View innerLayout;
    private final ImageView headerImage;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView subHeaderText;
    private final CharSequence pullLabel;
    private final CharSequence refreshingLabel;
    private final CharSequence releaseLabel;

    public LoadingLayout(Context context, Mode mode, TypedArray attrs) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        innerLayout = findViewById(R.id.fl_inner);
        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
        subHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        // The footer's content is pinned to its top and the header's to its bottom, so the content
        // is the first part revealed as the list is pulled away.
        boolean end = mode == Mode.PULL_FROM_END;
        ((FrameLayout.LayoutParams) innerLayout.getLayoutParams()).gravity = end ? Gravity.TOP : Gravity.BOTTOM;
        // Each label has one wording for each edge.
        pullLabel = context.getString(end ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label);
        refreshingLabel = context.getString(end ? R.string.pull_to_refresh_from_bottom_refreshing_label
                : R.string.pull_to_refresh_refreshing_label);
        releaseLabel = context.getString(end ? R.string.pull_to_refresh_from_bottom_release_label
                : R.string.pull_to_refresh_release_label);

        // Each style attribute is applied only when it is set; otherwise the inflated defaults
        // stay.
        if (attrs.hasValue(StyleableAttributes.PullToRefresh_ptrHeaderBackground))
            setBackground(attrs.getDrawable(StyleableAttributes.PullToRefresh_ptrHeaderBackground));
        if (attrs.hasValue(StyleableAttributes.PullToRefresh_ptrHeaderTextAppearance))
            headerText.setTextAppearance(
                    attrs.getResourceId(StyleableAttributes.PullToRefresh_ptrHeaderTextAppearance, 0));
        if (attrs.hasValue(StyleableAttributes.PullToRefresh_ptrSubHeaderTextAppearance))
            subHeaderText.setTextAppearance(
                    attrs.getResourceId(StyleableAttributes.PullToRefresh_ptrSubHeaderTextAppearance, 0));
        if (attrs.hasValue(StyleableAttributes.PullToRefresh_ptrHeaderTextColor))
            headerText.setTextColor(attrs.getColorStateList(StyleableAttributes.PullToRefresh_ptrHeaderTextColor));
        if (attrs.hasValue(StyleableAttributes.PullToRefresh_ptrHeaderSubTextColor))
            subHeaderText.setTextColor(
                    attrs.getColorStateList(StyleableAttributes.PullToRefresh_ptrHeaderSubTextColor));

        Drawable image = null;
        if (attrs.hasValue(StyleableAttributes.PullToRefresh_ptrDrawable))
            image = attrs.getDrawable(StyleableAttributes.PullToRefresh_ptrDrawable);
        // Edge-specific drawables override the shared ptrDrawable. Within each pair, the later
        // index wins when both are set.
        int[] own = end ? new int[] { StyleableAttributes.PullToRefresh_ptrDrawableEnd,
                StyleableAttributes.PullToRefresh_ptrDrawableBottom }
                : new int[] { StyleableAttributes.PullToRefresh_ptrDrawableStart,
                        StyleableAttributes.PullToRefresh_ptrDrawableTop };
        for (int index : own)
            if (attrs.hasValue(index))
                image = attrs.getDrawable(index);
        // Falls back to the built-in arrow when no attribute supplied a drawable.
        headerImage.setImageDrawable(image != null ? image : context.getResources().getDrawable(
                R.drawable.widgets_ptr_arrow, context.getTheme()));
        reset();
    }

    /** Height of the visible content, the distance a pull must reach. */
    public int getContentSize() {
        // Reads a laid-out height, so it is 0 before the first layout pass.
        return innerLayout.getHeight();
    }

    public final void setHeight(int height) {
        // Does nothing while the view has no layout params, that is, before it has been added with
        // some.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null)
            lp.height = height;
    }

    public void hideAllViews() {
        headerText.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.INVISIBLE);
        headerImage.setVisibility(View.INVISIBLE);
        subHeaderText.setVisibility(View.INVISIBLE);
    }

    public void showInvisibleViews() {
        // Only INVISIBLE views are shown again. GONE views, such as the spinner after reset or an
        // empty sub-label, stay gone.
        for (View v : new View[] { headerText, headerProgress, headerImage, subHeaderText })
            if (v.getVisibility() == View.INVISIBLE)
                v.setVisibility(View.VISIBLE);
    }

    public void pullToRefresh() {
        headerText.setText(pullLabel);
        // Turns the arrow back to 0° over 150 ms; releaseToRefresh turns it to 180°.
        headerImage.animate().rotation(0).setDuration(150);
    }

    public void releaseToRefresh() {
        headerText.setText(releaseLabel);
        headerImage.animate().rotation(180).setDuration(150);
    }

    public void refreshing() {
        headerText.setText(refreshingLabel);
        // The arrow gives way to the spinner until reset brings it back.
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        headerText.setText(pullLabel);
        // Any running rotation is cancelled before the rotation is set to 0; otherwise the
        // animation would keep turning the arrow.
        headerImage.animate().cancel();
        headerImage.setRotation(0);
        headerImage.setVisibility(View.VISIBLE);
        headerProgress.setVisibility(View.GONE);
        // The sub-label stays shown only if it holds text.
        subHeaderText.setVisibility(TextUtils.isEmpty(subHeaderText.getText()) ? View.GONE : View.VISIBLE);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        subHeaderText.setText(label);
        // An empty or null label hides the line with GONE, so it takes no space.
        subHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
