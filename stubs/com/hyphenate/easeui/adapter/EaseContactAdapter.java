// Stand-in for the chat UI kit's EaseContactAdapter, written for this app: an ArrayAdapter of users
// whose rows are inflated from the given layout and show the user's nick (or username) in R.id.name.
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.mivonia.xinpartymember.R;

import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> {
    private final int resource;

    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        TextView name = (TextView) view.findViewById(R.id.name);
        if (name != null) name.setText(getItem(position).getNick());
        return view;
    }
}
