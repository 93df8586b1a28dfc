/*
 * Looks up each view the news detail screen needs by resource id and stores it in the matching
 * activity field as soon as the binding is built. unbind later sets those same fields back to
 * null. Building binds and unbind releases, so the two field lists must stay in step. A field left
 * out of unbind keeps its view reachable from the activity.
 */
package com.talvenex.sunshine.ui.exposure;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.widgets.NewDetailShowWebView;

public class NewsDetailActivity_ViewBinding implements Unbinder {
  private NewsDetailActivity target;

  /**
   * Binds against the window's decor view, so every id below is searched in the whole activity
   * layout. The content view must already be set, or the required lookups throw.
   */
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any root view; target is kept so that unbind can reach the activity's fields
   * later.
   */
  public NewsDetailActivity_ViewBinding(NewsDetailActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception Butter Knife throws when the id is missing
    // from source or the view has the wrong type, so a broken layout fails here at construction
    // rather than as a later null.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.news_detail_title, "field 'tvTitle'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.news_detail_intro, "field 'tvIntro'", TextView.class);
    target.tvPublishTime = Utils.findRequiredViewAsType(source, R.id.news_detail_publish_time, "field 'tvPublishTime'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.news_detail_source, "field 'tvSource'", TextView.class);
    target.news_detail_zuozhe = Utils.findRequiredViewAsType(source, R.id.news_detail_zuozhe, "field 'news_detail_zuozhe'", TextView.class);
    // Cast to the app's own web view class, so the layout must declare that class for this id.
    target.webView = Utils.findRequiredViewAsType(source, R.id.news_detail_webview, "field 'webView'", NewDetailShowWebView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.news_detail_btn_back, "field 'btnBack'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.news_detail_btn_share, "field 'btnShare'", LinearLayout.class);
    target.progressBarLoadingNews = Utils.findRequiredViewAsType(source, R.id.progressBarLoadingNews, "field 'progressBarLoadingNews'", ProgressBar.class);
    target.news_list_empty = Utils.findRequiredViewAsType(source, R.id.news_list_empty, "field 'news_list_empty'", LinearLayout.class);
    target.news_list_empty1 = Utils.findRequiredViewAsType(source, R.id.news_list_empty1, "field 'news_list_empty1'", LinearLayout.class);
    target.imvnewdback = Utils.findRequiredViewAsType(source, R.id.imvnewdback, "field 'imvnewdback'", ImageView.class);
    target.imvnewdshare = Utils.findRequiredViewAsType(source, R.id.imvnewdshare, "field 'imvnewdshare'", ImageView.class);
    target.imvnetworkfail = Utils.findRequiredViewAsType(source, R.id.imvnetworkfail, "field 'imvnetworkfail'", ImageView.class);
    target.imvnodata = Utils.findRequiredViewAsType(source, R.id.imvnodata, "field 'imvnodata'", ImageView.class);
    target.cvbn = Utils.findRequiredViewAsType(source, R.id.cvbn, "field 'cvbn'", ConstraintLayout.class);
    target.scwebview = Utils.findRequiredViewAsType(source, R.id.scwebview, "field 'scwebview'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // target is read into a local and the field cleared before the views are nulled, so a second
    // unbind call hits the null check and throws instead of running twice.
    NewsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvIntro = null;
    target.tvPublishTime = null;
    target.tvSource = null;
    target.news_detail_zuozhe = null;
    target.webView = null;
    target.btnBack = null;
    target.btnShare = null;
    target.progressBarLoadingNews = null;
    target.news_list_empty = null;
    target.news_list_empty1 = null;
    target.imvnewdback = null;
    target.imvnewdshare = null;
    target.imvnetworkfail = null;
    target.imvnodata = null;
    target.cvbn = null;
    target.scwebview = null;
  }
}
