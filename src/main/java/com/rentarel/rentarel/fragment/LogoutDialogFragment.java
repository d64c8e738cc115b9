/*
 * Shows a confirmation dialog from R.layout.fragment_publicdialog with a title, an exit button and
 * a cancel button. Exit logs the user out: it clears the login flag and stored account values,
 * closes the IMService connection, opens LoginActivity in a fresh task and finishes the open
 * activities. Cancel only dismisses the dialog. initData uses all three bound views, so binding
 * must be done before it runs.
 */
package com.rentarel.rentarel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentarel.rentarel.R;
import com.rentarel.rentarel.activity.LoginActivity;
import com.rentarel.rentarel.base.BaseApplication;
import com.rentarel.rentarel.base.BaseDialogFragment;
import com.rentarel.rentarel.config.Constants;
import com.rentarel.rentarel.service.IMService;
import com.rentarel.rentarel.utils.MainUtils;
import com.rentarel.rentarel.utils.SPUtils;

public class LogoutDialogFragment extends BaseDialogFragment {

    @Bind(R.id.tv_dialog_cancel)
    TextView mTvDialogCancel;
    @Bind(R.id.tv_dialog_exit)
    TextView mTvDialogExit;
    @Bind(R.id.tv_dialog_title)
    TextView mTvDialogTitle;

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTvDialogTitle.setText("确定退出吗？");
        mTvDialogExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag and everything LoginActivity stored for the user are cleared
                // before LoginActivity is started.
                SPUtils.putBoolean(BaseApplication.getContext(), "isLogined", false);
                // conn may already be null if no chat connection was made. It is set to null
                // afterwards in either case, so later code sees no connection.
                if (IMService.conn != null) {
                    IMService.conn.disconnect();
                }
                IMService.conn = null;

                SPUtils.putString(BaseApplication.getContext(), Constants.LOGIN_PHONE, "");
                SPUtils.putString(BaseApplication.getContext(), Constants.LOGIN_PASSWORD, "");
                // Values are overwritten with empty strings rather than removed. Readers such as
                // HomeFragment default to "", so they see the same result as for an unset key.
                for (String key : new String[]{Constants.LOGIN_USERINFO, "Login_mapid", "Login_address", "Login_logo", "login_nickname"}) {
                    SPUtils.putString(BaseApplication.getContext(), key, "");
                }
                Intent intentlo = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK discards the current task, so Back cannot
                // return to the logged-in screens.
                intentlo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentlo);
                // Every activity tracked in mainActivities is finished, then the dialog's own host
                // activity.
                for (Activity activity : MainUtils.mainActivities) {
                    activity.finish();
                }
                getActivity().finish();
            }
        });

        mTvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                LogoutDialogFragment.this.dismiss();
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
        // Nulls the bound view fields once the view is destroyed, so the fragment keeps no
        // references to dead views.
        ButterKnife.unbind(this);
    }
}
