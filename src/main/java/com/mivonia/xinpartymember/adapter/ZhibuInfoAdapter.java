/*
 * Builds each row from a ZhibuInfoModel's map, caching the row's views in a ViewHolder tag on
 * first inflation and reusing them for recycled rows. Every bind loads the same R.mipmap.danghui
 * image through Glide, center-cropped, cut to a circle by GlideCircleTransform and cross-faded in.
 * It then reads "userName" and "mobile" from the map.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.diy.GlideCircleTransform;
import com.mivonia.xinpartymember.model.ZhibuInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with a circular thumbnail, the member's name and masked mobile.
 */
public class ZhibuInfoAdapter extends BaseAdapter {

    /**
     * Log tag for this adapter's messages.
     */
    private static final String TAG = "ZhibuInfoAdapter";

    private Context context;
    private List<ZhibuInfoModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public ZhibuInfoAdapter(Context context, List<ZhibuInfoModel> dataSource) {
        this.context = context;
        // The caller's list is held by reference, so its contents drive getCount and getItem.
        this.dataSource = dataSource;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        ImageView img_thumb;
        TextView textview_mobile;
        TextView textview_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ZhibuInfoModel item = (ZhibuInfoModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.activity_zhibu_info_item1, null);

            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.activity_zhibu_info_item1_img_thumb);
            viewHolder.textview_mobile = (TextView) convertView.findViewById(R.id.activity_zhibu_info_item1_textview_mobile);
            viewHolder.textview_name = (TextView) convertView.findViewById(R.id.activity_zhibu_info_item1_textview_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Logged at error level on every bind, whatever the item holds.
        Log.e(TAG, "getView: cover == null");
        // The image is loaded again for each bind, so a recycled row gets the same image anew
        // rather than relying on what it showed before.
        Glide.with(context).load(R.mipmap.danghui)
                .centerCrop()
                .transform(new GlideCircleTransform(context))
                .crossFade()
                .into(viewHolder.img_thumb);

        // The map value is cast to String, so "userName" must hold a String.
        viewHolder.textview_name.setText((String) item.getMap().get("userName"));
        // "mobile" must hold a non-null String, since its length is read next; values shorter than
        // 11 characters are shown whole.
        String mobile = (String) item.getMap().get("mobile");
        // Masked as the other user lists mask it: "13812345678" shows as "138****5678".
        if (mobile.length() >= 11) mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
        viewHolder.textview_mobile.setText(mobile);

        return convertView;
    }
}
