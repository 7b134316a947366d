/*
 * Fills a ListView with rows from fragment_third_item, one per ThirdListViewModel in the list.
 * getView inflates the layout only when no recycled row is passed, sets the image to
 * R.mipmap.qidong right then, and keeps a ViewHolder as the row's tag. No per-item data is written
 * to the row, so every row shows the same fixed image.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.ThirdListViewModel;

import java.util.ArrayList;
import java.util.List;

public class ThirdAdapter extends BaseAdapter {

    private Context context;
    private List<ThirdListViewModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public ThirdAdapter(Context context, List<ThirdListViewModel> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the caller's list, held by reference.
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
        ImageView imageView;
        TextView tv_xuexi, tv_dianzan, tv_pinglun;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ThirdListViewModel item = (ThirdListViewModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // The image is set here, at inflation, and not on reuse; a recycled row already shows
            // it.
            convertView = mLayoutInflater.inflate(R.layout.fragment_third_item, null);

            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.fragment_third_item_img1);
            viewHolder.imageView.setImageResource(R.mipmap.qidong);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }
}
