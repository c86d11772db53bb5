/*
 * Reuses MainFragment's paged list with another layout, adapter and request. When not logged in,
 * getRequest starts LoginActivity and returns null, so getData sends nothing. A RESULT_OK return
 * then loads the first page; any other return adds a message view to the root layout.
 */
package com.tellania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellania.R;
import com.tellania.activity.LoginActivity;
import com.tellania.adapter.FavListAdapter;
import com.tellania.common.Utils;
import com.lanlavel.framework.net.request.Request;

/**
 * 我的收藏: the favourite posts, each with a delete button. Viewing needs a login.
 */
public class FavFragment extends MainFragment {
	/**
	 * Request code that onActivityResult matches to the login screen's result.
	 */
	final int logincode = 1;

	@Override
	protected View getLayoutView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_fav, null);
	}

	@Override
	protected void initPageElement(View v) {
		((TextView) v.findViewById(R.id.fav_title)).setText("我的收藏");
		// Replaces the adapter made in onCreateView but shares mList, so getData's updates still
		// reach it; the base search box is not wired here.
		adapter = new FavListAdapter(mList, getActivity());
		mainlv.setAdapter(adapter);
	}

	/**
	 * Returns null when not logged in, after starting LoginActivity for result logincode.
	 */
	@Override
	protected Request getRequest() {
		if (!Utils.isLogin()) {
			Toast.makeText(getActivity(), "需要登录才能查看收藏!", Toast.LENGTH_SHORT).show();
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(new Intent(getActivity(), LoginActivity.class), logincode);
			return null;
		}
		Request getItemRequest = new Request("http://restapi.shop.example/api/Fav");
		getItemRequest.setHttpType("get");
		// nowpage is MainFragment's counter; unlike the home list, no smallimg parameter is sent.
		getItemRequest.addUrlParam("page", nowpage);
		getItemRequest.setCompress(true);
		return getItemRequest;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != logincode) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// nowpage is still 1 here, because the earlier call sent nothing and no answer moved
			// it.
			getData(true);
		} else {
			// The cast below requires the root of fragment_fav to be a LinearLayout.
			TextView emptyTextView = new TextView(getActivity());
			emptyTextView.setText("需要登陆才能查看收藏！");
			emptyTextView.setTextSize(22);
			emptyTextView.setTextColor(Color.BLACK);
			emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			emptyTextView.setGravity(Gravity.CENTER);
			((LinearLayout) rootView).addView(emptyTextView);
		}
	}
}
