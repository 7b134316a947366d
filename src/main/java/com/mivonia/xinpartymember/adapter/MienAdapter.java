/*
 * Shows items as ListView rows, each with a cover image, a title and two labelled text lines.
 * getView reuses rows through a holder kept in the view tag and loads the cover through
 * LoadImageHelp with a placeholder. Whether the item has an activity GUID decides which fixed
 * labels and which model field fill the two lines.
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
import com.mivonia.xinpartymember.model.MienModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class MienAdapter extends BaseAdapter {
	private List<MienModel> dataSource = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;
	
	public MienAdapter(Context context, List<MienModel> dataSource) {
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
		MienModel model = (MienModel) getItem(position);
		ViewHolder viewHolder = null;
		// Only a new row is inflated and looked up; a recycled row hands back its holder through
		// getTag, which works because every row here uses one layout.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.fragment_mien_item1, null);
			viewHolder.img_thumb = (ImageView) view.findViewById(R.id.fragment_mien_item1_img1);
			viewHolder.textView_title = (TextView) view.findViewById(R.id.fragment_mien_item1_title);
			viewHolder.textView_username = (TextView) view.findViewById(R.id.fragment_mien_item1_tv_username);
			viewHolder.textView_descrip = (TextView) view.findViewById(R.id.fragment_mien_item1_descrip);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String path = model.getCoverUrl();
		// The cover goes through the shared loader with a placeholder drawable; the boolean
		// argument is false here, while the user and fee-detail rows pass true.
		LoadImageHelp.loadImageWith(context, path, viewHolder.img_thumb,false,R.mipmap.icon3);

		String title = model.getTitle();
		String address = model.getAddress();
		String userName = model.getUserName();
		String desc = model.getDescrip();
		// An item whose activity GUID is null or empty gets the first pair of labels, with the
		// user name on the second line. Any other item gets the second pair, with the address on
		// that line instead. The description fills the third line in both cases.
		if (model.getActivityGuid() == null || TextUtils.isEmpty(model.getActivityGuid())) {
			viewHolder.textView_title.setText(title);
			viewHolder.textView_username.setText("支部书记:" + userName);
			viewHolder.textView_descrip.setText("支部简介:"+desc);
		}else {
			viewHolder.textView_title.setText(title);
			viewHolder.textView_username.setText("活动地址:"+address);
			viewHolder.textView_descrip.setText("活动简介:"+desc);
		}
		
		return view;
	}

	private static class ViewHolder {
		ImageView img_thumb;
		TextView textView_title;
		TextView textView_username;
		TextView textView_descrip;
	}
}
