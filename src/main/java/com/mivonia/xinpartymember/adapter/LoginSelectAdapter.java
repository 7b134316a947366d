/*
 * Feeds a ListView with one row per group-and-role entry from the login data, each row showing a
 * group name and a role name. getView inflates a row only when none is recycled and keeps its two
 * text views in a holder stored as the view's tag, so reused rows skip the lookups.
 */
package com.mivonia.xinpartymember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.xinpartymember.R;
import com.mivonia.xinpartymember.model2.XNLoginModel.XNLoginUserInfoModel.XNLoginGroupRelsModel;

import java.util.ArrayList;
import java.util.List;

public class LoginSelectAdapter extends BaseAdapter {
	private List<XNLoginGroupRelsModel> dataSource = new ArrayList<>();
	private Context context;
	private LayoutInflater mLayoutInflater;

	
	public LoginSelectAdapter(Context context, List<XNLoginGroupRelsModel> dataSource) {
		super();
		this.context = context;
		// The list is held by reference, not copied, so getCount, getItem and getView all read the
		// caller's instance as it stands at that moment.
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
		final XNLoginGroupRelsModel model = (XNLoginGroupRelsModel) getItem(position);
		ViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag, so only a fresh row is inflated
		// and searched for its text views.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.activity_login_select_item1, null);
			viewHolder.textView_groupname = (TextView) view.findViewById(R.id.activity_login_select_tv_groupname);
			viewHolder.textView_rolename = (TextView) view.findViewById(R.id.activity_login_select_tv_rolename);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String groupName = model.getGroupName();
		String rolename = model.getRoleName();
		viewHolder.textView_groupname.setText(groupName);
		viewHolder.textView_rolename.setText(rolename);
		return view;
	}

	private static class ViewHolder {
		TextView textView_groupname;
		TextView textView_rolename;
	}
}
