/*
 * Binds the mark comment screen's views onto a MarkCommentActivity, failing with the quoted field
 * name if any required id is absent. Besides the six fields, it attaches a text watcher to the
 * input so that every text change calls the activity's onInputChanged, which keeps the draft and
 * the counter current. reset nulls the fields again.
 */
package com.lanvavia.next.ui.weibo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvavia.next.R;

public class MarkCommentActivity$$ViewInjector<T extends MarkCommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.topBar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'topBar'"), R.id.topbar, "field 'topBar'");
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'"), R.id.scrollview, "field 'scrollView'");
    target.markView = finder.castView(finder.findRequiredView(source, R.id.mark_text, "field 'markView'"), R.id.mark_text, "field 'markView'");
    target.indicatorView = finder.castView(finder.findRequiredView(source, R.id.num_indicator, "field 'indicatorView'"), R.id.num_indicator, "field 'indicatorView'");
    // The input view is looked up once and used twice: for its field and for the watcher; only
    // onTextChanged forwards, the other two callbacks do nothing.
    view = finder.findRequiredView(source, R.id.input_text, "field 'inputView' and method 'onInputChanged'");
    target.inputView = finder.castView(view, R.id.input_text, "field 'inputView'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
          target.onInputChanged(s, start, before, count);
        }
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override public void afterTextChanged(Editable s) {
        }
      });
    target.imageGridView = finder.castView(finder.findRequiredView(source, R.id.image_grid, "field 'imageGridView'"), R.id.image_grid, "field 'imageGridView'");
  }

  /**
   * Only the fields are cleared; the text watcher added in inject stays on the input view.
   */
  @Override public void reset(T target) {
    target.topBar = null;
    target.scrollView = null;
    target.markView = null;
    target.indicatorView = null;
    target.inputView = null;
    target.imageGridView = null;
  }
}
