/*
 * Binds the title, confirm and cancel TextViews of DeleteDialogFragment for Butter Knife. bind
 * looks up each required view by resource id in the source, casts it and assigns it to the
 * matching package-visible field. unbind nulls those three fields again.
 */
package com.rentarel.rentarel.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

public class DeleteDialogFragment$$ViewBinder<T extends DeleteDialogFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted name only labels the field in the error raised if the view is missing or cannot
    // be cast.
    view = finder.findRequiredView(source, R.id.tv_dialog_cancel, "field 'mTvDialogCancel'");
    target.mTvDialogCancel = finder.castView(view, R.id.tv_dialog_cancel, "field 'mTvDialogCancel'");
    view = finder.findRequiredView(source, R.id.tv_dialog_exit, "field 'mTvDialogExit'");
    target.mTvDialogExit = finder.castView(view, R.id.tv_dialog_exit, "field 'mTvDialogExit'");
    view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
    target.mTvDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mTvDialogCancel = null;
    target.mTvDialogExit = null;
    target.mTvDialogTitle = null;
  }
}
