/*
 * Builds each row of the news list from NewsItemBean.data.dataList and chooses among three row
 * containers: text only, text with a rounded thumbnail (with a play button when the item has a
 * video), or a pinned layout for items with no video whose isTop is 0. Read state lives in the
 * greenDAO NewsRead table, reached through the DaoSession taken from MainApplication. getView
 * queries that table to grey out titles already read, and the click listener inserts a row for the
 * item before it opens NewsDetailActivity with the item's id. The clicked id is also kept in Prefs
 * under "newsclickid".
 */
package com.talvenex.sunshine.ui.exposure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.model.NewsRead;
import com.talvenex.sunshine.model.NewsReadDao;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.Config;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.talvenex.sunshine.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pixplicity.easyprefs.library.Prefs;
import com.zhangyue.we.x2c.X2C;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ExposureListViewAdapter extends BaseAdapter {

    private NewsItemBean mData;
    private Context mContext;
    MainApplication myApp;
    DaoSession daoSession;

    /**
     * The DaoSession is fetched once here and shared by every row's lookup and click, so myApp
     * must be non-null.
     */
    public ExposureListViewAdapter(NewsItemBean mData, Context context, MainApplication myApp) {
        this.mData = mData;
        this.mContext = context;
        this.myApp = myApp;
        this.daoSession = myApp.getDaoSession();
    }

    @Override
    public int getCount() {
        // Only mData and mData.data are checked; dataList itself must be non-null once data is
        // present.
        if (mData == null||mData.data==null) {
            return 0;
        } else {
            return mData.data.dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("CheckResult")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so visibility, text colour and
        // listeners set for another position never leak into this one.
        View view = X2C.inflate(mContext, R.layout.fragment_exposure_list_item, null);
        // These three containers are the alternative row layouts; which of them are shown is set
        // further down from videoUrl, thumbImg and isTop.
        LinearLayout linearnewsonlytext = view.findViewById(R.id.linearnewsonlytext);
        LinearLayout linearnewsnoonlytext = view.findViewById(R.id.linearnewsnoonlytext);
        LinearLayout linearnewsnoonlyzdtext = view.findViewById(R.id.linearnewsnoonlyzdtext);
        ImageView news_item_img = view.findViewById(R.id.news_item_img);
        ImageView news_item_play_button = view.findViewById(R.id.news_item_play_button);
        TextView news_item_title = view.findViewById(R.id.news_item_title);
        TextView news_item_intro = view.findViewById(R.id.news_item_intro);
        TextView news_item_publish_time = view.findViewById(R.id.news_item_publish_time);
        TextView news_item_sourse = view.findViewById(R.id.news_item_sourse);
        TextView news_item_title1 = view.findViewById(R.id.news_item_title1);
        TextView news_item_intro1 = view.findViewById(R.id.news_item_intro1);
        TextView news_item_publish_time1 = view.findViewById(R.id.news_item_publish_time1);
        TextView news_item_sourse1 = view.findViewById(R.id.news_item_sourse1);
        TextView news_item_titlezd =  view.findViewById(R.id.news_item_titlezd);
        TextView news_item_publish_timezd =  view.findViewById(R.id.news_item_publish_timezd);
        TextView news_item_soursezd =  view.findViewById(R.id.news_item_soursezd);
        // Title and intro go into both the plain views and the "1" views because either layout may
        // end up visible.
        news_item_title.setText(mData.data.dataList.get(position).title);
        news_item_intro.setText(mData.data.dataList.get(position).intro);
        // Sources longer than 12 characters are cut to their first 12 plus "..." (a 20-character
        // source shows 12 characters and the dots), while a null or empty source shows nothing.
        if (mData.data.dataList.get(position).source != null&&!mData.data.dataList.get(position).source.equals("")) {
            if (mData.data.dataList.get(position).source.length() > 12) {
                news_item_sourse.setText(mData.data.dataList.get(position).source.substring(0, 12) + "...");
                news_item_sourse1.setText(mData.data.dataList.get(position).source.substring(0, 12) + "...");
            } else {
                news_item_sourse.setText(mData.data.dataList.get(position).source);
                news_item_sourse1.setText(mData.data.dataList.get(position).source);
            }
        } else {
            news_item_sourse.setText("");
            news_item_sourse1.setText("");
        }
        news_item_title1.setText(mData.data.dataList.get(position).title);
        news_item_intro1.setText(mData.data.dataList.get(position).intro);
        List<NewsRead> newsReads = null;
        // Any failure of the read lookup is swallowed and treated as an empty result, so the row
        // is simply drawn as unread.
        try {
            QueryBuilder qb = daoSession.getNewsReadDao().queryBuilder().where(NewsReadDao.Properties.Newid.eq(String.valueOf(mData.data.dataList.get(position).newsId)));
            newsReads = qb.build().list();
        } catch (Exception e) {
            newsReads = new ArrayList<>();
        }
        if (newsReads != null) {
            // At least one NewsRead row with this newsId means the item was opened before, so both
            // titles turn #9c9c9c.
            if (newsReads.size() != 0) {
                news_item_title.setTextColor(Color.parseColor("#9c9c9c"));
                news_item_title1.setTextColor(Color.parseColor("#9c9c9c"));
            }
        }

        String img = mData.data.dataList.get(position).thumbImg;
        LogUtilsW.d(this, "in通融摘要||" + mData.data.dataList.get(position).videoUrl);
        LogUtilsW.d(this, "in通融摘要|img|" + img);
        // With no video URL, a missing thumbnail selects the text-only container and a present one
        // selects the image container, with the intro hidden but still taking up its space.
        if (mData.data.dataList.get(position).videoUrl == null || mData.data.dataList.get(position).videoUrl.equals("")) {
            if(StringUtils.isEmpty(img)){
                news_item_play_button.setVisibility(View.GONE);
                linearnewsnoonlytext.setVisibility(View.GONE);
                linearnewsonlytext.setVisibility(View.VISIBLE);
            }else{
                news_item_play_button.setVisibility(View.GONE);
                linearnewsnoonlytext.setVisibility(View.VISIBLE);
                linearnewsonlytext.setVisibility(View.GONE);
                news_item_intro.setVisibility(View.INVISIBLE);
                if (!(img.startsWith("http") || img.startsWith("https"))) {
                    img = "http:" + img;
                    // Glide centre-crops the image, rounds its corners by 4 pixels, shows the
                    // placeholder while loading and on error, caches on disk, and requests a size
                    // of 144 by 100 dp converted to pixels.
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.tongplaceholder).placeholder(R.drawable.tongplaceholder);
                    options.transforms(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(4)));
                    Glide.with(mContext).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).override(CommonUtils.dip2px(mContext, 144), CommonUtils.dip2px(mContext, 100)).into(news_item_img);
                } else {
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.tongplaceholder).placeholder(R.drawable.tongplaceholder);
                    options.transforms(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(4)));
                    Glide.with(mContext).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).override(CommonUtils.dip2px(mContext, 144), CommonUtils.dip2px(mContext, 100)).into(news_item_img);

                }
            }
            // An isTop of 0 replaces whichever container was chosen above with the pinned one,
            // whose time slot shows the app_top string instead of a date; its source is cut at 12
            // characters by the same rule.
            if (mData.data.dataList.get(position).isTop == 0) {
                linearnewsnoonlyzdtext.setVisibility(View.VISIBLE);
                linearnewsnoonlytext.setVisibility(View.GONE);
                linearnewsonlytext.setVisibility(View.GONE);
                news_item_titlezd.setText(mData.data.dataList.get(position).title);
                if (mData.data.dataList.get(position).source != null&&!mData.data.dataList.get(position).source.equals("")) {
                    if (mData.data.dataList.get(position).source.length() > 12) {
                        news_item_soursezd.setText(mData.data.dataList.get(position).source.substring(0, 12) + "...");
                    } else {
                        news_item_soursezd.setText(mData.data.dataList.get(position).source);
                    }
                } else {
                    news_item_soursezd.setText("");
                }
                news_item_publish_timezd.setText( mContext.getResources().getString(R.string.app_top));
            }

        } else {
            // With a video URL the intro is always hidden and isTop is never checked; a thumbnail
            // gets the play button laid over it, and no thumbnail falls back to the text-only
            // container.
            news_item_intro.setVisibility(View.INVISIBLE);
            if(StringUtils.isEmpty(img)){
                news_item_play_button.setVisibility(View.GONE);
                linearnewsnoonlytext.setVisibility(View.GONE);
                linearnewsonlytext.setVisibility(View.VISIBLE);
            }else {
                LogUtilsW.d(this, "in通融摘要|111|" + img);
                news_item_play_button.setVisibility(View.VISIBLE);
                // As in the non-video branch, a URL that has "http" only in the middle still gets
                // the "http:" prefix.
                if (!(img.startsWith("http") || img.startsWith("https"))) {
                    LogUtilsW.d(this, "in通融摘要|2222|" + img);
                    img = "http:" + img;
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.tongplaceholder).placeholder(R.drawable.tongplaceholder);
                    options.transforms(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(4)));
                    Glide.with(mContext).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).override(CommonUtils.dip2px(mContext, 144), CommonUtils.dip2px(mContext, 100)).into(news_item_img);
                } else {
                    RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.tongplaceholder).placeholder(R.drawable.tongplaceholder);
                    options.transforms(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(4)));
                    Glide.with(mContext).load(img).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).override(CommonUtils.dip2px(mContext, 144), CommonUtils.dip2px(mContext, 100)).into(news_item_img);
                }
            }
        }

        // The app-wide grey mode fully desaturates the thumbnail and takes precedence; otherwise
        // dark mode only dims it to 70% opacity.
        if (Config.isappgray) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            news_item_img.setColorFilter(new ColorMatrixColorFilter(cm));
        }else if (CommonUtils.getDarkModeStatus(mContext)){
            news_item_img.setAlpha(0.7f);
        }
        final TextView newsTitle = news_item_title;
        final TextView newsTitle1 = news_item_title1;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read check runs again at click time, so a second tap adds no duplicate row.
                // A new row's id is the current row count plus one (6 when 5 rows exist), and the
                // titles turn grey at once without rebinding the list.
                if (daoSession.getNewsReadDao().queryBuilder().where(NewsReadDao.Properties.Newid.eq(String.valueOf(mData.data.dataList.get(position).newsId))).build().list().size() == 0) {
                    NewsReadDao newsReadDao = daoSession.getNewsReadDao();
                    List<NewsRead> noteList = daoSession.getNewsReadDao().queryBuilder().list();
                    newsReadDao.insert(new NewsRead(noteList.size() + 1, String.valueOf(mData.data.dataList.get(position).newsId)));
                    newsTitle.setTextColor(Color.parseColor("#9c9c9c"));
                    newsTitle1.setTextColor(Color.parseColor("#9c9c9c"));
                }
                // The id is stored on every tap, whether or not the item was already read.
                Prefs.putString("newsclickid", mData.data.dataList.get(position).newsId);
                Intent in = new Intent();
                String publishTime = mData.data.dataList.get(position).publishTime;
                in.putExtra("id", String.valueOf(mData.data.dataList.get(position).newsId));
                in.setClass(mContext, NewsDetailActivity.class);
                // mContext must be an AppCompatActivity, because the transition call below casts
                // it.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(in);
                ((AppCompatActivity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        return view;
    }
}
