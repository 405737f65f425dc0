/*
 * Plain RecyclerView holder with no fields or binding; it only wraps the given item view.
 */
package com.synevik.library.ui.adapters.holders;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class HCProgressViewHolder extends RecyclerView.ViewHolder {

    public HCProgressViewHolder(View itemView) {
        super(itemView);
    }
}
