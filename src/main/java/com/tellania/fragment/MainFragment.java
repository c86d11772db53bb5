/*
 * onCreateView inflates the layout and wires pull-to-refresh to the first page, the more button to
 * the next page and row clicks to the detail screen. It then lets a subclass set up its page
 * elements and loads the first page. getData builds the request from getRequest and attaches a
 * JSON callback that parses a list of PostEntity. The callback merges the answer into mList, which
 * the adapter shows. nowpage, mList and adapter are shared with subclasses and with these
 * callbacks. Both success and failure stop the refresh spinner and install the empty view.
 */
package com.tellania.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tellania.R;
import com.tellania.activity.DetailActivity;
import com.tellania.activity.SearchActivity;
import com.tellania.adapter.MainListAdapter;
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
 * 首页: the newest posts, paged. Subclasses change the layout, the page elements and the request.
 */
public class MainFragment extends Fragment {
	PullToRefreshListView mainlv;
	EditText searchEdt;
	/**
	 * Every loaded page, in order; the adapter reads this list directly, so each change is
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<PostEntity> mList;
	BaseAdapter adapter;
	/**
	 * Next page to request. A refresh resets it to 1, and every non-null response adds 1.
	 */
	int nowpage = 1;
	/**
	 * Kept so that subclasses, such as FavFragment, can add views to the root later.
	 */
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = getLayoutView(inflater);

		// A new view always starts again at page 1, even if this fragment instance is reused.
		nowpage = 1;
		mainlv = (PullToRefreshListView) rootView.findViewById(R.id.main_listview);
		// A fresh list for each view; an adapter set by initPageElement must keep using this same
		// list.
		mList = new ArrayList<PostEntity>();
		adapter = new MainListAdapter(mList, getActivity());
		mainlv.setAdapter(adapter);
		mainlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Set before getData so getRequest asks for page 1; getData itself never resets
				// the counter.
				nowpage = 1;
				getData(true);
			}
		});
		mainlv.setOnMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Loads nowpage, the page after the last one answered, and appends it.
				getData(false);
			}
		});
		mainlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the list's header, so the post is mList[position - 1].
				Intent detailIntent = new Intent(getActivity(), DetailActivity.class);
				detailIntent.putExtra("id", mList.get(position - 1).Id);
				detailIntent.putExtra("title", mList.get(position - 1).title);
				startActivity(detailIntent);
			}
		});

		// Runs after the default adapter is set, so a subclass may replace it, and before the
		// first load.
		initPageElement(rootView);
		getData(true);
		return rootView;
	}

	protected View getLayoutView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_main, null);
	}

	/**
	 * The search box opens SearchActivity with its text.
	 */
	protected void initPageElement(View v) {
		searchEdt = (EditText) v.findViewById(R.id.main_edt_search);
		v.findViewById(R.id.main_btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
				searchIntent.putExtra("search", searchEdt.getText().toString());
				startActivity(searchIntent);
			}
		});
	}

	/**
	 * isrefresh true replaces the list with the answer, false appends it as the next page. A null
	 * request sends nothing.
	 */
	void getData(final boolean isrefresh) {
		// The spinner shows only for a refresh; a more click loads without it.
		if (isrefresh)
			mainlv.setRefreshing(true);
		Request getItemRequest = getRequest();
		if (getItemRequest != null) {
			getItemRequest.setCallback(new JsonCallback<ArrayList<PostEntity>>() {
				@Override
				public void callback(ArrayList<PostEntity> callback) {
					// Stopped first so the spinner ends whether or not the answer is null.
					mainlv.onRefreshComplete();
					if (callback != null) {
						// Cleared only once an answer arrives, so the old rows stay visible during
						// the reload.
						if (isrefresh)
							mList.clear();
						// Counts up even for an empty page. Example: after pages 1 and 2 nowpage
						// is 3, and an empty page 3 makes it 4.
						nowpage++;
						if (callback.size() > 0) {
							mList.addAll(callback);
						} else {
							// An empty first page on refresh also leaves the list empty and still
							// shows this toast.
							Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					}
					// Installed only after an answer, so no empty view appears before the first
					// load completes.
					mainlv.setEmptyView(LinearLayout.inflate(getActivity(), R.layout.empty_item, null));
				}

				@Override
				public void onHasAnyException(Throwable e) {
					mainlv.onRefreshComplete();
					Toast.makeText(getActivity(), "网络超时，请稍后再试", Toast.LENGTH_SHORT).show();
					mainlv.setEmptyView(LinearLayout.inflate(getActivity(), R.layout.empty_item, null));
				}
			}.setBackType(new TypeToken<List<PostEntity>>() {
			}.getType()));
			getItemRequest.execute(getActivity());
		} else {
			// Stops the spinner started above when a subclass returns no request.
			mainlv.onRefreshComplete();
		}
	}

	protected Request getRequest() {
		Request getItemRequest = new Request("http://restapi.shop.example/api/Post");
		getItemRequest.setHttpType("get");
		getItemRequest.addUrlParam("page", nowpage);
		// Same rule as BaseActivity.isSmallImg, using the host activity as the context.
		getItemRequest.addUrlParam("smallimg", isSmallImg());
		getItemRequest.setCompress(true);
		return getItemRequest;
	}

	/**
	 * 0 (full images) on Wi-Fi or when the "smallimg" setting is off, otherwise 1.
	 */
	protected int isSmallImg() {
		NetworkHelper networkHelper = new NetworkHelper(getActivity());
		if (networkHelper.getNetType() == 0 || (!XmlDB.getKeyBooleanValue("smallimg", true)))
			return 0;
		else
			return 1;
	}
}
