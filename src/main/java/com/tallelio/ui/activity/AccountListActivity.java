/*
 * Account notification list for the current user. initView sets up the adapter and a tap-to-retry
 * error layout, then loads entries through HttpApi.account.list. listHandler fills the adapter
 * from the response's detail array or shows the empty state. Failures show a toast and switch to
 * the error state only when no rows are shown yet. onStart and onStop report the page flag "2"
 * through updatePageFlg.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.AccountListAdapter;
import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONObject;

/**
 * 账户通知
 */
public class AccountListActivity extends BaseActivity {

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    AccountListAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_list;
    }
    @Override
    protected void initView() {
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "账户通知", "");
        titleView.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

        AppUtil.umengEvent(aty,"umeng_bank_message_index");
        adapter = new AccountListAdapter(this);
        listView.setAdapter(adapter);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state before retrying so the tap has a visible effect.
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData();
            }
        });
        requestData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends true on start and false in onStop, so the flag follows whether this screen is
        // visible.
        HttpApi.user.updatePageFlg("2", AppContext.getUid(), true, updateFlgHandler);
    }

    @Override
    protected void onStop() {
        HttpApi.user.updatePageFlg("2", AppContext.getUid(), false, updateFlgHandler);
        super.onStop();
    }

    private void requestData() {
        // Called once from initView and again on each retry tap, and both calls share listHandler.
        HttpApi.account.list(aty, AppContext.getUid(), "1", 0, 100, listHandler);
    }

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {

        @Override
        public void onApiSuccess(JSONObject response) {
            // A JSON object with no keys means no data. A non-empty object without a detail key
            // hands null to the adapter, because optJSONArray returns null when the key is
            // missing.
            if (response.length() == 0) {
                mErrorLayout.setErrorType(EmptyLayout.NODATA);
            } else {
                adapter.setDataSource(response.optJSONArray("detail"));
                adapter.notifyDataSetChanged();
                mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }

        @Override
        public void onApiFailure(int errorCode, String message) {
            AppContext.showToast(message);
            // Rows that were already loaded stay visible after a failure; the error state appears
            // only when the list is still empty, for example when the first load fails.
            if (adapter.getCount() == 0) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        }
    };

    private final ApiJsonResponse updateFlgHandler = new ApiJsonResponse() {

        @Override
        public void onApiSuccess(JSONObject response) {
        }

        @Override
        public void onApiFailure(int errorCode, String message) {
            TLog.log(message);
            AppContext.showToast(message);
        }
    };
    private final ApiJsonResponse isreadHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int errorCode, String message) {
            AppContext.showToast(message);
        }
    };
}
