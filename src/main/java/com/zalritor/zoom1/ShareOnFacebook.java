package com.zalritor.zoom1;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the level picture whose resource id comes in the extra "pic1".
 */
public class ShareOnFacebook extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(getIntent().getIntExtra("pic1", 0));
		setContentView(imageView);
	}
}
