/*
 * Binds the SpecialActivity view fields by looking up each id in a root view. A view that is
 * missing or of the wrong class throws at construction, and unbind() nulls every field so the
 * views can be released.
 */
package com.talvenex.sunshine.ui.exposure;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.widgets.SpecialWebView;

public class SpecialActivity_ViewBinding implements Unbinder {
  private SpecialActivity target;

  public SpecialActivity_ViewBinding(SpecialActivity target) {
    // With no root given, the activity's window decor view is used, so every id in the content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SpecialActivity_ViewBinding(SpecialActivity target, View source) {
    this.target = target;

    // The quoted field description is used only to build the error message when the lookup fails.
    target.wv = Utils.findRequiredViewAsType(source, R.id.special_tools_webview, "field 'wv'", SpecialWebView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.special_detail_btn_back, "field 'btnBack'", ImageView.class);
    target.wvStatus = Utils.findRequiredViewAsType(source, R.id.special_tools_webview_status, "field 'wvStatus'", WebView.class);
    target.text_specialtext = Utils.findRequiredViewAsType(source, R.id.text_specialtext, "field 'text_specialtext'", TextView.class);
    target.relativeback = Utils.findRequiredViewAsType(source, R.id.relativeback, "field 'relativeback'", RelativeLayout.class);
    target.relativesearch = Utils.findRequiredViewAsType(source, R.id.relativesearch, "field 'relativesearch'", RelativeLayout.class);
    target.relativeshare = Utils.findRequiredViewAsType(source, R.id.relativeshare, "field 'relativeshare'", RelativeLayout.class);
    target.imvspecialsearch = Utils.findRequiredViewAsType(source, R.id.imvspecialsearch, "field 'imvspecialsearch'", ImageView.class);
    target.imvspecialshare = Utils.findRequiredViewAsType(source, R.id.imvspecialshare, "field 'imvspecialshare'", ImageView.class);
  }

  @Override
  public void unbind() {
    SpecialActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv = null;
    target.btnBack = null;
    target.wvStatus = null;
    target.text_specialtext = null;
    target.relativeback = null;
    target.relativesearch = null;
    target.relativeshare = null;
    target.imvspecialsearch = null;
    target.imvspecialshare = null;
  }
}
