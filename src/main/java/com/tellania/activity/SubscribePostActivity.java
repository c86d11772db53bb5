/*
 * Lists the posts of one subscription, given by the "subid" intent extra, in a pull-to-refresh
 * list that pages through the Subscribe endpoint. getData asks getRequest for a request built from
 * the current nowpage. On a response it advances nowpage and appends the results to mList, the
 * same list the MainListAdapter displays. A pull-down resets to page 1 and replaces the list,
 * while the "more" click appends the next page. When the user is not logged in, getRequest opens
 * LoginActivity and returns null, and onActivityResult either reloads or closes the screen.
 */
package com.tellania.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tellania.R;
import com.tellania.adapter.MainListAdapter;
import com.tellania.common.Utils;
import com.tellania.entity.PostEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlavel.framework.net.callback.JsonCallback;
import com.lanlavel.framework.net.request.Request;

import java.util.ArrayList;
import java.util.List;

public class SubscribePostActivity extends BaseActivity {
	PullToRefreshListView mainlv;
	MainListAdapter adapter;
	ArrayList<PostEntity> mList;
	String subId;
	/**
	 * Next page to request. It starts at 1 and is incremented after every non-null response, even
	 * an empty one.
	 */
	int nowpage = 1;
	final int logincode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewWithNoTitle(R.layout.fragment_fav);

		TextView titleTextView = (TextView) findViewById(R.id.fav_title);
		String subString = getIntent().getStringExtra("content");
		titleTextView.setText("包含\"" + subString + "\"的折扣");
		titleTextView.setTextSize(20);

		subId = getIntent().getStringExtra("subid");

		nowpage = 1;
		mainlv = (PullToRefreshListView) findViewById(R.id.main_listview);

		mList = new ArrayList<PostEntity>();
		// The adapter wraps this same list instance, so changes made in getData show once
		// notifyDataSetChanged is called.
		adapter = new MainListAdapter(mList, this);
		mainlv.setAdapter(adapter);

		mainlv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase refreshView) {
						// Reset before getData so that getRequest asks for page 1.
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

		mainlv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
							Intent detailIntent = new Intent(
									SubscribePostActivity.this,
									DetailActivity.class);
							// The pull-to-refresh list puts a header row at position 0, so tapping
							// the first post gives position 1 and index 0. An index out of range
							// is caught below and the tap does nothing.
							detailIntent.putExtra("id",
									mList.get(position - 1).Id);
							detailIntent.putExtra("title",
									mList.get(position - 1).title);
							startActivity(detailIntent);
						} catch (Exception e) {
						}
					}
				});

		getData(true);
	}

	void getData(final boolean isrefresh) {
		if (isrefresh) {
			// Shows the refresh indicator for loads started in code, such as the first load, and
			// not only for a pull.
			mainlv.setRefreshing(true);
		}

		Request getItemRequest = getRequest();
		// Null means login is needed, and getRequest has already opened the login screen.
		if (getItemRequest != null) {
			getItemRequest
					.setCallback(new JsonCallback<ArrayList<PostEntity>>() {
						@Override
						public void callback(ArrayList<PostEntity> callback) {
							mainlv.onRefreshComplete();
							if (callback != null) {
								// On a refresh the old items are dropped only once new data has
								// arrived, so a failed refresh keeps the previous list.
								if (isrefresh) {
									mList.clear();
								}
								// Example: after the first load nowpage is 2, so the next "more"
								// click asks for page 2.
								nowpage++;
								if (callback.size() > 0) {
									mList.addAll(callback);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(SubscribePostActivity.this,
											"没有更多数据了", Toast.LENGTH_SHORT)
											.show();
								}
							}
							// The empty view is attached only after a response, so it does not
							// appear while the first load is running.
							mainlv.setEmptyView(LinearLayout.inflate(
									SubscribePostActivity.this,
									R.layout.empty_item, null));
						}

						@Override
						public void onHasAnyException(Throwable e) {
							mainlv.onRefreshComplete();
							Toast.makeText(SubscribePostActivity.this,
									"网络超时，请稍后再试", Toast.LENGTH_SHORT).show();

							mainlv.setEmptyView(LinearLayout.inflate(
									SubscribePostActivity.this,
									R.layout.empty_item, null));
						}
					}.setBackType(new TypeToken<List<PostEntity>>() {
					}.getType()));
			getItemRequest.execute(this);
		} else {
			// Stops the indicator started above, since no request will finish it.
			mainlv.onRefreshComplete();
		}
	}

	protected Request getRequest() {
		Request getItemRequest = new Request("http://restapi.shop.example/api/Subscribe/"
				+ subId);
		getItemRequest.setHttpType("get");
		getItemRequest.addUrlParam("page", nowpage);
		getItemRequest.addUrlParam("smallimg", isSmallImg());
		getItemRequest.setCompress(true);
		// The request is built first and then discarded when there is no login.
		if (!Utils.isLogin()) {
			Toast.makeText(this, "需要登录才能查看订阅!", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(this, LoginActivity.class),
					logincode);
			getItemRequest = null;
		}
		return getItemRequest;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case logincode:
			if (resultCode == RESULT_OK) {
				getData(true);
			} else {
				// Closes the screen because its content can't be loaded without a login.
				finish();
			}
			break;
		}
	}
}
