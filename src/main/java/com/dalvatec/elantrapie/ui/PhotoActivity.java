/*
 * Shows a photo in the imkit PhotoFragment declared in the layout. After inflation it takes the
 * first attached fragment and passes it the photo and thumbnail URIs from the intent, with a
 * download listener bound to this activity.
 */
package com.dalvatec.elantrapie.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalvatec.elantrapie.R;

import io.rong.imkit.tools.PhotoFragment;

public class PhotoActivity extends FragmentActivity {
	PhotoFragment fragment;
	Uri photoUri;
	Uri thumbnailUri;

	protected void initFragment() {
		// Relies on the layout having added the fragment, so it must run after setContentView.
		fragment = (PhotoFragment) getSupportFragmentManager().getFragments().get(0);
	}

	protected void loadPhotoFromIntent() {
		Uri photo = getIntent().getParcelableExtra("photo");
		Uri thumbnail = getIntent().getParcelableExtra("thumbnail");
		photoUri = photo;
		// Without a photo extra, the fragment is never given a photo.
		if (photo != null)
			fragment.initPhoto(photo, thumbnail, new PhotoActivityDownloadListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.de_ac_photo);
		initFragment();
		loadPhotoFromIntent();
	}
}
