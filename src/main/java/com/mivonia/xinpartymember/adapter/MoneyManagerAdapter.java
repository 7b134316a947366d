/*
 * Lists fee records in a ListView, one row per record with a date, an amount due and an amount
 * paid. getView reuses rows through a holder in the view tag and formats both amounts with
 * SpannableStr, which enlarges the whole-number part and colours the text. When the date is long
 * enough, it is shortened to a month number.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model2.XNMoneyManagerModel.XNMoneyManagerList;
import com.mivonia.xinpartymember.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyManagerAdapter extends BaseAdapter {
	private List<XNMoneyManagerList> dataSource = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;

	public MoneyManagerAdapter(Context context, List<XNMoneyManagerList> dataSource) {
		super();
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		XNMoneyManagerList model = (XNMoneyManagerList) getItem(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.activity_money_manager_item1, null);
			viewHolder.textView_date = (TextView) view.findViewById(R.id.activity_money_manager_item1_date);
			viewHolder.textView_deserved = (TextView) view.findViewById(R.id.activity_money_manager_item1_deserved);
			viewHolder.textView_actual = (TextView) view.findViewById(R.id.activity_money_manager_item1_actual);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String deserved = model.getAmount();
		String actual = model.getPartyfee();
		String date = model.getDate();

		// Both amounts must be numeric strings, because SpannableStr calls Double.parseDouble on
		// them before formatting; each gets its own colour.
		viewHolder.textView_deserved.setText(SpannableStr(deserved, "#EE312C"));
		viewHolder.textView_actual.setText(SpannableStr(actual, "#333333"));
		viewHolder.textView_date.setText(date);
		// For a date of seven or more characters, the characters at indices 5 and 6 are parsed as
		// an integer, so 07 becomes 7 followed by the 月 suffix. A shorter date keeps the text set
		// just above.
		if (date.length() >= 7) {
			viewHolder.textView_date.setText(Integer.parseInt(date.substring(5, 7)) + "月");
		}
		
		return view;
	}
	
	/**
	 * A zero amount becomes 0.00 directly, and any other value goes through MyUtils.formatDouble2.
	 * A result that starts with a point gets a leading zero, so .5 becomes 0.5. The part before
	 * the point is then drawn at twice the size, and the whole string takes the given colour. For
	 * 12.50 the point is at index 2, so 12 is enlarged.
	 */
	private SpannableString SpannableStr(String account,String color){
		String s;
		if (Double.parseDouble(account) ==0) {
			s = "0.00";
		}else{
			s = MyUtils.formatDouble2(Double.parseDouble(account));
		}
		int index = s.indexOf(".");
		if (index == 0) {
			s = "0"+s;
		}
		index = s.indexOf(".");
		SpannableString msp = new SpannableString(""+s);
		msp.setSpan(new RelativeSizeSpan(2f),0,index,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor(color)),0,s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private static class ViewHolder {
		TextView textView_date;
		TextView textView_deserved;
		TextView textView_actual;
	}
}
