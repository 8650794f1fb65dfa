/*
 * Shows the user's account: the balance, total income and total withdrawn, plus a paged list of
 * account entries with pull-to-refresh and load-more. onStart loads the first page and onResume
 * fetches the totals, and each request has its own handler. pageIndex is shared by onRefresh,
 * loadMore, the error-layout retry and listHandler. listHandler uses it to choose between
 * replacing and appending rows, and to undo a failed page step. The title-bar button opens the
 * pay-password update or set screen based on the cached UserModel, and the cash button offers two
 * withdrawal screens.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.UserModel;
import com.tallelio.ui.adapter.AccountListAdapter;
import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.util.AppUtil;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {
    @Bind(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout swip;
    @Bind(R.id.listView)
    LoadMoreListView listView;
    @Bind(R.id.txt_list_title)
    TextView titView;

    // 错误界面
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;

    @Bind(R.id.text_coupon)
    TextView couponView;
    @Bind(R.id.txt_balance)
    TextView balanceView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initView() {
        View container = findViewById(R.id.container);
        initActionBar(container, "我的账户");

        swip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
            android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swip.setOnRefreshListener(this);
        listView.setLoadMoreListen(this);
        rightImageView = (ImageView) container.findViewById(R.id.title_bar_right_textview);
        // The row is cached so rightButton can choose a screen without a database query on each
        // tap. It is read again only in onActivityResult.
        model = new Select().from(UserModel.class).where("userid = ?", AppContext.getUid()).executeSingle();
        if ((model != null) && (model.has_pay_password == 1)) {
            rightImageView.setImageResource(R.mipmap.account_password);
        } else {
            rightImageView.setImageResource(R.mipmap.account_password);
        }
        rightImageView.setVisibility(View.VISIBLE);
        AppUtil.umengEvent(aty, "umeng_bank_mypage");
        adapter = new AccountListAdapter(this);
        listView.setAdapter(adapter);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorLayout.setErrorType(2);
                // Retries with the current pageIndex.
                requestData();
            }
        });
    }

    /**
     * Requests the totals on every resume, so they are fetched again after returning from any
     * screen opened here; handler writes them into totalText.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 总收入与累计提现
        HttpApi.user.show(this, AppContext.getUid(), handler);
    }

    /**
     * onStart also runs before onResume, so each return to this screen sends both the first-page
     * list request and the totals request.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start and reloads from the first page.
        pageIndex = 0;
        requestData();
    }

    UserModel model;
    private ImageView rightImageView;

    @Override
    public void rightButton(View v) {
        super.rightButton(v);
        // 已设置支付密码则跳转到修改，否则跳转到设置
        if ((model != null) && (model.has_pay_password == 1)) {
            Intent intent = new Intent(aty, PayUpdatePassActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(aty, PaySetPassActivity.class);
            // Only this branch waits for a result. Request code 1 is what onActivityResult checks
            // before re-reading whether a pay password now exists.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Re-reading the row lets the next tap go to the update screen if a password was set,
            // whatever resultCode came back.
            model = new Select().from(UserModel.class).where("userid = ?", AppContext.getUid()).executeSingle();
            rightImageView.setImageResource(R.mipmap.account_password);
        }
    }

    /**
     * 点击提现
     */
    @OnClick(R.id.btn_cash)
    public void onCash() {
        String[] array = AppContext.resources().getStringArray(R.array.cash_type);
        // Choice index 0 opens WXCashActivity, and 1 logs an event and opens AliCashActivity. Any
        // other index does nothing.
        AlertDialog.Builder builder = DialogUtil.getSelectDialog(aty, array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int r) {
                if (r == 0) {
                    Intent intent = new Intent(aty, WXCashActivity.class);
                    startActivity(intent);
                } else if (r == 1) {
                    AppUtil.umengEvent(MyAccountActivity.this, "umeng_charge_index");
                    Intent intent = new Intent(aty, AliCashActivity.class);
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            // A failed load-more undoes loadMore's increment so the next attempt asks for the same
            // page; for example, a failed page 2 returns pageIndex to 1. A failed page 0 only
            // stops the refresh spinner.
            if (pageIndex > 0) {
                pageIndex--;
                listView.onLoadComplete();
            } else {
                swip.setRefreshing(false);
            }
            // The error view replaces the list only when nothing has been loaded yet. If rows are
            // already shown, the toast alone reports the failure.
            if (adapter.getCount() == 0 && mErrorLayout != null) {
                mErrorLayout.setErrorType(1);
                swip.setVisibility(View.GONE);
            }
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("账户余额:" + response.toString());
            // optString returns an empty string when balance is missing, so the label then reads
            // only the currency sign.
            balance = response.optString("balance");
            if (balanceView != null) balanceView.setText("￥" + balance);

            JSONArray detail = response.optJSONArray("detail");
            // The empty state appears only when the list is empty and the reply's detail array is
            // empty or missing.
            if (adapter.getCount() == 0 && (detail == null || detail.length() == 0)) {
                titView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.VISIBLE);
                swip.setVisibility(View.GONE);
            } else {
                titView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                swip.setVisibility(View.VISIBLE);
                // Page 0 replaces the whole list, which is how a refresh or a restart drops stale
                // rows; later pages are appended.
                if (pageIndex == 0) {
                    adapter.setDataSource(detail);
                    adapter.notifyDataSetChanged();
                    swip.setRefreshing(false);
                } else {
                    // On a later page, an empty or missing detail array means the end of the list.
                    // The user is told, and the load-more footer is released.
                    if (detail == null || detail.length() == 0) {
                        Toast.makeText(MyAccountActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    adapter.addDataSource(detail);
                    listView.onLoadComplete();
                }
            }
            // Runs after every successful reply, so an error type set earlier on failure or retry
            // is replaced.
            if (mErrorLayout != null) mErrorLayout.setErrorType(4);
        }
    };
    /**
     * Zero-based page sent with each list request. onRefresh and onStart reset it, loadMore raises
     * it, and a failed load-more lowers it.
     */
    int pageIndex = 0;
    AccountListAdapter adapter;

    String balance = "";

    /**
     * Asks for one page of 30 entries at pageIndex, with the fixed argument "1". Every load path
     * goes through here and shares listHandler.
     */
    private void requestData() {
        HttpApi.account.list(aty, AppContext.getUid(), "1", pageIndex, 30, listHandler);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        requestData();
    }

    @Override
    public void loadMore() {
        // Raised before the request and lowered again in listHandler if the request fails.
        pageIndex++;
        requestData();
    }

    TextView title;
    @Bind(R.id.txt_total)
    TextView totalText;
    /**
     * Answers HttpApi.user.show from onResume. optString turns a missing allSum or withdrawSum
     * into an empty string in the label.
     */
    private final ApiJsonResponse handler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("教师具体信息 " + response.toString());
            String allSum = response.optString("allSum");
            String withdrawSum = response.optString("withdrawSum");
            if (totalText != null) totalText.setText("总收入:" + allSum + " 累计提现:" + withdrawSum);
        }
    };
}
