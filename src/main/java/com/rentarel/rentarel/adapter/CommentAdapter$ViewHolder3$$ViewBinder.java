/*
 * Binds ViewHolder3, the holder for the second list row, to nine views. Five are the author and
 * text views it shares by id with ordinary comment rows; the others are the comment count, the
 * comment icon, the content container and the empty-list hint. unbind() clears the same nine
 * fields.
 */
package com.rentarel.rentarel.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

public class CommentAdapter$ViewHolder3$$ViewBinder<T extends CommentAdapter.ViewHolder3> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      // Every id must exist in the inflated row passed as source, because findRequiredView fails,
      // naming the quoted field, when a view is missing. castView then casts each view to its
      // field's type.
      View view;
      view = finder.findRequiredView(source, R.id.tv_comment_comments, "field 'tv_comment_comments'");
      target.tv_comment_comments = finder.castView(view, R.id.tv_comment_comments, "field 'tv_comment_comments'");
      view = finder.findRequiredView(source, R.id.iv_comment_comments, "field 'iv_comment_comments'");
      target.iv_comment_comments = finder.castView(view, R.id.iv_comment_comments, "field 'iv_comment_comments'");
      view = finder.findRequiredView(source, R.id.rl_comment, "field 'rl_comment'");
      target.rl_comment = finder.castView(view, R.id.rl_comment, "field 'rl_comment'");
      view = finder.findRequiredView(source, R.id.iv_comment_portrait2, "field 'mIvCommentPortrait2'");
      target.mIvCommentPortrait2 = finder.castView(view, R.id.iv_comment_portrait2, "field 'mIvCommentPortrait2'");
      view = finder.findRequiredView(source, R.id.tv_comment_nickname2, "field 'mTvCommentNickname2'");
      target.mTvCommentNickname2 = finder.castView(view, R.id.tv_comment_nickname2, "field 'mTvCommentNickname2'");
      view = finder.findRequiredView(source, R.id.tv_comment_address2, "field 'mTvCommentAddress2'");
      target.mTvCommentAddress2 = finder.castView(view, R.id.tv_comment_address2, "field 'mTvCommentAddress2'");
      view = finder.findRequiredView(source, R.id.tv_comment_addtime2, "field 'mTvCommentAddtime2'");
      target.mTvCommentAddtime2 = finder.castView(view, R.id.tv_comment_addtime2, "field 'mTvCommentAddtime2'");
      view = finder.findRequiredView(source, R.id.tv_comment_title2, "field 'mTvCommentTitle2'");
      target.mTvCommentTitle2 = finder.castView(view, R.id.tv_comment_title2, "field 'mTvCommentTitle2'");
      // tv_comment_info becomes mTvInfo, the view CommentAdapter shows in place of rl_comment when
      // there are no comments.
      view = finder.findRequiredView(source, R.id.tv_comment_info, "field 'mTvInfo'");
      target.mTvInfo = finder.castView(view, R.id.tv_comment_info, "field 'mTvInfo'");
  }

  @Override
  public void unbind(T target) {
      target.tv_comment_comments = null;
      target.iv_comment_comments = null;
      target.rl_comment = null;
      target.mIvCommentPortrait2 = null;
      target.mTvCommentNickname2 = null;
      target.mTvCommentAddress2 = null;
      target.mTvCommentAddtime2 = null;
      target.mTvCommentTitle2 = null;
      target.mTvInfo = null;
  }
}
