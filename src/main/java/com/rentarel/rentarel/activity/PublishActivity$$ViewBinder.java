/*
 * Connects PublishActivity's four annotated view fields to the views in its layout. bind looks up
 * each id through the Finder in source, fails with an error that names the field if the view is
 * absent, casts the view to the field's type and assigns it to target. unbind clears the same four
 * fields, so the activity stops holding the views.
 */
package com.rentarel.rentarel.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

// Generated code from Butter Knife. Do not modify!
public class PublishActivity$$ViewBinder<T extends PublishActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string is used only in the error message when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_publish_cancel, "field 'mTvPublishCancel'");
    target.mTvPublishCancel = finder.castView(view, R.id.tv_publish_cancel, "field 'mTvPublishCancel'");
    view = finder.findRequiredView(source, R.id.tv_publish_send, "field 'mTvPublishSend'");
    target.mTvPublishSend = finder.castView(view, R.id.tv_publish_send, "field 'mTvPublishSend'");
    view = finder.findRequiredView(source, R.id.et_publish_text, "field 'mEtPublishText'");
    target.mEtPublishText = finder.castView(view, R.id.et_publish_text, "field 'mEtPublishText'");
    view = finder.findRequiredView(source, R.id.rv_publish_pic, "field 'mRvPublishPic'");
    target.mRvPublishPic = finder.castView(view, R.id.rv_publish_pic, "field 'mRvPublishPic'");
  }

  /**
   * Field order matches bind, so every field that bind set is cleared.
   */
  @Override public void unbind(T target) {
    target.mTvPublishCancel = null;
    target.mTvPublishSend = null;
    target.mEtPublishText = null;
    target.mRvPublishPic = null;
  }
}
