/*
 * Shows one slide row for each entry of the Integer array it is given. Each row inflates
 * recycler_item_slide into a bare SlideHolder. Binding leaves the inflated layout as it is, so the
 * array's values are never read; only its length sets the row count.
 */
package com.coloros.map.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.map.R;

public final class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Integer[] slides;

    public SlideAdapter(Integer[] data) {
        this.slides = data;
    }

    public SlideHolder createSlideHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_slide, parent, false);
        return new SlideHolder(itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same kind of holder.
        return createSlideHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return this.slides.length;
    }

    public static final class SlideHolder extends RecyclerView.ViewHolder {
        public SlideHolder(View itemView) {
            super(itemView);
        }
    }
}
