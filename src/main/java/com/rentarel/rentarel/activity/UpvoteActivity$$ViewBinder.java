/*
 * Binds UpvoteActivity's back image and pull-to-refresh list by id on bind, and sets both fields
 * to null on unbind. Each lookup is required, so binding fails if either id is missing from the
 * source or the view has an unexpected type.
 */
package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

public class UpvoteActivity$$ViewBinder<T extends com.rentarel.rentarel.activity.UpvoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_upvote_back, "field 'mIvUpvoteBack'");
    target.mIvUpvoteBack = finder.castView(view, R.id.iv_upvote_back, "field 'mIvUpvoteBack'");
    view = finder.findRequiredView(source, R.id.rv_upvote, "field 'mRvUpvote'");
    target.mRvUpvote = finder.castView(view, R.id.rv_upvote, "field 'mRvUpvote'");
  }

  @Override public void unbind(T target) {
    target.mIvUpvoteBack = null;
    target.mRvUpvote = null;
  }
}
