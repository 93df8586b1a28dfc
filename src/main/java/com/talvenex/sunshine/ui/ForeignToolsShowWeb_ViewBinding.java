/*
 * Connects the views in ForeignToolsShowWeb's layout to its fields. The constructor looks up each
 * view by id and checks its type, and unbind later clears those fields and the reference to the
 * screen. The one-argument constructor searches the window's decor view, so it finds the views
 * only after the content view has been set.
 */
package com.talvenex.sunshine.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.widgets.ForeignToolsShowWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class ForeignToolsShowWeb_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private ForeignToolsShowWeb target;

  public ForeignToolsShowWeb_ViewBinding(ForeignToolsShowWeb target) {
    // The decor view is the root of the whole window, so every id below is looked up across the
    // full layout.
    this(target, target.getWindow().getDecorView());
  }

  public ForeignToolsShowWeb_ViewBinding(ForeignToolsShowWeb target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.foreign_detail_btn_back, "field 'btnBack'", LinearLayout.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.foreign_tools_webview, "field 'wv'", ForeignToolsShowWebView.class);
    target.wvStatus = Utils.findRequiredViewAsType(source, R.id.foreign_tools_webview_status, "field 'wvStatus'", WebView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.news_detail_btn_share, "field 'btnShare'", LinearLayout.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", ImageView.class);
    target.imvshare = Utils.findRequiredViewAsType(source, R.id.imvshare, "field 'imvshare'", ImageView.class);
    // The refresh layout is stored under the field solveClickTouchConflictLayout.
    target.solveClickTouchConflictLayout = Utils.findRequiredViewAsType(source, R.id.foreign_tools_refresh_layout, "field 'solveClickTouchConflictLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    ForeignToolsShowWeb target = this.target;
    // unbind may be called only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so the binding no longer points at the screen.
    this.target = null;

    target.btnBack = null;
    target.wv = null;
    target.wvStatus = null;
    target.btnShare = null;
    target.image_back = null;
    target.imvshare = null;
    target.solveClickTouchConflictLayout = null;
  }
}
