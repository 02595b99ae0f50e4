package com.lanvavia.next.util.recyclerview;

import android.view.View;

/**
 * Long click on an adapter item. Returns true when the long click was consumed.
 */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View itemView, int position);
}
