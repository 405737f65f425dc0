package com.synevik.library.ui.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with nothing to bind, so the item view is shown as inflated.
 */
public class HCProgressViewHolder extends RecyclerView.ViewHolder {

    public HCProgressViewHolder(View itemView) {
        super(itemView);
    }
}
