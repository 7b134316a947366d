/*
 * Lists fee entries in a ListView with two row layouts, chosen by each entry's status. Status 0
 * rows carry a button, and the adapter, as that button's click listener, forwards each click to
 * the Callback given at construction. Status 1 rows show a creation date instead of the button.
 * Both layouts show an avatar, a name, a mobile number and an amount formatted by SpannableStr,
 * and each layout keeps its own holder class in the view tag.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model2.XNMoneyManagerDetailModel.XNMoneyManagerDetailList;
import com.mivonia.xinpartymember.util.LoadImageHelp;
import com.mivonia.xinpartymember.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class MoneyManagerDetailAdapter extends BaseAdapter implements View.OnClickListener {

	private List<XNMoneyManagerDetailList> dataSource = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;
	/**
	 * Receives every button click from status 0 rows through onClick; it is called without a null
	 * check, so it must be non-null.
	 */
	private Callback mCallback;

	public MoneyManagerDetailAdapter(Context context, List<XNMoneyManagerDetailList> dataSource, Callback callback) {
		super();
		this.context = context;
		this.dataSource = dataSource;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCallback = callback;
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
		// Declaring two types lets the ListView keep a separate pool of recycled rows per layout,
		// so the view passed to getView has the layout of the requested type and the holder cast
		// from its tag matches.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The entry's status serves directly as the view type, so the framework expects it to be 0
		// or 1, the range set by getViewTypeCount.
		return dataSource.get(position).getStatus();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		XNMoneyManagerDetailList model = (XNMoneyManagerDetailList) getItem(position);
		int type = getItemViewType(position);

		// Only types 0 and 1 have a branch; for any other status the passed view is returned as it
		// came.
		if (type == 0) {
			ViewHolder1 viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder1();
				view = mLayoutInflater.inflate(R.layout.activity_money_manager_detail_item1, null);
				viewHolder.img_cover = (ImageView) view.findViewById(R.id.activity_money_manager_detail_item1_img1);
				viewHolder.textView_name = (TextView) view.findViewById(R.id.activity_money_manager_detail_item1_name);
				viewHolder.textView_mobile = (TextView) view
						.findViewById(R.id.activity_money_manager_detail_item1_mobile);
				viewHolder.textView_num = (TextView) view.findViewById(R.id.activity_money_manager_detail_item1_num);
				viewHolder.button = (Button) view.findViewById(R.id.activity_money_manager_detail_item1_btn);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder1) view.getTag();
			}
			viewHolder.button.setOnClickListener(this);
			// The row position is stored on the button so the callback can read it back with
			// getTag on the clicked view. It is reset on every bind because a recycled button can
			// move to another position.
			viewHolder.button.setTag(position);
			String path = model.getCoverUrl();
			LoadImageHelp.loadImageWith(context, path, viewHolder.img_cover, true, R.mipmap.icon3);
			viewHolder.textView_name.setText(model.getUserName());
			viewHolder.textView_mobile.setText(model.getMobile());
			// The account is turned into a string by concatenation, and SpannableStr then parses
			// it back as a double.
			viewHolder.textView_num.setText(SpannableStr("" + model.getAccount(), "#333333"));
			viewHolder.button.setOnClickListener(this);
		} else if (type == 1) {
			ViewHolder2 viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder2();
				view = mLayoutInflater.inflate(R.layout.activity_money_manager_detail_item2, null);
				viewHolder.img_cover = (ImageView) view.findViewById(R.id.activity_money_manager_detail_item2_img1);
				viewHolder.textView_name = (TextView) view.findViewById(R.id.activity_money_manager_detail_item2_name);
				viewHolder.textView_mobile = (TextView) view
						.findViewById(R.id.activity_money_manager_detail_item2_mobile);
				viewHolder.textView_num = (TextView) view.findViewById(R.id.activity_money_manager_detail_item2_num);
				viewHolder.textView_date = (TextView) view.findViewById(R.id.activity_money_manager_detail_item2_date);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) view.getTag();
			}
			String path = model.getCoverUrl();
			LoadImageHelp.loadImageWith(context, path, viewHolder.img_cover, true, R.mipmap.icon3);
			viewHolder.textView_name.setText(model.getUserName());
			viewHolder.textView_mobile.setText(model.getMobile());
			viewHolder.textView_num.setText(SpannableStr("" + model.getAccount(), "#333333"));
			viewHolder.textView_date.setText(model.getCreateDate());
			// A creation date of ten or more characters is cut to its first ten; a shorter one
			// stays as set above.
			if (model.getCreateDate().length() >= 10) {
				viewHolder.textView_date.setText(model.getCreateDate().substring(0, 10));
			}
		}
		return view;
	}

	/**
	 * Works like the fee-list formatter, except that any amount of zero or less becomes 0.00. Both
	 * the size span and the colour span end at the point, so the decimals keep the view's own
	 * colour. If the formatted text is 3.75, only 3 is enlarged and coloured.
	 */
	private SpannableString SpannableStr(String account, String color) {
		double t = Double.parseDouble(account);
		String s;

		if (t <= 0) {
			s = "0.00";
		} else {
			s = MyUtils.formatDouble2(t);
		}
		int index = s.indexOf(".");
		if (index == 0) {
			s = "0" + s;
		}
		index = s.indexOf(".");
		SpannableString msp = new SpannableString("" + s);
		msp.setSpan(new RelativeSizeSpan(2f), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return msp;
	}

	private static class ViewHolder1 {
		ImageView img_cover;
		TextView textView_name;
		TextView textView_mobile;
		TextView textView_num;
		Button button;
	}

	private static class ViewHolder2 {
		ImageView img_cover;
		TextView textView_name;
		TextView textView_mobile;
		TextView textView_num;
		TextView textView_date;
	}

	@Override
	public void onClick(View view) {
		mCallback.click(view);
	}

	public interface Callback {
		public void click(View v);
	}

}
