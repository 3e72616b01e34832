/*
 * Shows the tutorial screen and starts playing a video bundled with the app as soon as the
 * activity is created.
 */
package com.meltaren.sup.ui.tutorial;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.meltaren.sup.R;

import timber.log.Timber;

public class TutorialVideoPlayerActivity extends Activity  {

   @InjectView(R.id.video_view) VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Timber.i("Entered the Tutorial Video Activity!");
		setContentView(R.layout.tutorial_video);
      ButterKnife.inject(this);

      // Builds an android.resource URI from the package name and the raw resource id, so the
      // player reads the bundled video.
      Uri pathToVideo = Uri.parse("android.resource://com.meltaren.sup/" + R.raw.post_sup_tutorial);
      videoView.setVideoURI(pathToVideo);

      videoView.requestFocus();
      videoView.start();
	}


}
