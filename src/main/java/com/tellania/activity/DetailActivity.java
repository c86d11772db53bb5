/*
 * Reads the post id and title from the intent and shows the title at once. It then fetches the
 * post asynchronously, and the JSON answer is parsed into a PostEntity. The post's content fills
 * the text view, and its image list feeds the pager. A failure shows the timeout toast and leaves
 * only the title on the page.
 */
package com.tellania.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.tellania.R;
import com.tellania.adapter.DetailImgAdapter;
import com.tellania.entity.PostEntity;
import com.lanlavel.framework.net.callback.JsonCallback;
import com.lanlavel.framework.net.request.Request;

/**
 * One post ("id", "title" extras): its title, its images in a pager and its content.
 */
public class DetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithNoTitle(R.layout.activity_detail);

		((TextView) findViewById(R.id.detail_tv_title)).setText(getIntent().getStringExtra("title"));
		final ViewPager viewPager = (ViewPager) findViewById(R.id.detail_viewpager);
		final TextView contentTextView = (TextView) findViewById(R.id.detail_tv_content);

		// The id extra becomes a path segment; a missing extra puts the text null there.
		Request getItemRequest = new Request("http://restapi.shop.example/api/Post/"
				+ getIntent().getStringExtra("id"));
		// Asks for small images off Wi-Fi, following BaseActivity.isSmallImg.
		getItemRequest.addUrlParam("smallimg", isSmallImg());
		getItemRequest.setCompress(true);
		getItemRequest.setCallback(new JsonCallback<PostEntity>() {
			@Override
			public void callback(PostEntity post) {
				// A null post leaves everything below the title empty.
				if (post != null) {
					contentTextView.setText(post.content);
					viewPager.setAdapter(new DetailImgAdapter(DetailActivity.this, post.imglist));
				}
			}

			@Override
			public void onHasAnyException(Throwable e) {
				Toast.makeText(DetailActivity.this, "网络超时，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}.setBackType(PostEntity.class));
		getItemRequest.execute(this);
	}
}
