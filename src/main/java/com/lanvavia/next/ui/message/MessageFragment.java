package com.lanvavia.next.ui.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lanvavia.next.R;
import com.lanvavia.next.ui.common.BaseFragment;

/**
 * Message tab. It holds the like notifications list as a child fragment.
 */
public class MessageFragment extends BaseFragment {

    @Override
    protected int initPageLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The tab host rebuilds this view on every return to the tab, while the child fragment
        // manager keeps the child, so it is added only once.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentById(R.id.message_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.message_container, new MessageLikeFragment())
                    .commit();
        }
    }

}
