package com.tellania.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tellania.R;
import com.lanlavel.framework.widgets.AsyncImageView;

/**
 * The one image of the "url" extra, over the whole screen.
 */
public class StandardImageXML extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standard_image);
		((AsyncImageView) findViewById(R.id.image)).setUrl(getIntent().getStringExtra("url"));
	}
}
