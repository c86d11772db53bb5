/*
 * Search version of MainFragment that reuses its list, adapter, paging and getData, and supplies
 * its own layout, search box and request. The first query comes from the host Activity's intent
 * extra "search" and is logged as an analytics event along with the user id. Each new search takes
 * the text from the box, returns to page 1, empties the list at once and reloads.
 */
package com.tellania.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tellania.R;
import com.umeng.analytics.MobclickAgent;
import com.lanlavel.framework.net.request.Request;
import com.lanlavel.framework.util.XmlDB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class SearchFragment extends MainFragment {
	String search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// search is set before super.onCreate runs.
		search = getActivity().getIntent().getStringExtra("search");
		super.onCreate(savedInstanceState);
		
		HashMap<String, String> youmengsearchmap = new HashMap<String, String>();
		youmengsearchmap.put("userid", getUserID());
		youmengsearchmap.put("content", search);
		// Sends a "search" event whose content is the query, which is null when the intent has no
		// "search" extra.
		MobclickAgent.onEvent(getActivity(), "search", youmengsearchmap);
	}

	@Override
	protected View getLayoutView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_search, null);
	}

	@Override
	protected void initPageElement(View v) {
		searchEdt = (EditText) v.findViewById(R.id.main_edt_search);
		searchEdt.setText(search);
		searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// IME_ACTION_UNSPECIFIED also counts, so Enter on keyboards that send no search
				// action still searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					search();
					handled = true;
				}
				return handled;
			}
		});
		v.findViewById(R.id.main_btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	/**
	 * Hides the keyboard first, then restarts paging from page 1 with the text now in the box.
	 */
	void search() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		search = searchEdt.getText().toString();
		nowpage = 1;
		// The old results are cleared and redrawn empty at once, before the new request goes out.
		mList.clear();
		adapter.notifyDataSetChanged();
		getData(true);
	}

	@Override
	protected Request getRequest() {
		String encodesearch = null;
		try {
			// Encodes the query for the URL, for example "a b" becomes "a+b". If encoding throws,
			// encodesearch stays null.
			encodesearch = URLEncoder.encode(search, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Request getItemRequest = new Request("http://restapi.shop.example/api/Search");
		getItemRequest.addUrlParam("page", nowpage);
		getItemRequest.addUrlParam("search", encodesearch);
		getItemRequest.addUrlParam("smallimg", isSmallImg());
		getItemRequest.setCompress(true);
		return getItemRequest;
	}
	
	/**
	 * Stored user id, or an empty string if none is stored.
	 */
	protected String getUserID(){
		return XmlDB.getKeyStringValue("uid", "");
	}
}
