/*
 * Looks up the two WebViews of SpecialSearchActivity in its window and stores them in its fields;
 * unbind sets them back to null.
 */
package com.talvenex.sunshine.ui.exposure;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.widgets.SpecialWebView;

public class SpecialSearchActivity_ViewBinding implements Unbinder {
  private SpecialSearchActivity target;

  public SpecialSearchActivity_ViewBinding(SpecialSearchActivity target) {
    // Uses the activity's decor view as the root to search for both views.
    this(target, target.getWindow().getDecorView());
  }

  public SpecialSearchActivity_ViewBinding(SpecialSearchActivity target, View source) {
    this.target = target;

    // Throws if either id is absent or the view is not of the expected type.
    target.wv = Utils.findRequiredViewAsType(source, R.id.special_tools_webview, "field 'wv'", SpecialWebView.class);
    target.wvStatus = Utils.findRequiredViewAsType(source, R.id.special_tools_webview_status, "field 'wvStatus'", WebView.class);
  }

  @Override
  public void unbind() {
    SpecialSearchActivity target = this.target;
    // Only the first unbind succeeds; later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.wvStatus = null;
  }
}
