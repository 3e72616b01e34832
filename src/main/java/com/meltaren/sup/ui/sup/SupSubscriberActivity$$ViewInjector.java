/*
 * Binds the activity's five ImageView fields, four direction arrows and the swipe overlay, each
 * looked up by id through ButterKnife's Finder, which requires every view to be present. reset
 * sets the same fields back to null. ButterKnife.inject(this) in the activity's prepareView runs
 * inject, so the fields must not be read before that call.
 */
package com.meltaren.sup.ui.sup;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

/**
 * ButterKnife view injector that binds the fields annotated with @InjectView
 * to their views, and clears them again on reset.
 */
public class SupSubscriberActivity$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, SupSubscriberActivity object, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.leftArrow, "field 'leftArrow'");
    object.leftArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rightArrow, "field 'rightArrow'");
    object.rightArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.upArrow, "field 'upArrow'");
    object.upArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.downArrow, "field 'downArrow'");
    object.downArrow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.swipeInstructionalOverlay, "field 'swipeOverlay'");
    object.swipeOverlay = (ImageView) view;
  }

  public static void reset(SupSubscriberActivity object) {
    object.leftArrow = null;
    object.rightArrow = null;
    object.upArrow = null;
    object.downArrow = null;
    object.swipeOverlay = null;
  }
}
