/*
 * Looks up the fragment's staggered grid, web view, two empty-state layouts and loading bar in the
 * given root view and stores them in the fragment's fields; unbind sets them back to null. Each
 * lookup is required, so the root must already contain all five ids with matching view types, or
 * the constructor throws.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.etsy.android.grid.StaggeredGridView;

public class PositiveEnergyIndexFragment_ViewBinding implements Unbinder {
  private PositiveEnergyIndexFragment target;

  public PositiveEnergyIndexFragment_ViewBinding(PositiveEnergyIndexFragment target, View source) {
    this.target = target;

    target.newsGridView = Utils.findRequiredViewAsType(source, R.id.discovery_index_grid_view, "field 'newsGridView'", StaggeredGridView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.discovery_news_list_webview, "field 'webview'", WebView.class);
    target.news_list_empty = Utils.findRequiredViewAsType(source, R.id.news_list_empty, "field 'news_list_empty'", LinearLayout.class);
    target.news_list_empty1 = Utils.findRequiredViewAsType(source, R.id.news_list_empty1, "field 'news_list_empty1'", LinearLayout.class);
    target.progressBarLoadingNews = Utils.findRequiredViewAsType(source, R.id.progressBarLoadingNews, "field 'progressBarLoadingNews'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PositiveEnergyIndexFragment target = this.target;
    // unbind works only once: the target is cleared first, so a second call finds null and throws
    // instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsGridView = null;
    target.webview = null;
    target.news_list_empty = null;
    target.news_list_empty1 = null;
    target.progressBarLoadingNews = null;
  }
}
