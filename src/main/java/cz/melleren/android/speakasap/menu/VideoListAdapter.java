package cz.melleren.android.speakasap.menu;

import android.content.Context;
import android.widget.ImageView;

import b.b.a.d_2;
import b.b.a.h;

import cz.melleren.android.speakasap.R;
import cz.melleren.android.speakasap.YoutubeMaterial;

public final class VideoListAdapter extends ItemAdapter {
    /**
     * Kept typed so getDataSet returns YoutubeMaterial[] and getPreview needs no cast.
     */
    private final YoutubeMaterial[] dataSet;
    private final int layout;

    public VideoListAdapter(Context context, YoutubeMaterial[] dataSet, ItemClickListener listener) {
        super(context, dataSet, listener);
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
        // Base binding runs first, then the preview is loaded into the holder's image view.
        d_2 request = h.b(getContext()).a(Integer.valueOf(getDataSet()[position].getPreview()));
        ImageView image = holder.getImage();
        // The card layout must contain an image view. Without one this fails at once instead of
        // passing null on.
        if (image == null) {
            throw new NullPointerException();
        }
        request.a(image);
    }
}
