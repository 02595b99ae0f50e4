/*
 * Reports a tap on a row's avatar by its adapter position.
 */
package com.lanvavia.next.ui.message;

public interface OnMessageClickListener {
    void onUserClick(int position);
}
