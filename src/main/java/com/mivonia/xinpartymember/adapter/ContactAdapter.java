/*
 * Lists UserModel contacts. Each row shows an avatar, a display name and a partly hidden mobile
 * number. getView inflates activity_contact_item1 only for a fresh row and caches its three views
 * in a holder kept as the row tag. On every call it rewrites all three views from the current
 * model, so recycled rows carry nothing over. The name falls back to the Easemob user name, and
 * the number is masked before it is shown.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.UserModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private List<UserModel> dataSource = new ArrayList<UserModel>();
    private Context context;
    private LayoutInflater mLayoutInflater;

    public ContactAdapter(Context context, List<UserModel> dataSource) {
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
        // Position is used as the id, so ids shift when contacts are inserted or removed.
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
        UserModel userModel = (UserModel) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.activity_contact_item1, null);

            viewHolder.img_thumb = (ImageView) convertView.findViewById(R.id.activity_contact_item1_img1);
            viewHolder.textView_title = (TextView) convertView.findViewById(R.id.activity_contact_item1_textview_title);
            viewHolder.textView_detail = (TextView) convertView.findViewById(R.id.activity_contact_item1_textview_detail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String logoUrl = userModel.getLogoUrl();
        // Without a logo URL the loader is given an empty path, which shows the placeholder, so a
        // recycled row does not keep the previous contact's avatar.
        if (!TextUtils.isEmpty(logoUrl)) {
            LoadImageHelp.loadImageWith(context, logoUrl, viewHolder.img_thumb, true, R.mipmap.icon2);
        } else {
            LoadImageHelp.loadImageWith(context, "", viewHolder.img_thumb, true, R.mipmap.icon2);
        }

        String nickName = userModel.getUserName();
        // A null or empty user name falls back to getEasemobUserName, so a contact without one
        // still gets a title.
        if (!TextUtils.isEmpty(nickName)) {
            viewHolder.textView_title.setText(nickName);

        } else {
            viewHolder.textView_title.setText(userModel.getEasemobUserName());
        }


        String mobile = userModel.getMobile();

        if (!TextUtils.isEmpty(mobile)) {
            // Numbers of 11 or more characters keep the first three characters and characters 7 to
            // 10, with four asterisks between; for example, 12345678901 becomes 123****8901.
            // Characters past the eleventh are dropped, and shorter numbers appear unmasked.
            if(mobile != null && mobile.length() >= 11){
                mobile = mobile.substring(0,3)+"****"+mobile.substring(7,11);
            }
            viewHolder.textView_detail.setText(mobile);
        } else {
            // Clears the detail so a reused row does not show the previous contact's number.
            viewHolder.textView_detail.setText("");
        }

        return convertView;
    }

    /**
     * Three row views, found once at inflation and reached later through the row tag.
     */
    private static class ViewHolder {

        ImageView img_thumb;
        TextView textView_title;
        TextView textView_detail;

    }

}
