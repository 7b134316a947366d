/*
 * Lists party fee records, one row per PartyFeeHistoryModel, with the amount, period title,
 * payment status, payment time and payment platform. getView fetches the record through getItem.
 * It then reuses the ViewHolder cached in the row's tag, or inflates a new row and caches one, and
 * writes every field. The amount goes through MyUtils.formatDouble2 and then SpannableStr, which
 * enlarges its whole-number part and colors the whole string.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model.PartyFeeHistoryModel;
import com.mivonia.xinpartymember.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PartyFeeHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<PartyFeeHistoryModel> dataSource = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public PartyFeeHistoryAdapter(Context context, List<PartyFeeHistoryModel> dataSource) {
        this.context = context;
        // The caller's list is held by reference, so getCount and getItem reflect its current
        // contents.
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
        TextView textView_partyfee;
        TextView textView_title;
        TextView textView_paydate;
        TextView textView_status;
        TextView textView_platform;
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

        PartyFeeHistoryModel item = (PartyFeeHistoryModel) getItem(position);

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            View view = mLayoutInflater.inflate(
                    R.layout.activity_party_fee_history_item1, null);

            viewHolder.textView_partyfee = (TextView) view.findViewById(R.id.activity_party_fee_history_item1_partyfee);
            viewHolder.textView_title = (TextView) view.findViewById(R.id.activity_party_fee_history_item1_title);
            viewHolder.textView_paydate = (TextView) view.findViewById(R.id.activity_party_fee_history_item1_paydate);
            viewHolder.textView_status = (TextView) view.findViewById(R.id.activity_party_fee_history_item1_status);
            viewHolder.textView_platform = (TextView) view.findViewById(R.id.activity_party_fee_history_item1_platform);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String date = item.getDate();
        String platform = item.getPlatForm();
        double partyfee = item.getPartyFee();
        int status = item.getStatus();

        viewHolder.textView_partyfee.setText(SpannableStr(MyUtils.formatDouble2(partyfee)));
        viewHolder.textView_title.setText(date);

        // Status 1 counts as paid and shows the create time. Any other value, 0 included, shows
        // the unpaid label and a dash in place of the time.
        if (status == 1) {
            viewHolder.textView_status.setText("已支付");
            viewHolder.textView_paydate.setText(item.getCreateDate());
            // Values of 19 characters or more are cut to their first 19; a 23-character value
            // keeps characters 0 to 18. Shorter or null values stay as set on the line above.
            if (item.getCreateDate() != null && item.getCreateDate().length() > 18) {
                viewHolder.textView_paydate.setText(item.getCreateDate().substring(0, 19));
            }
        } else {
            viewHolder.textView_status.setText("未支付");
            viewHolder.textView_paydate.setText("-");
        }
        // The codes "alipay" and "wxpay" map to fixed Chinese labels. Any other code is shown as
        // received, and a null code shows the literal text "null".
        if (platform != null) {
            if (platform.equals("alipay")) {
                viewHolder.textView_platform.setText("支付宝支付");
            } else if (platform.equals("wxpay")) {
                viewHolder.textView_platform.setText("微信支付");
            } else {
                viewHolder.textView_platform.setText(platform);
            }
        } else {
            viewHolder.textView_platform.setText("null");
        }

        return convertView;
    }

    // 转换字符串
    private SpannableString SpannableStr(String account) {
        // The input must contain a '.', since the size span ends at its index.
        int index = account.indexOf(".");
        // A leading '.' gets a "0" in front, so ".5" becomes "0.5" and the index is looked up
        // again, now at 1.
        if (index == 0) {
            account = "0" + account;
        }
        index = account.indexOf(".");

        SpannableString msp = new SpannableString("" + account);
        // Only the part before the '.' is doubled in size: for "12.50" the span covers "12".
        msp.setSpan(new RelativeSizeSpan(2f), 0, index,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The color covers the full string, decimals included.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FD524B")), 0, account.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return msp;
    }

}
