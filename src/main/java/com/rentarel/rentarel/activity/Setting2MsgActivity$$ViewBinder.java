/*
 * Connects Setting2MsgActivity's seven ImageView fields to the views with matching ids in the
 * given source, and clears them again on unbind. bind looks up each id with findRequiredView, then
 * castView converts the view to the field's type. The quoted field name only appears in the error
 * text when a view is absent or has the wrong type.
 */
package com.rentarel.rentarel.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rentarel.rentarel.R;

public class Setting2MsgActivity$$ViewBinder<T extends com.rentarel.rentarel.activity.Setting2MsgActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes binding fail rather
   * than leaving a field null. The target's fields must be reachable from this package.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_setting2msg_back, "field 'mIvSetting2msgBack'");
    target.mIvSetting2msgBack = finder.castView(view, R.id.iv_setting2msg_back, "field 'mIvSetting2msgBack'");
    view = finder.findRequiredView(source, R.id.iv_setting2msg_close, "field 'mIvSetting2msgClose'");
    target.mIvSetting2msgClose = finder.castView(view, R.id.iv_setting2msg_close, "field 'mIvSetting2msgClose'");
    view = finder.findRequiredView(source, R.id.iv_setting2msg_open, "field 'mIvSetting2msgOpen'");
    target.mIvSetting2msgOpen = finder.castView(view, R.id.iv_setting2msg_open, "field 'mIvSetting2msgOpen'");
    view = finder.findRequiredView(source, R.id.iv_setting2voice_close, "field 'mIvSetting2voiceClose'");
    target.mIvSetting2voiceClose = finder.castView(view, R.id.iv_setting2voice_close, "field 'mIvSetting2voiceClose'");
    view = finder.findRequiredView(source, R.id.iv_setting2voice_open, "field 'mIvSetting2voiceOpen'");
    target.mIvSetting2voiceOpen = finder.castView(view, R.id.iv_setting2voice_open, "field 'mIvSetting2voiceOpen'");
    view = finder.findRequiredView(source, R.id.iv_setting2shake_close, "field 'mIvSetting2shakeClose'");
    target.mIvSetting2shakeClose = finder.castView(view, R.id.iv_setting2shake_close, "field 'mIvSetting2shakeClose'");
    view = finder.findRequiredView(source, R.id.iv_setting2shake_open, "field 'mIvSetting2shakeOpen'");
    target.mIvSetting2shakeOpen = finder.castView(view, R.id.iv_setting2shake_open, "field 'mIvSetting2shakeOpen'");
  }

  /**
   * Drops the references so the activity no longer holds its views after unbinding; any later use
   * of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.mIvSetting2msgBack = null;
    target.mIvSetting2msgClose = null;
    target.mIvSetting2msgOpen = null;
    target.mIvSetting2voiceClose = null;
    target.mIvSetting2voiceOpen = null;
    target.mIvSetting2shakeClose = null;
    target.mIvSetting2shakeOpen = null;
  }
}
