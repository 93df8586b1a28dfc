/*
 * Adapter that builds one list row per news entry in a NewsItemBean, using each entry's title,
 * date, source, thumbnail and video link. Each getView call inflates a fresh row with X2C and
 * fills it. It also checks the DAO session's NewsRead table to grey out titles already opened. A
 * tap records the entry as read, stores its id in Prefs and opens NewsDetailActivity with a page
 * URL built from the publish date and news id. The bean, context and DAO session are set once in
 * the constructor and read by every row.
 */
package com.talvenex.sunshine.ui.somethingtosay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvenex.sunshine.MainApplication;
import com.talvenex.sunshine.R;
import com.talvenex.sunshine.bean.NewsItemBean;
import com.talvenex.sunshine.model.DaoSession;
import com.talvenex.sunshine.model.NewsRead;
import com.talvenex.sunshine.model.NewsReadDao;
import com.talvenex.sunshine.ui.exposure.NewsDetailActivity;
import com.talvenex.sunshine.utils.CommonUtils;
import com.talvenex.sunshine.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pixplicity.easyprefs.library.Prefs;
import com.zhangyue.we.x2c.X2C;

import java.util.ArrayList;
import java.util.List;

public class PositiveEnergyNewsItemAdapter extends BaseAdapter {

    /**
     * Backing data; rows come from mData.data.dataList, and all three levels may be null, which
     * getCount treats as an empty list.
     */
    private NewsItemBean mData;
    private Context mContext;
    MainApplication myApp;

    /**
     * The application must already hold a DAO session, because it is captured here and used for
     * both the read-state query and the click handler.
     */
    public PositiveEnergyNewsItemAdapter(NewsItemBean data, Context context, MainApplication app) {
        this.mData=data;
        this.mContext=context;
        myApp=app;
        daoSession= myApp.getDaoSession();
    }

