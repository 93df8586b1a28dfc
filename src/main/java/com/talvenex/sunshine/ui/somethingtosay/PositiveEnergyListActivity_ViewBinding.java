/*
 * Fills the activity's eight view fields by looking up each id in a root view, and sets them back
 * to null on unbind. Each lookup is required, so a missing id or a view of another type throws.
 * Binding therefore has to happen after the layout chosen in onCreate is set.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.etsy.android.grid.StaggeredGridView;

public class PositiveEnergyListActivity_ViewBinding implements Unbinder {
  private PositiveEnergyListActivity target;

  public PositiveEnergyListActivity_ViewBinding(PositiveEnergyListActivity target) {
    // The one-argument form uses the window's decor view as the root, so the lookups search the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  public PositiveEnergyListActivity_ViewBinding(PositiveEnergyListActivity target, View source) {
    this.target = target;

    target.newsList = Utils.findRequiredViewAsType(source, R.id.news_grid_view, "field 'newsList'", StaggeredGridView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.news_list_back, "field 'backImg'", ConstraintLayout.class);
    target.newsTitle = Utils.findRequiredViewAsType(source, R.id.news_list_title, "field 'newsTitle'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.news_list_webview, "field 'webview'", WebView.class);
    target.btn_news_list_back = Utils.findRequiredViewAsType(source, R.id.btn_news_list_back, "field 'btn_news_list_back'", ImageView.class);
    target.news_list_empty = Utils.findRequiredViewAsType(source, R.id.news_list_empty, "field 'news_list_empty'", LinearLayout.class);
    target.news_list_empty1 = Utils.findRequiredViewAsType(source, R.id.news_list_empty1, "field 'news_list_empty1'", LinearLayout.class);
    target.progressBarLoadingNews = Utils.findRequiredViewAsType(source, R.id.progressBarLoadingNews, "field 'progressBarLoadingNews'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PositiveEnergyListActivity target = this.target;
    // unbind works only once: a second call throws because target was already cleared. Nulling the
    // fields drops the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsList = null;
    target.backImg = null;
    target.newsTitle = null;
    target.webview = null;
    target.btn_news_list_back = null;
    target.news_list_empty = null;
    target.news_list_empty1 = null;
    target.progressBarLoadingNews = null;
  }
}
