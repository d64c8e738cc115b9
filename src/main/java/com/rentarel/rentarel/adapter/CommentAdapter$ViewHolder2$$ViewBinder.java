/*
 * Binds ViewHolder2, the holder for ordinary comment rows, to six views of its row layout, and
 * clears those fields in unbind(). ViewHolder2's constructor triggers bind() through
 * ButterKnife.bind, passing the row root as source.
 */
package com.rentarel.rentarel.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

public class CommentAdapter$ViewHolder2$$ViewBinder<T extends CommentAdapter.ViewHolder2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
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
  }

  @Override
  public void unbind(T target) {
      target.rl_comment = null;
      target.mIvCommentPortrait2 = null;
      target.mTvCommentNickname2 = null;
      target.mTvCommentAddress2 = null;
      target.mTvCommentAddtime2 = null;
      target.mTvCommentTitle2 = null;
  }
}
