/*
 * Supplies ImageViews for a ViewFlow, reusing the convert view when it is already an ImageView.
 * Each view carries its drawable id in its tag and uses the adapter as its click listener, so
 * onClick needs no position lookup.
 */
package com.sytalor.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytalor.coopay.R;
import com.sytalor.coopay.ui.ImageActivity;

/**
 * Endless adapter over the main screen's banner images: position p shows image p % 3, so the
 * ViewFlow can start far from both ends. Its data never changes, so it never notifies observers.
 * A tap on a banner opens ImageActivity with that banner's drawable as "image_id".
 */
public class ViewFlowAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int[] IMAGES = { R.drawable.banner1, R.drawable.banner2, R.drawable.banner3 };

    private final Context context;

    public ViewFlowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Positions cycle through the three drawables: position 7 gives 7 % 3 = 1, the second
        // banner.
        return IMAGES[position % IMAGES.length];
    }

    @Override
    public long getItemId(int position) {
        // The id is the raw position, so repeated images still have distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(IMAGES[position % IMAGES.length]);
        // onClick sends this tag as the extra, so it must stay an Integer drawable id.
        image.setTag(IMAGES[position % IMAGES.length]);
        image.setOnClickListener(this);
        return image;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, ImageActivity.class).putExtra("image_id", (Integer) v.getTag()));
    }
}
