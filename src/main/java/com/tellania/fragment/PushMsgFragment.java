/*
 * Paged list of pushed posts for the logged-in user. onCreateView builds the list and adapter and
 * then loads page 1. Pull-to-refresh reloads page 1 and replaces the list, the "more" button loads
 * the next page and appends it, and a tap on a row opens DetailActivity. getData sends the request
 * that getRequest builds. When the user is logged out, getRequest opens LoginActivity and returns
 * null, and onActivityResult reloads after a successful login or adds a message view if login is
 * declined.
 */
package com.tellania.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tellania.R;
import com.tellania.activity.DetailActivity;
import com.tellania.activity.LoginActivity;
import com.tellania.adapter.MainListAdapter;
import com.tellania.common.Utils;
import com.tellania.entity.PostEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavel.framework.net.callback.JsonCallback;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.util.NetworkHelper;
import com.lanlavel.framework.util.XmlDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息
 *
 */
public class PushMsgFragment extends Fragment {
	PullToRefreshListView mainlv;
	ArrayList<PostEntity> mList;
	MainListAdapter adapter;
	/**
	 * Page for the next request; it rises after each non-null response, so once a refresh has
	 * loaded page 1 the "more" button asks for page 2.
	 */
	int nowpage = 1;
	TextView emptyTextView;
	View rootView;
	/**
	 * Appended to the request path.
	 */
	String subId = "0";
	/**
	 * Request code for LoginActivity, matched in onActivityResult.
	 */
	final int logincode = 1;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fav, null);
		((TextView) rootView.findViewById(R.id.fav_title)).setText("推送消息");

		nowpage = 1;
		mainlv = (PullToRefreshListView) rootView
				.findViewById(R.id.main_listview);
		mList = new ArrayList<PostEntity>();
		adapter = new MainListAdapter(mList, getActivity());
		mainlv.setAdapter(adapter);
		mainlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				nowpage = 1;
				getData(true);
			}

		});

		mainlv.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getData(false);
			}
		});

		mainlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent detailIntent = new Intent(getActivity(),
							DetailActivity.class);
					// Row positions are one ahead of mList, so a tap at position 1 opens
					// mList.get(0). Any exception, such as a position out of range, is swallowed
					// and the tap does nothing.
					detailIntent.putExtra("id", mList.get(position - 1).Id);
					detailIntent.putExtra("title",
							mList.get(position - 1).title);
					startActivity(detailIntent);
				} catch (Exception e) {
				}
			}

		});

		getData(true);

		return rootView;
	}

	/**
	 * With isrefresh true, the spinner shows and the list is emptied when the response arrives;
	 * with false, the new items are appended.
	 */
	void getData(final boolean isrefresh) {
		if (isrefresh)
			mainlv.setRefreshing(true);
		Request getItemRequest = getRequest();
		if (getItemRequest != null) {
			getItemRequest.setCallback(new JsonCallback<ArrayList<PostEntity>>() {

				@Override
				public void callback(ArrayList<PostEntity> callback) {
					mainlv.onRefreshComplete();
					if (callback != null) {
						// The list is cleared only here, inside the callback, so old rows stay
						// visible until the new page arrives.
						if (isrefresh)
							mList.clear();
						// Counts up even for an empty page, so each further "more" click asks for
						// a later page.
						nowpage++;
						if (callback.size() > 0) {
							mList.addAll(callback);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}
					// An empty-list view is set after every response, whether or not data came
					// back.
					mainlv.setEmptyView(LinearLayout.inflate(getActivity(),
							R.layout.empty_item, null));
				}
				
				@Override
				public void onHasAnyException(Throwable e) {
					mainlv.onRefreshComplete();
					Toast.makeText(getActivity(), "网络超时，请稍后再试", Toast.LENGTH_SHORT).show();
					mainlv.setEmptyView(LinearLayout.inflate(getActivity(),
							R.layout.empty_item, null));
				}
			}
					.setBackType(new TypeToken<List<PostEntity>>() {
					}.getType()));
			getItemRequest.execute(getActivity());
		} else {
			// A null request (logged out) still ends the refresh spinner, which getData started
			// above.
			mainlv.onRefreshComplete();
		}
	}

	protected Request getRequest() {
		Request getItemRequest = new Request("http://restapi.shop.example/api/Subscribe/" + subId);
		getItemRequest.setHttpType("get");
		// The page number is taken when the request is built, so nowpage must be set before
		// getData is called.
		getItemRequest.addUrlParam("page", nowpage);
		getItemRequest.addUrlParam("smallimg", isSmallImg());
		getItemRequest.setCompress(true);

		// The login check runs after the request is built; a null return tells getData to skip
		// sending it.
		if (!Utils.isLogin()) {
			Toast.makeText(getActivity(), "需要登录才能查看推送消息!", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(getActivity(),
					LoginActivity.class), logincode);
			return null;
		}

		return getItemRequest;
	}
	
	/**
	 * Returns 0 when getNetType() reports 0 or when the "smallimg" preference (true by default) is
	 * false; otherwise it returns 1.
	 */
	protected int isSmallImg(){
		NetworkHelper networkHelper = new NetworkHelper(getActivity());
		if(networkHelper.getNetType()==0 || (!XmlDB.getKeyBooleanValue("smallimg", true)) )
			return 0;
		else 
			return 1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case logincode:
			if (resultCode == Activity.RESULT_OK) {
				getData(true);
			} else {
				// A declined login leaves a centred message added to rootView, which is cast to
				// LinearLayout.
				emptyTextView = new TextView(getActivity());
				emptyTextView.setText("需要登陆才能查看推送消息！");
				emptyTextView.setTextSize(22);
				emptyTextView.setTextColor(Color.BLACK);
				emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				emptyTextView.setGravity(Gravity.CENTER);
				((LinearLayout) rootView).addView(emptyTextView);
			}
			break;

		default:
			break;
		}
	}
}
