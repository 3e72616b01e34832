/*
 * Binds the video_view widget found through the finder into the activity's videoView field, and
 * reset sets that field back to null.
 */
package com.meltaren.sup.ui.tutorial;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

public class TutorialVideoPlayerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TutorialVideoPlayerActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = (VideoView) view;
  }

  public static void reset(TutorialVideoPlayerActivity target) {
    target.videoView = null;
  }
}
