/*
 * A confirmation dialog shown when the user leaves a post screen. getLayoutId supplies the layout,
 * the Butter Knife binder fills the three fields, and initData sets the texts and click handlers.
 * The fields are package-private so that the binder in this package can assign them.
 */
package com.rentarel.rentarel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseDialogFragment;

/**
 * 取消发布的确认Dialog:确定时关闭发布页面,不发布;取消时只关闭Dialog
 */
public class PublicDialogFragment extends BaseDialogFragment {

    @Bind(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @Bind(R.id.tv_dialog_exit)
    TextView mTvDialogExit;
    @Bind(R.id.tv_dialog_cancel)
    TextView mTvDialogCancel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publicdialog;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTvDialogTitle.setText("确定放弃发布吗？");
        mTvDialogExit.setText("确定");
        mTvDialogExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before finishing, so the dialog is closed before its host activity
                // finishes.
                dismiss();
                getActivity().finish();
            }
        });
        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the host activity stays open.
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed.
        ButterKnife.unbind(this);
    }
}
