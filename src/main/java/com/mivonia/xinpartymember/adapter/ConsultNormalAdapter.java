/*
 * Shows ConsultNormalModel entries in a single row layout with a title, a type label and a view
 * count. getView inflates fragment_consult_normal_item1 only when ListView supplies no recycled
 * row. It keeps the three TextViews in a holder attached as the row tag and refills them from the
 * model on every call. The constructor's list is kept by reference, so the caller's edits show
 * once the adapter is notified.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.ConsultNormalModel;

import java.util.ArrayList;
import java.util.List;

public class ConsultNormalAdapter extends BaseAdapter {

    private List<ConsultNormalModel> dataSource = new ArrayList<ConsultNormalModel>();
    private Context context;
    private LayoutInflater mLayoutInflater;

    public ConsultNormalAdapter(Context context, List<ConsultNormalModel> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Position serves as the id, so ids are not tied to particular entries.
        return position;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        ConsultNormalModel consultNormalModel = (ConsultNormalModel) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // No parent is passed; ListView attaches the returned row.
            convertView = mLayoutInflater.inflate(R.layout.fragment_consult_normal_item1, null);

            viewHolder.textView_content = (TextView) convertView.findViewById(R.id.fragment_consult_normal_item1_content);
            viewHolder.textView_type = (TextView) convertView.findViewById(R.id.fragment_consult_normal_item1_type);
            viewHolder.textView_viewcount = (TextView) convertView.findViewById(R.id.fragment_consult_normal_item1_viewcount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String content = consultNormalModel.getTitle();
        String type = consultNormalModel.getType();
        int viewcount = consultNormalModel.getViewCount();
        // All three fields are rewritten on each bind, so a reused row shows only the current
        // entry.
        viewHolder.textView_content.setText(content);
        viewHolder.textView_type.setText(type);
        // Concatenating with an empty string turns the count into a String, because setText with
        // an int would be read as a string resource id; for example, 42 shows 42.
        viewHolder.textView_viewcount.setText("" + viewcount);

        return convertView;
    }

    private static class ViewHolder {
        TextView textView_content;
        TextView textView_type;
        TextView textView_viewcount;
    }

}
