/*
 * Binds posts to list rows showing a thumbnail and a trimmed title, for lists such as the
 * subscription screen. The caller owns mList and must call notifyDataSetChanged after changing it.
 * Row views are recycled, with their child views cached in a ViewHonder kept as the row's tag.
 */
package com.tellania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellania.R;
import com.tellania.entity.PostEntity;
import com.lanlavel.framework.widgets.AsyncImageView;

import java.util.List;

public class MainListAdapter extends BaseAdapter {
	List<PostEntity> mList;
	LayoutInflater mInflater;
	Context mContext;

	public MainListAdapter(List<PostEntity> postlist, Context context) {
		mContext = context;
		mList = postlist;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply the positions, so an id does not stay with a post when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHonder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listviewitem_main, null);
			holder = new ViewHonder();
			holder.imageView = (AsyncImageView) convertView
					.findViewById(R.id.main_adapter_aiv);
			holder.title = (TextView) convertView
					.findViewById(R.id.main_adapter_tvtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHonder) convertView.getTag();
		}

		// Uses the first image URL with "#main" appended; a post with no images gets the
		// corner_round_item drawable instead.
		if (mList.get(position).imglist != null
				&& mList.get(position).imglist.size() > 0) {
			holder.imageView.setUrl(mList.get(position).imglist.get(0)
					+ "#main");
		} else {
			holder.imageView
					.setDefaultImageResource(R.drawable.corner_round_item);
		}
		// The title must be non-null, because trim is called on it directly.
		holder.title.setText(mList.get(position).title.trim());
		return convertView;
	}

	static class ViewHonder {
		public AsyncImageView imageView;
		public TextView title;
	}
}
