/*
 * Lists groups in a ListView, one row per group with its name, address and phone number. Rows are
 * inflated once and their views are kept in a holder in the view tag. Each getView call then fills
 * the text views from the model, putting a fixed label in front of the address and the phone.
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
import com.mivonia.xinpartymember.model.MienGroupModel;

import java.util.ArrayList;
import java.util.List;

public class MienGroupAdapter extends BaseAdapter {
	private List<MienGroupModel> dataSource = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;

	public MienGroupAdapter(Context context, List<MienGroupModel> dataSource) {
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
		MienGroupModel model = (MienGroupModel) getItem(position);
		ViewHolder viewHolder = null;
		// Only a new row is inflated and searched; a recycled row gives back its holder through
		// getTag, which is valid because every row here has the same layout.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.activity_mien_group_item1, null);
			viewHolder.img_thumb = (ImageView) view.findViewById(R.id.activity_mien_group_item1_img1);
			viewHolder.textView_title = (TextView) view.findViewById(R.id.activity_mien_group_item1_title);
			viewHolder.textView_phone = (TextView) view.findViewById(R.id.activity_mien_group_item1_phone);
			viewHolder.textView_address = (TextView) view.findViewById(R.id.activity_mien_group_item1_address);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		model.getCoverUrl();
		String title = model.getGroupName();
		String address = model.getAddress();
		String phone = model.getPhone();
		
		viewHolder.textView_title.setText(title);
		// String concatenation turns a null address or phone into the text null after its label
		// instead of throwing.
		viewHolder.textView_address.setText("地址:" + address);
		viewHolder.textView_phone.setText("电话:" + phone);

		return view;
	}

	private static class ViewHolder {
		ImageView img_thumb;
		TextView textView_title;
		TextView textView_address;
		TextView textView_phone;
	}
}
