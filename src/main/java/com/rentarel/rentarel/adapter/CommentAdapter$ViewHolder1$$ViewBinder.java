/*
 * Fills the header row holder's view fields by looking up nine ids in a row view, and clears them
 * again on unbind. bind() runs when ViewHolder1's constructor calls ButterKnife.bind with the row
 * view as source. unbind() undoes each assignment in the same field order.
 */
package com.rentarel.rentarel.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

public class CommentAdapter$ViewHolder1$$ViewBinder<T extends CommentAdapter.ViewHolder1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.iv_comment_portrait, "field 'mIvCommentPortrait'");
      target.mIvCommentPortrait = finder.castView(view, R.id.iv_comment_portrait, "field 'mIvCommentPortrait'");
      view = finder.findRequiredView(source, R.id.tv_comment_nickname, "field 'mTvCommentNickname'");
      target.mTvCommentNickname = finder.castView(view, R.id.tv_comment_nickname, "field 'mTvCommentNickname'");
      view = finder.findRequiredView(source, R.id.tv_comment_address, "field 'mTvCommentAddress'");
      target.mTvCommentAddress = finder.castView(view, R.id.tv_comment_address, "field 'mTvCommentAddress'");
      view = finder.findRequiredView(source, R.id.tv_comment_title, "field 'mTvCommentTitle'");
      target.mTvCommentTitle = finder.castView(view, R.id.tv_comment_title, "field 'mTvCommentTitle'");
      // The id iv_comment_vote fills the CheckBox field mCbCommentVote, so that view in the header
      // layout has to be a CheckBox for the cast to succeed.
      view = finder.findRequiredView(source, R.id.iv_comment_vote, "field 'mCbCommentVote'");
      target.mCbCommentVote = finder.castView(view, R.id.iv_comment_vote, "field 'mCbCommentVote'");
      view = finder.findRequiredView(source, R.id.tv_comment_vote, "field 'mTvCommentVote'");
      target.mTvCommentVote = finder.castView(view, R.id.tv_comment_vote, "field 'mTvCommentVote'");
      view = finder.findRequiredView(source, R.id.ll_comment_voter, "field 'mLlCommentVoter'");
      target.mLlCommentVoter = finder.castView(view, R.id.ll_comment_voter, "field 'mLlCommentVoter'");
      view = finder.findRequiredView(source, R.id.ngl_comment_pic, "field 'mNglCommentPic'");
      target.mNglCommentPic = finder.castView(view, R.id.ngl_comment_pic, "field 'mNglCommentPic'");
      view = finder.findRequiredView(source, R.id.tv_comment_time, "field 'mTvCommentTime'");
      target.mTvCommentTime = finder.castView(view, R.id.tv_comment_time, "field 'mTvCommentTime'");
  }

  @Override
  public void unbind(T target) {
      target.mIvCommentPortrait = null;
      target.mTvCommentNickname = null;
      target.mTvCommentAddress = null;
      target.mTvCommentTitle = null;
      target.mCbCommentVote = null;
      target.mTvCommentVote = null;
      target.mLlCommentVoter = null;
      target.mNglCommentPic = null;
      target.mTvCommentTime = null;
  }
}
