/*
 * Shows the user's subscription keywords as chips in a FlowLayout. getData fetches the list and
 * rebuilds every chip. A tap on a chip opens SubscribePostActivity for that keyword, and a
 * confirmed long press sends a DELETE request and removes the chip. The add button opens a text
 * dialog that POSTs the new keyword and then reloads. When the user is logged out, getData opens
 * LoginActivity under logincode, and onActivityResult reloads after success or adds a message view
 * if login is declined.
 */
package com.tellania.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.tellania.R;
import com.tellania.activity.LoginActivity;
import com.tellania.activity.SubscribePostActivity;
import com.tellania.common.Utils;
import com.tellania.entity.SubscribeEntity;
import com.tellania.widgets.FlowLayout;
import com.lanlavel.framework.net.callback.JsonCallback;
import com.lanlavel.framework.net.callback.StringCallback;
import com.lanlavel.framework.net.request.Request;

import java.util.List;

public class SubscribeFragment extends Fragment {
	// 返回信息code
	final int logincode = 1;//登录result

	/**
	 * Holds one chip per subscription; it is emptied and refilled on each non-null load.
	 */
	FlowLayout layout;
	/**
	 * Logged-out message added by onActivityResult and removed at the start of the next load
	 * callback.
	 */
	TextView emptyTextView;
	/**
	 * System inflater used for the chip views inside the load callback.
	 */
	LayoutInflater layoutinflater;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		layoutinflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.fragment_subscribe, null);

		layout = (FlowLayout) rootView.findViewById(R.id.subscribecontent);
		rootView.findViewById(R.id.sub_refresh_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						getData();
					}
				});

		rootView.findViewById(R.id.sub_add_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder diaBuilder = new AlertDialog.Builder(
								getActivity());
						diaBuilder.setTitle("添加订阅");
						final EditText editText = new EditText(getActivity());
						diaBuilder.setView(editText);
						diaBuilder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface, int which) {
										// The progress dialog stays up until the add request calls
										// back, on success or failure.
										final ProgressDialog dialog = new ProgressDialog(
												getActivity());
										dialog.setMessage("添加中...");
										dialog.show();
										// The POST sends the dialog text as "content" exactly as
										// typed, with no check for empty input.
										Request request = new Request(
												"http://restapi.shop.example/api/Subscribe");
										request.setHttpType("Post");
										request.addPostParam(
												"content",
												editText
														.getText()
														.toString());
										request.setCallback(new StringCallback() {

											@Override
											public void callback(
													String callback) {
												// Reloads from the server so that the new keyword
												// appears as a chip.
												getData();
												dialog.dismiss();
											}

											@Override
											public void onHasAnyException(Throwable e) {
												// A failed add only closes the progress dialog, with
												// no message.
												dialog.dismiss();
											}
										});
										request.execute(getActivity());
									}
								});
						diaBuilder.setNegativeButton("取消", null);
						diaBuilder.show();
					}
				});

		getData();

		return rootView;
	}
	
	/**
	 * Public entry point for reloading the chips from outside this fragment.
	 */
	public void refresh(){
		getData();
	}

	// 从服务器获取关键字数据
	private void getData() {

		// A logged-out user gets a hint and LoginActivity opens, and the result comes back to
		// onActivityResult under logincode.
		if (!Utils.isLogin()) {
			Toast.makeText(getActivity(), "需要登录才能查看订阅!", Toast.LENGTH_SHORT).show();
			startActivityForResult(new Intent(getActivity(),
					LoginActivity.class), logincode);
		}
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("加载中...");
		Request request = new Request("http://restapi.shop.example/api/Subscribe");
		request.setHttpType("GET");
		request.setCompress(true);
		request.setCallback(new JsonCallback<List<SubscribeEntity>>() {
			@Override
			public void callback(List<SubscribeEntity> callback) {
				// Removes the logged-out message if one was added; any exception, such as
				// emptyTextView still being null, is ignored.
				try {
					((LinearLayout) rootView)
					.removeView(emptyTextView);
				} catch (Exception e) {

				}
				if (callback != null) {
					// A null response leaves the current chips in place.
					layout.removeAllViews();
					for (final SubscribeEntity subscribeEntity : callback) {
						// Inflated with no parent, so the chip gets its layout parameters only
						// when FlowLayout adds it.
						final View itemView = layoutinflater.inflate(R.layout.view_subscribe_item, null);
						TextView tv = (TextView) itemView.findViewById(R.id.tv_subscribe_item);
						tv.setText(subscribeEntity.content);
						itemView.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View view) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage("确定要删除这个订阅？");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										// The subscription id is appended to the path, and the
										// request is sent only after the user confirms.
										Request delRequest = new Request("http://restapi.shop.example/api/Subscribe/" + subscribeEntity.id);
										delRequest.setHttpType("Delete");
										delRequest.setCallback(new StringCallback() {
											@Override
											public void callback(String s) {
												// The chip is removed only after the server answers;
												// on failure nothing happens, because no error
												// handler is set here.
												layout.removeView(itemView);
											}
										});
										delRequest.execute(getActivity());
									}
								});
								builder.setNegativeButton("取消", null);
								builder.show();
								// Returning true consumes the long press, so lifting the finger
								// does not also deliver the click set below.
								return true;
							}
						});
						itemView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View view) {
								// Passes both the keyword text and its id so the next screen can
								// load that subscription's posts.
								Intent subpostIntent = new Intent(getActivity(), SubscribePostActivity.class);
								subpostIntent.putExtra("content", subscribeEntity.content);
								subpostIntent.putExtra("subid", subscribeEntity.id);
								startActivity(subpostIntent);
							}
						});
						layout.addView(itemView);
					}
				}
				// Closes the loading dialog after the chips are rebuilt; the error path below
				// closes it too.
				dialog.dismiss();
			}

			@Override
			public void onHasAnyException(Throwable e) {
				dialog.dismiss();
			}
		}.setBackType(new TypeToken<List<SubscribeEntity>>() {
		}.getType()));
		// Shown just before the request is sent, so it stays up until one of the two callbacks
		// dismisses it.
		dialog.show();
		request.execute(getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case logincode:
			if (resultCode == Activity.RESULT_OK) {
				getData();
			} else {
				// After a declined login, a centred message fills rootView, which is cast to
				// LinearLayout.
				emptyTextView = new TextView(getActivity());
				emptyTextView.setText("需要登陆才能查看订阅！");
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
