/*
 * Side menu with four entries, each with a number: home 1, favourites 2, subscriptions 3 and push
 * messages 4. A tap on an entry clears every highlight, highlights the tapped entry in white on
 * the menu_sel background, and tells the registered MenuListener the previous and new numbers. The
 * nickname header is held in a static field so the static refreshUsername can update it from
 * outside; it can only be called after onCreateView has assigned that field.
 */
package com.tellania.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellania.R;
import com.tellania.common.Utils;
import com.lanlavel.framework.util.XmlDB;

/**
 * 菜单页面
 */
public class MenuFragment extends Fragment {
	View myfavMenu;
	View homeMenu;
	View subscribeMenu;
	View pushmsgMenu;
	TextView myfavTv;
	TextView homeTv;
	TextView subscribeTv;
	TextView pushmsgTv;
	/**
	 * Number of the highlighted entry; it starts at 1 (home), the same state that resetIndex
	 * restores.
	 */
	public int nowindex = 1;

	public MenuFragment() {
	}

	public interface MenuListener {
		/**
		 * 当菜单选项发生更改时的回调
		 * 
		 * @param lastindex 上一个选项
		 * @param nowindex 当前选项
		 */
		public void OnMenuItemClick(int lastindex, int nowindex);
	}

	MenuListener listener;
	/**
	 * Static so refreshUsername needs no instance; it holds the header from the most recent
	 * onCreateView, and stays null until the first onCreateView runs.
	 */
	static TextView nicknameTV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_menu_items, null);

		nicknameTV = (TextView) view.findViewById(R.id.menu_nickname_tv);
		// Runs only after nicknameTV is assigned on the line above, because refreshUsername
		// dereferences it.
		refreshUsername();
		myfavMenu = view.findViewById(R.id.menu_myfav);
		homeMenu = view.findViewById(R.id.menu_home);
		subscribeMenu = view.findViewById(R.id.menu_subscribe);
		pushmsgMenu = view.findViewById(R.id.menu_pushmsg);
		
		myfavTv = (TextView) view.findViewById(R.id.menu_myfav_txt);
		homeTv = (TextView) view.findViewById(R.id.menu_home_txt);
		subscribeTv = (TextView) view.findViewById(R.id.menu_subscribe_txt);
		pushmsgTv = (TextView) view.findViewById(R.id.menu_pushmsg_txt);

		myfavMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearBackground();
				v.setBackgroundResource(R.drawable.menu_sel);
				myfavTv.setTextColor(Color.parseColor("#ffffff"));
				if (listener != null) {
					// The old number is sent before nowindex changes, so going from home to
					// favourites reports (1, 2). In this handler nowindex changes only when a
					// listener is set.
					listener.OnMenuItemClick(nowindex, 2);
					nowindex = 2;
				}
			}
		});
		homeMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearBackground();
				homeTv.setTextColor(Color.parseColor("#ffffff"));
				v.setBackgroundResource(R.drawable.menu_sel);
				if (listener != null) {
					listener.OnMenuItemClick(nowindex, 1);
					nowindex = 1;
				}
			}
		});
		subscribeMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearBackground();
				subscribeTv.setTextColor(Color.parseColor("#ffffff"));
				v.setBackgroundResource(R.drawable.menu_sel);
				if (listener != null) {
					listener.OnMenuItemClick(nowindex, 3);
				}
				nowindex = 3;
			}
		});
		pushmsgMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearBackground();
				pushmsgTv.setTextColor(Color.parseColor("#ffffff"));
				v.setBackgroundResource(R.drawable.menu_sel);
				if (listener != null) {
					listener.OnMenuItemClick(nowindex, 4);
				}
				nowindex = 4;
			}
		});

		return view;
	}

	/**
	 * Shows the stored "nickname" (empty string if it is absent) when logged in, otherwise the
	 * "未登录" text.
	 */
	public static void refreshUsername() {
		if (Utils.isLogin()) {
			nicknameTV.setText(XmlDB.getKeyStringValue("nickname", ""));
		} else {
			nicknameTV.setText("未登录");
		}
	}

	/**
	 * Resets all four entries to no background and grey #555555 text, so that each handler only
	 * has to re-highlight its own entry.
	 */
	private void clearBackground() {
		myfavMenu.setBackgroundDrawable(null);
		homeMenu.setBackgroundDrawable(null);
		subscribeMenu.setBackgroundDrawable(null);
		pushmsgMenu.setBackgroundDrawable(null);
		myfavTv.setTextColor(Color.parseColor("#555555"));
		homeTv.setTextColor(Color.parseColor("#555555"));
		subscribeTv.setTextColor(Color.parseColor("#555555"));
		pushmsgTv.setTextColor(Color.parseColor("#555555"));
	}

	/**
	 * Selects home without calling the listener, so the caller must switch the content itself.
	 */
	public void resetIndex() {
		//最后选项重置到home
		nowindex = 1;
		clearBackground();
		homeMenu.setBackgroundResource(R.drawable.menu_sel);
		homeTv.setTextColor(Color.parseColor("#FFFFFF"));
	}

	public void setOnMenuItemClickListener(MenuListener listener) {
		this.listener = listener;
	}
}
