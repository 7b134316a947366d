/*
 * Supplies a ListView with one row per PartyModel, showing the group name and address. getView
 * reads the model through getItem and inflates activity_party_item1 only when no recycled row is
 * offered. It caches the two TextViews in a ViewHolder stored as the row's tag. Both texts are
 * reset on every call, so a recycled row never keeps the previous group's values.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.PartyModel;

import java.util.ArrayList;
import java.util.List;

public class PartyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor swaps this default for the caller's list, which is held by reference and not
     * copied.
     */
    private List<PartyModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public PartyAdapter(Context context, List<PartyModel> dataSource) {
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
        // Position doubles as the id, so ids are not tied to a particular group.
        return position;
    }

    private static class ViewHolder {
        TextView textView_title;
        TextView textView_address;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        PartyModel item = (PartyModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            View view = mLayoutInflater.inflate(
                    R.layout.activity_party_item1, null);

            viewHolder.textView_title = (TextView) view.findViewById(R.id.activity_party_item1_textview1);
            viewHolder.textView_address = (TextView) view.findViewById(R.id.activity_party_item1_textview2);
            
            view.setTag(viewHolder);
            convertView = view;
        } else {
            // A recycled row reuses the holder set as its tag when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = item.getGroupName();
        String address = item.getAddress();
        viewHolder.textView_title.setText(name);
        viewHolder.textView_address.setText(address);

        return convertView;
    }
}
