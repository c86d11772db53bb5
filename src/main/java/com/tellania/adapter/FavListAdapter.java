/*
 * Binds a list of favourited posts to rows that each show an image, a title and a delete button. A
 * delete sends an HTTP DELETE to the Fav endpoint with the post's favid. On success the post is
 * removed from mList, which is the caller's list instance, and the rows are redrawn. Row views are
 * recycled, with their child views cached in a ViewHonder stored as the row's tag.
 */
package com.tellania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellania.R;
import com.tellania.entity.PostEntity;
import com.lanlavel.framework.net.callback.StringCallback;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.widgets.AsyncImageView;

import java.util.List;

public class FavListAdapter extends BaseAdapter {
	List<PostEntity> mList;
	LayoutInflater mInflater;
	Context mContext;

	public FavListAdapter(List<PostEntity> postlist, Context context) {
		mContext = context;
		mList = postlist;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// There is no null check, so the list passed to the constructor must not be null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHonder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listviewitem_fav, null);
			holder = new ViewHonder();
			holder.imageView = (AsyncImageView) convertView
					.findViewById(R.id.main_adapter_aiv);
			holder.title = (TextView) convertView
					.findViewById(R.id.main_adapter_tvtitle);
			holder.delButton = (Button) convertView
					.findViewById(R.id.fav_list_btn_del);
			// Storing the holder lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHonder) convertView.getTag();
		}
		if (mList.get(position).imglist != null
				&& mList.get(position).imglist.size() > 0) {
			// Only the first image of a post is shown, with "#fav" appended to its URL.
			holder.imageView.setUrl(mList.get(position).imglist.get(0)
					+ "#fav");
		} else {
			// Still sets a URL when there is no image, so a recycled row is not left holding the
			// previous post's URL.
			holder.imageView.setUrl("");
		}
		// Reassigned on every bind because rows are recycled; the listener captures the position
		// bound at that moment, and a tap takes the post shown there.
		holder.delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post is fixed when the tap happens, so the callbacks below act on that post
				// even if the list changes while the request runs.
				final PostEntity post = mList.get(position);
				Request delfavrRequest = new Request("http://restapi.shop.example/api/Fav/"
						+ post.favid);
				delfavrRequest.setHttpType("Delete");
				delfavrRequest.setCallback(new StringCallback() {
					@Override
					public void callback(String callback) {
						Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT)
								.show();
						// On failure the row and list stay as they were; only a success removes
						// it, by the post, as an earlier delete may have moved its position.
						mList.remove(post);
						notifyDataSetChanged();
					}

					@Override
					public void onHasAnyException(Throwable e) {
						Toast.makeText(mContext, "网络超时，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				});
				delfavrRequest.execute(mContext);
			}
		});
		// The title must be non-null, because trim is called on it directly.
		holder.title.setText(mList.get(position).title.trim());
		return convertView;
	}

	static class ViewHonder {
		public AsyncImageView imageView;
		public TextView title;
		public Button delButton;
	}
}
