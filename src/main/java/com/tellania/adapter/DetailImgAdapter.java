/*
 * Pages through a list of image URLs in a ViewPager. instantiateItem inflates one
 * detail_viewpager_img view per page, loads that page's URL into its AsyncImageView, and makes a
 * tap open StandardImageXML with the URL. Each created view is both added to the pager and kept in
 * mViews, and destroyItem removes it from both. The view itself serves as the page key, so
 * isViewFromObject compares by identity.
 */
package com.tellania.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellania.R;
import com.tellania.activity.StandardImageXML;
import com.lanlavel.framework.widgets.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class DetailImgAdapter extends PagerAdapter {
	List<String> mImglist;
	Context mContext;
	LayoutInflater mInflater;
	List<View> mViews;

	public DetailImgAdapter(Context context, List<String> imglist) {
		mImglist = imglist;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mViews = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages rather than failing.
		return mImglist != null ? mImglist.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		mViews.remove(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = mInflater.inflate(R.layout.detail_viewpager_img, null);
		AsyncImageView asyncImageView = (AsyncImageView) view
				.findViewById(R.id.detail_adapter_aiv);
		// position is final, so the click listener below opens the URL of this page and not the
		// pager's current position.
		asyncImageView.setUrl(mImglist.get(position));
		asyncImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent zoomImageIntent = new Intent(mContext,
						StandardImageXML.class);
				zoomImageIntent.putExtra("url", mImglist.get(position));
				mContext.startActivity(zoomImageIntent);
			}
		});

		mViews.add(view);
		((ViewPager) container).addView(view, 0);

		// The returned view is the key object later passed to destroyItem and isViewFromObject.
		return view;
	}
}
