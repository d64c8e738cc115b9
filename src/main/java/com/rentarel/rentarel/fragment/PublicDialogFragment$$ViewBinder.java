/*
 * Binds the three TextViews of PublicDialogFragment by id. bind looks up each required view in the
 * source and casts it into the target's field, and unbind clears those fields so the fragment does
 * not hold views after its view is destroyed.
 */
package com.rentarel.rentarel.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

// Written by hand like Butter Knife's generated binders (annotation processing is off).
public class PublicDialogFragment$$ViewBinder<T extends PublicDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what Butter Knife reports if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_dialog_cancel, "field 'mTvDialogCancel'");
    target.mTvDialogCancel = finder.castView(view, R.id.tv_dialog_cancel, "field 'mTvDialogCancel'");
    view = finder.findRequiredView(source, R.id.tv_dialog_exit, "field 'mTvDialogExit'");
    target.mTvDialogExit = finder.castView(view, R.id.tv_dialog_exit, "field 'mTvDialogExit'");
    view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
    target.mTvDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
  }

  @Override public void unbind(T target) {
    // Called through ButterKnife.unbind in PublicDialogFragment.onDestroyView.
    target.mTvDialogCancel = null;
    target.mTvDialogExit = null;
    target.mTvDialogTitle = null;
  }
}
