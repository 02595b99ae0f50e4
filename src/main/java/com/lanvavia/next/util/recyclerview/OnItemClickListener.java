package com.lanvavia.next.util.recyclerview;

import android.view.View;

/**
 * Click on an adapter item. position is the one the adapter passes on, usually its data index.
 */
public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
