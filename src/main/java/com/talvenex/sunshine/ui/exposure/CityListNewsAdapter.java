/*
 * Shows the regions in a CityListItem as one text row each and reports a tapped region back to an
 * ExposureIndexFragment. The adapter keeps the level string it was built with. A click on a row
 * whose regionId is set calls the fragment's modificationCity with that region's id, name and code
 * and the level plus one, so the fragment receives both the choice and the next level number.
 */
package com.talvenex.sunshine.ui.exposure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvenex.sunshine.R;
import com.talvenex.sunshine.bean.CityListItem;
import com.talvenex.sunshine.utils.LogUtilsW;
import com.zhangyue.we.x2c.X2C;

public class CityListNewsAdapter extends BaseAdapter {
    private Context mContext;
    private CityListItem mData;
    String numberLeve;
    ExposureIndexFragment findDoctorActivitys;
    /**
     * numberLeve must be a non-null decimal integer string such as "0", or the click handler fails
     * in equals or in Integer.valueOf.
     */
    public CityListNewsAdapter(CityListItem mData, Context mContext, String numberLeve,ExposureIndexFragment findDoctorActivits) {
        this.mData = mData;
        this.mContext = mContext;
        this.numberLeve=numberLeve;
        this.findDoctorActivitys=findDoctorActivits;

    }

    @Override
    public int getCount() {
        // A null item or a null list gives an empty list instead of a crash.
        if (mData == null || mData.data == null) {
            return 0;
        } else {
            return mData.data.size();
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

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no text or
        // listener from an earlier row carries over.
        View view = X2C.inflate(mContext, R.layout.activity_city_list_item, null);
        final TextView city_list_item=(TextView)view.findViewById(R.id.city_list_item);
        LogUtilsW.d(this,"数据"+mData.data);
        // Rows with a null or empty regionId keep the layout's default text and get no click
        // listener.
        if(mData.data.get(position).regionId!=null&&!mData.data.get(position).regionId.equals("")) {
            city_list_item.setText(mData.data.get(position).regionName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtilsW.d(CityListNewsAdapter.this,"cityArgs编号||"+numberLeve+"==");
                    // All three branches make the same call; the level passed on is numberLeve
                    // parsed and incremented, e.g. "1" becomes "2".
                    if(numberLeve.equals("0")){
                        findDoctorActivitys.modificationCity(mData.data.get(position).regionId,String.valueOf(Integer.valueOf(numberLeve)+1),String.valueOf(mData.data.get(position).regionName),String.valueOf(mData.data.get(position).regionCode));
                    }else if(numberLeve.equals("1")){
                        findDoctorActivitys.modificationCity(mData.data.get(position).regionId,String.valueOf(Integer.valueOf(numberLeve)+1),String.valueOf(mData.data.get(position).regionName),String.valueOf(mData.data.get(position).regionCode));
                    }else{
                        findDoctorActivitys.modificationCity(mData.data.get(position).regionId,String.valueOf(Integer.valueOf(numberLeve)+1),String.valueOf(mData.data.get(position).regionName),String.valueOf(mData.data.get(position).regionCode));
                    }
                }
            });
        }
        return view;
    }


}
