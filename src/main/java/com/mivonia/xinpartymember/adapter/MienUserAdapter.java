/*
 * Lists users in a ListView, each row showing an avatar, the user name, a tag line and a job line.
 * getView recycles rows through a holder kept in the view tag and loads the image through
 * LoadImageHelp with a placeholder. It builds the tag line with tagsStr, which joins the tags
 * after a fixed label.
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
import com.mivonia.xinpartymember.model.MienUserModel;
import com.mivonia.xinpartymember.util.LoadImageHelp;

import java.util.ArrayList;
import java.util.List;

public class MienUserAdapter extends BaseAdapter {
	private List<MienUserModel> dataSource = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;

	public MienUserAdapter(Context context, List<MienUserModel> dataSource) {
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
		MienUserModel model = (MienUserModel) getItem(position);
		ViewHolder viewHolder = null;
		// Only a newly inflated row runs findViewById; a recycled one returns its holder from the
		// tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.fragment_mien_user_item1, null);
			viewHolder.img_thumb = (ImageView) view.findViewById(R.id.fragment_mien_user_item1_img1);
			viewHolder.textView_title = (TextView) view.findViewById(R.id.fragment_mien_user_item1_title);
			viewHolder.textView_tags = (TextView) view.findViewById(R.id.fragment_mien_user_item1_tags);
			viewHolder.textView_jobs = (TextView) view.findViewById(R.id.fragment_mien_user_item1_jobs);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String path = model.getCoverUrl();
		// A null cover is passed as an empty path, which shows the placeholder, since the loader
		// skips a null one and the row would keep the previous user's image.
		LoadImageHelp.loadImageWith(context, path == null ? "" : path, viewHolder.img_thumb,true,R.mipmap.icon2);

		String title = model.getUserName();
		viewHolder.textView_title.setText(title);
		// Null tags show the label alone, as an empty list does, not the previous user's tags.
		if (model.getTags() != null) {
			viewHolder.textView_tags.setText(tagsStr(model.getTags()));
		} else {
			viewHolder.textView_tags.setText("标签：");
		}
		// Concatenation prints a null job as the text null after the label.
		viewHolder.textView_jobs.setText("职业：" + model.getJobs());

		return view;
	}
	
	/**
	 * Joins the tags in order after the label, with 、 between them but not after the last. For
	 * tags a, b and c the result is the label followed by a、b、c. A null or empty list returns the
	 * label alone.
	 */
	private String tagsStr(ArrayList<String> tags){
		String str = "标签：";
		if(tags!= null && tags.size() > 0){
			for(int i = 0;i<tags.size();i++){
				// Every tag but the last is followed by a separator, so the result never ends in
				// one.
				if(i !=tags.size()-1){
					str = str +tags.get(i)+"、";
				}else{
					str = str +tags.get(i);
				}
			}
		}
		return str;
	}

	private static class ViewHolder {
		ImageView img_thumb;
		TextView textView_title;
		TextView textView_tags;
		TextView textView_jobs;
	}
}
