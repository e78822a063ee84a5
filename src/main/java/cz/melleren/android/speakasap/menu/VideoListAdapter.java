/*
 * Shows YoutubeMaterial items in card_video cards. The base ItemAdapter binds the shared fields
 * first, then each card's image is loaded through Glide from the item's preview value.
 */
package cz.melleren.android.speakasap.menu;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.graphics.drawable.Drawable;

import cz.melleren.android.speakasap.R;
import cz.melleren.android.speakasap.YoutubeMaterial;

public final class VideoListAdapter extends ItemAdapter {
    private final YoutubeMaterial[] dataSet;
    private final int layout;

    public VideoListAdapter(Context context, YoutubeMaterial[] dataSet, ItemClickListener listener) {
        super(context, dataSet, listener);
        // Keeping a typed reference to the array lets getDataSet return YoutubeMaterial[] instead
        // of the base type.
        this.dataSet = dataSet;
        layout = R.layout.card_video;
    }

    @Override
    public YoutubeMaterial[] getDataSet() {
        return dataSet;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(getDataSet()[position].getPreview());
        ImageView image = holder.getImage();
        // The card layout has to provide an image view; without one this throws before any Glide
        // request starts.
        if (image == null) {
            throw new NullPointerException();
        }
        request.into(image);
    }
}
