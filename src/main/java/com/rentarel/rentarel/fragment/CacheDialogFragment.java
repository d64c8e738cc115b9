/*
 * Confirmation dialog for clearing the app cache, shown with the shared fragment_publicdialog
 * layout. initData fills in the title and the confirm label and wires both buttons. Confirm
 * deletes the FileUtils cache directory when it is not empty, shows a success toast and then
 * finishes the host activity. Cancel only dismisses the dialog. The three TextViews are set by the
 * companion binder and are cleared again in onDestroyView.
 */
package com.rentarel.rentarel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.base.BaseDialogFragment;
import com.rentarel.rentarel.utils.FileUtils;
import com.rentarel.rentarel.utils.UIUtils;

import java.io.File;

/**
 * 清除缓存提示Dialog
 */
public class CacheDialogFragment extends BaseDialogFragment {

    @Bind(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @Bind(R.id.tv_dialog_exit)
    TextView mTvDialogExit;
    @Bind(R.id.tv_dialog_cancel)
    TextView mTvDialogCancel;

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTvDialogTitle.setText("确定清除缓存？");
        mTvDialogExit.setText("确定");
        mTvDialogExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = FileUtils.getAppCacheDir();
                // When the cache is already empty, nothing is deleted and no toast appears, but
                // the host activity is still finished below.
                if (FileUtils.getSize(file) > 0) {
                    FileUtils.deleteDir(file);
                    FileUtils.convertFileSize(FileUtils.getSize(file));
                    Toast.makeText(UIUtils.getContext(), "清除缓存成功", Toast.LENGTH_SHORT).show();

                }
                getActivity().finish();
            }
        });
        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publicdialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the three view fields once the dialog's view has been destroyed.
        ButterKnife.unbind(this);
    }
}
