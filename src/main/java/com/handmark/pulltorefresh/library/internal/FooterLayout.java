/*
 * Footer that switches between a clickable "more" state and a loading state: a button click shows
 * the loading group, hides the click group and then calls the caller's listener, while
 * setLoadingFinish switches back.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.R;

public class FooterLayout extends FrameLayout {
	Button morebtn;
	View loadingViewGroup;
	View clickViewGroup;
	public FooterLayout(Context context) {
		super(context);
		// Inflating with this as the root returns this frame itself; any id lookup that fails
		// leaves its field null, which every later use checks.
		ViewGroup footViewGroup = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer_vertical, this);
		morebtn = (Button)footViewGroup.findViewById(R.id.pull_to_refresh_footer_btn_more);
		loadingViewGroup = footViewGroup.findViewById(R.id.pull_to_refresh_loading_layout);
		clickViewGroup =  footViewGroup.findViewById(R.id.pull_to_refresh_click_layout);
	}
	
	public void setOnMoreClick(final OnClickListener moreClick){
		if(morebtn != null)
			morebtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Visibility flips before the caller's listener runs.
					if(loadingViewGroup!=null)loadingViewGroup.setVisibility(View.VISIBLE);
					if(clickViewGroup!=null)clickViewGroup.setVisibility(View.GONE);
					moreClick.onClick(v);
				}
			});
	}

	/**
	 * Call this once loading ends.
	 */
	public void setLoadingFinish() {
		if(loadingViewGroup!=null)loadingViewGroup.setVisibility(View.GONE);
		if(clickViewGroup!=null)clickViewGroup.setVisibility(View.VISIBLE);
	}
}
