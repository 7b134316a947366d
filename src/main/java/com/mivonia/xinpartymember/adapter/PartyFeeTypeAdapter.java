/*
 * Adapts a list of party member types to a ListView, one row showing each type's name. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag. The list is not copied, so
 * later changes the owner makes appear after notifyDataSetChanged.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.PartyFeeTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per party member type, showing its name. The list is shared with PartyFeeTypeActivity,
 * which fills it and calls notifyDataSetChanged.
 */
public class PartyFeeTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty ArrayList is replaced at once by the constructor's list, so a null list passed in
     * would fail in getCount.
     */
    private List<PartyFeeTypeModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public PartyFeeTypeAdapter(Context context, List<PartyFeeTypeModel> dataSource) {
        this.context = context;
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
        // The id is the row position, so it moves when items are inserted or removed.
        return position;
    }

    private static class ViewHolder {
        TextView textView_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PartyFeeTypeModel item = (PartyFeeTypeModel) getItem(position);

        ViewHolder viewHolder;
        // Inflation and findViewById happen only for new rows; recycled rows take the holder from
        // the tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = mLayoutInflater.inflate(R.layout.party_fee_type_item, null);
            viewHolder.textView_name = (TextView) convertView.findViewById(R.id.party_fee_type_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, because a recycled row still shows the name of its
        // earlier item.
        viewHolder.textView_name.setText(item.getName());
        return convertView;
    }
}
