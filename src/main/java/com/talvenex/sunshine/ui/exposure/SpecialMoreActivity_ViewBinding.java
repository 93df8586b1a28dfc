/*
 * Binds the two WebView fields of SpecialMoreActivity to the views in its layout, and clears them
 * again on unbind.
 */
package com.talvenex.sunshine.ui.exposure;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.widgets.SpecialWebView;

public class SpecialMoreActivity_ViewBinding implements Unbinder {
  private SpecialMoreActivity target;

  public SpecialMoreActivity_ViewBinding(SpecialMoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SpecialMoreActivity_ViewBinding(SpecialMoreActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type.
    target.wv = Utils.findRequiredViewAsType(source, R.id.special_tools_webview, "field 'wv'", SpecialWebView.class);
    target.wvStatus = Utils.findRequiredViewAsType(source, R.id.special_tools_webview_status, "field 'wvStatus'", WebView.class);
  }

  @Override
  public void unbind() {
    SpecialMoreActivity target = this.target;
    // A second unbind throws, because target is cleared to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.wvStatus = null;
  }
}