    @Override
    public int getCount() {
        // Returning 0 for any null level keeps the list empty instead of throwing before data
        // arrives.
        if(mData==null||mData.data==null||mData.data.dataList==null){
            return 0;
        }
        return mData.data.dataList.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by every row's query and click listener; assigned only in the constructor.
     */
    DaoSession daoSession;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates and binds a new row and no state carries
        // over between positions.
        View view = X2C.inflate(mContext, R.layout.activity_news_list_item,null);
        ImageView img = view.findViewById(R.id.news_item_img);
        final TextView title = view.findViewById(R.id.news_item_title);
        TextView content = view.findViewById(R.id.news_item_publish_time);
        ImageView mark = view.findViewById(R.id.news_item_play_button);
        RelativeLayout img_rl = view.findViewById(R.id.news_item_img_rl);
        TextView source = view.findViewById(R.id.news_item_source);
        FrameLayout imgfrl =view.findViewById(R.id.news_item_img_frame);

        // A null or empty title skips all binding and gets no click listener; only the image frame
        // stays visible.
        if(mData.data.dataList.get(position).title==null||mData.data.dataList.get(position).title.equals("")){
            img_rl.setVisibility(View.GONE);
            imgfrl.setVisibility(View.VISIBLE);
            mark.setVisibility(View.GONE);
        }else{
            title.setText(mData.data.dataList.get(position).title);
            // publishTime needs at least 10 characters; for a value shaped "yyyy-MM-dd hh:mm" this
            // shows just "yyyy-MM-dd".
            content.setText(mData.data.dataList.get(position).publishTime.substring(0,10));
            // Sources over 12 characters are cut to 12 plus "...", so a 15-character source shows
            // as 15 characters ending in the ellipsis.
            if(mData.data.dataList.get(position).source.length()>12) {
                source.setText(mData.data.dataList.get(position).source.substring(0,12)+"...");
            }else{source.setText(mData.data.dataList.get(position).source);}
            title.setBackgroundResource(R.color.white);
            source.setBackgroundResource(R.color.white);
            content.setBackgroundResource(R.color.white);

            // Three image layouts follow: a video with a thumbnail shows the image block with the
            // play mark, a plain thumbnail shows only the frame, and no thumbnail hides all three
            // views.
            String picurl = mData.data.dataList.get(position).thumbImg;
            if(mData.data.dataList.get(position).videoUrl!=null&&!mData.data.dataList.get(position).videoUrl.equals("")){
                if(!StringUtils.isEmpty(picurl)) {
                    img_rl.setVisibility(View.VISIBLE);
                    imgfrl.setVisibility(View.VISIBLE);
                    mark.setVisibility(View.VISIBLE);
                    // Any URL containing "http" loads as is; the else branch adds "http:" so a
                    // scheme-relative value like "//host/a.jpg" becomes loadable.
                    if(picurl.contains("http")||picurl.contains("https")) {
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.tongplaceholder)
                                .placeholder(R.drawable.tongplaceholder)
                                .transforms(new MultiTransformation(new CenterCrop(), new RoundedCorners(4)));
                        // Glide caches both source and transformed images, shows the placeholder
                        // while loading or on error, and decodes at 150 by 108 dp converted to
                        // pixels by dip2px.
                        Glide.with(mContext)
                                .load(picurl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(options)
                                .override(CommonUtils.dip2px(mContext,150), CommonUtils.dip2px(mContext,108))
                                .into(img);
                    }else{
                        // URLs without a scheme get "http:" prepended
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.tongplaceholder)
                                .placeholder(R.drawable.tongplaceholder)
                                .transforms(new MultiTransformation(new CenterCrop(), new RoundedCorners(4)));
                        Glide.with(mContext)
                                .load("http:"+picurl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(options)
                                .override(CommonUtils.dip2px(mContext,150), CommonUtils.dip2px(mContext,108))
                                .into(img);
                    }
                }else{
                    img_rl.setVisibility(View.GONE);
                    imgfrl.setVisibility(View.GONE);
                    mark.setVisibility(View.GONE);
                }
            }
            else if(!StringUtils.isEmpty(picurl)) {
                // Without a video the play mark is hidden but the image frame still shows the
                // thumbnail.
                img_rl.setVisibility(View.GONE);
                imgfrl.setVisibility(View.VISIBLE);
                mark.setVisibility(View.GONE);
                Log.e("img",picurl);
                // Unlike the video branch, this check uses startsWith, so only values beginning
                // with "http" load unchanged.
                if(picurl.startsWith("http")||picurl.startsWith("https")) {
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.tongplaceholder)
                            .placeholder(R.drawable.tongplaceholder)
                            .transforms(new MultiTransformation(new CenterCrop(), new RoundedCorners(4)));
                    Glide.with(mContext)
                            .load(picurl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(options)
                            .override(CommonUtils.dip2px(mContext,150), CommonUtils.dip2px(mContext,108))
                            .into(img);
                }else{
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.tongplaceholder)
                            .placeholder(R.drawable.tongplaceholder)
                            .transforms(new MultiTransformation(new CenterCrop(), new RoundedCorners(4)));
                    Glide.with(mContext)
                            .load("http:"+picurl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(options)
                            .override(CommonUtils.dip2px(mContext,150), CommonUtils.dip2px(mContext,108))
                            .into(img);
                }
            }else {
                img_rl.setVisibility(View.GONE);
                imgfrl.setVisibility(View.GONE);
                mark.setVisibility(View.GONE);
            }

            List<NewsRead> list;
            // Any query failure is treated as "not read", so the title keeps its normal colour
            // rather than crashing the row.
            try {
                list = daoSession.getNewsReadDao()
                        .queryBuilder()
                .where(NewsReadDao.Properties.Newid.eq(String.valueOf(mData.data.dataList.get(position).newsId)))
                        .build()
                        .list();
            }catch (Exception e){
                list = new ArrayList<>();
            }
            // Already-read news is shown with a grey title
            if(list!=null&& list.size()!=0){
                title.setTextColor(Color.parseColor("#9c9c9c"));
            }

            // The listener captures position and the final title view, so tapping updates this
            // row's colour directly without rebinding.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The read check is repeated at tap time so tapping an entry twice inserts
                    // only one NewsRead row for it.
                    if(daoSession.getNewsReadDao()
                            .queryBuilder()
                            .where(NewsReadDao.Properties.Newid.eq(String.valueOf(mData.data.dataList.get(position).newsId)))
                            .build()
                            .list().size()==0){
                        // The new row's key is the current row count plus one, so with 5 rows
                        // stored the next insert gets key 6.
                        daoSession.getNewsReadDao().insert(new NewsRead((long) daoSession.getNewsReadDao().queryBuilder().list().size() + 1, String.valueOf(mData.data.dataList.get(position).newsId)));
                        title.setTextColor(Color.parseColor("#9c9c9c"));
                    }
                    // The tapped news id is kept in Prefs under "newsclickid" so other screens can
                    // read which entry was opened last.
                    Prefs.putString("newsclickid",mData.data.dataList.get(position).newsId);
                    Intent mIntent = new Intent();
                    String publishTime = mData.data.dataList.get(position).publishTime;
                    // For a publishTime shaped "yyyy-MM-dd", substring(0, 7) yields "yyyy-MM" and
                    // substring(8, 10) yields "dd", giving a path of the form
                    // "yyyy-MM/dd/content_<id>.html".
                    String url = "http://tong.china.com.cn/" + publishTime.substring(0, 7) + "/" + publishTime.substring(8, 10) +
                            "/content_" + mData.data.dataList.get(position).newsId + ".html";
                    Log.e("124",url);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("id",String.valueOf(mData.data.dataList.get(position).newsId));
                    mIntent.setClass(mContext,NewsDetailActivity.class);
                    // NEW_TASK lets startActivity run from any Context, but the following cast
                    // still requires mContext to be an AppCompatActivity for the fade transition.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mIntent);
                    ((AppCompatActivity)mContext).overridePendingTransition(
                            R.anim.fade_in,R.anim.fade_out);
                }
            });
        }

        // Rows with an empty title are returned with no click listener, so tapping them does
        // nothing.
        return view;
    }
}
