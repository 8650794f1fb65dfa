/*
 * Shows the signed-in user's contact and notification list. It refreshes from the server on start,
 * resume, pull-to-refresh, network reconnect and RTMP events other than two excluded types.
 * listHandler replaces the user's stored NoficationModel rows in one ActiveAndroid transaction,
 * records a lesson start time per uid in AppContext.creatTimeMap, and gives the new list to the
 * adapter. A long press confirms and deletes a contact, removing the row locally only after the
 * server succeeds. The fragment registers with EventBus in initView and unregisters in onDestroy.
 */
package com.tallelio.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.NoficationModel;
import com.tallelio.event.NetConnectionEvent;
import com.tallelio.event.RtmpEvent;
import com.tallelio.ui.activity.AccountListActivity;
import com.tallelio.ui.activity.CircleNotificationActivity;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.ui.adapter.NoficationListAdapter;
import com.tallelio.ui.view.EmptyLayout;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopThreeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.error_layout)
    EmptyLayout mErrorLayout;
    @Bind(R.id.swipe_ly)
    SwipeRefreshLayout swRefreshLayout;
    NoficationListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_nofication;
    }

    @Override
    protected void initView(View view) {
        // Pairs with unregister in onDestroy; the onEventMainThread methods below are the
        // subscriber callbacks, delivered on the main thread.
        EventBus.getDefault().register(this);
        swRefreshLayout.setColorSchemeResources(R.color.lightblue);
        // Pull-to-refresh stays disabled until the first successful list response enables it in
        // listHandler.
        swRefreshLayout.setEnabled(false);
        swRefreshLayout.setOnRefreshListener(this);
        adapter = new NoficationListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Confirmation holds the tapped contact's uid; its current row is looked up on
                // confirm, and after deletion the row is removed by object, not position.
                final String pressedUid = ((NoficationModel) adapter.getDataSource().get(position)).uid;
                DialogUtil.getConfirmDialog(getActivity(), "要删除此联系人吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<NoficationModel> rows = adapter.getDataSource();
                        for (int i = 0; i < rows.size(); i++) {
                            if (pressedUid.equals(rows.get(i).uid)) {
                                onDelete(i);
                                break;
                            }
                        }
                    }
                }).show();
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uids "2" and "6" open their own screens; any other uid opens TalkActivity with
                // the contact's name, avatar and booking fields as extras.
                NoficationModel data = (NoficationModel) adapter.getDataSource().get(position);
                TLog.log("uid:" + data.uid);
                if (data.uid.equals("2")) {
                    Intent intent = new Intent(view.getContext(), AccountListActivity.class);
                    startActivity(intent);
                } else if (data.uid.equals("6")) {
                    Intent intent = new Intent(view.getContext(), CircleNotificationActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(view.getContext(), TalkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", data.uid);
                    bundle.putString("name", data.name);
                    bundle.putString("avatar", data.profile_image_url);
                    bundle.putString("bookingTime", data.bookingTime);
                    bundle.putString("bookingInfo", data.bookingInfo);
                    intent.putExtras(bundle);
                    view.getContext().startActivity(intent);
                }
            }
        });
        // Retry path from the error view: it changes the view's type, then re-requests the list.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mErrorLayout != null) {
                    mErrorLayout.setErrorType(2);
                }
                requestData();
            }
        });
        requestData();
    }

    /**
     * Reads the row at position in the adapter's current list and sends the delete. The model goes
     * along as the handler's user data, so success removes that object, whatever position it holds
     * by then.
     */
    public void onDelete(int position) {
        NoficationModel model = (NoficationModel) adapter.getDataSource().get(position);
        TLog.log("删除关系 uid1:" + AppContext.getUid() + " uid2:" + model.uid);
        ApiJsonResponse handler = createDeleteHandler();
        handler.setUserData(model);
        HttpApi.user.delete(getActivity(), AppContext.getUid(), model.uid, handler);
    }

    /**
     * A new handler per delete keeps each response paired with its own model. On success it
     * deletes the stored row first, then removes the same object from the adapter's list by
     * equality.
     */
    public ApiJsonResponse createDeleteHandler() {
        ApiJsonResponse handler = new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
            }

            @Override
            public void onApiSuccess(JSONArray response) {
                AppContext.showToast("删除成功");
                NoficationModel model = (NoficationModel) getUserData();
                model.delete();
                adapter.getDataSource().remove(model);
                adapter.notifyDataSetChanged();
            }
        };
        return handler;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * No request is sent while logged out, so every caller can call this without checking login
     * first.
     */
    public void requestData() {
        if (AppContext.isLogin()) {
            HttpApi.user.list(getActivity(), AppContext.getUid(), listHandler);
        }
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * After a reconnect while logged in, it refetches the list and broadcasts an intent with
     * action "count". The broadcast is sent only if the fragment is still attached to an activity.
     */
    public void onEventMainThread(NetConnectionEvent event) {
        if (AppContext.isLogin()) {
            TLog.log("MainNoficationFragment 重新连接到网络刷新");
            requestData();
            //发送广播设置消息
            Intent intent = new Intent("count");
            if (getActivity() != null) {
                getActivity().sendBroadcast(intent, null);
            }
        }
    }

    public void onEventMainThread(RtmpEvent event) {
        // Events of those two types are ignored; any other type refetches the whole list rather
        // than updating one row.
        if ((event.type != 9999) && (event.type != 1016)) {
            TLog.log("MainNoficationFragment 接收到新消息" + event.type);
            requestData();
        }
    }

    /**
     * One handler shared by every list request; swRefreshLayout may already be null after unbind,
     * hence the checks before touching it.
     */
    private final ApiJsonResponse listHandler = new ApiJsonResponse() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            if (swRefreshLayout != null) {
                swRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            // The error view is shown only when nothing is loaded yet; a failed refresh leaves the
            // existing rows on screen.
            if (adapter.getDataSource().size() == 0 && mErrorLayout != null) {
                mErrorLayout.setErrorType(1);
            }
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("飞翔消息列表" + response.toString());
            if (swRefreshLayout != null) {
                swRefreshLayout.setEnabled(true);
            }
            String total_unread_count = response.optString("total_unread_count");
            // A total unread count of "0" sends the "count" broadcast, again only while an
            // activity is attached.
            if ((total_unread_count != null) && total_unread_count.equals("0")) {
                //发送广播设置消息
                Intent intent = new Intent("count");
                if (getActivity() != null) {
                    getActivity().sendBroadcast(intent, null);
                }
            }

            JSONArray array = response.optJSONArray("list");
            List<NoficationModel> list = new ArrayList<NoficationModel>();
            boolean parsed = false;
            // The delete and reinserts share one transaction. If any step throws, including a loop
            // over a missing "list" array, endTransaction runs without setTransactionSuccessful,
            // rolls back and keeps the earlier rows.
            ActiveAndroid.beginTransaction();
            try {
                // Only rows whose userid matches the current uid are cleared, so rows stored for
                // other accounts survive.
                new Delete().from(NoficationModel.class).where("userid = ?", AppContext.getUid()).execute();
                for (int i = 0; i < array.length(); i++) {
                    NoficationModel model = new NoficationModel();
                    JSONObject json = array.optJSONObject(i);
                    model.set(json);
                    JSONObject lesson_info = json.optJSONObject("lesson_info");
                    if (lesson_info != null) {
                        // Back-dates the lesson start by begin_seconds. For example, begin_seconds
                        // 90 with the clock at 1,000,000 ms stores 910,000 for that row's uid.
                        int begin_seconds = lesson_info.optInt("begin_seconds");
                        long time = System.currentTimeMillis();
                        long beginTime = Long.parseLong(begin_seconds + "");
                        long crateTime = time - beginTime * 1000L;
                        AppContext.creatTimeMap.put(json.optString("uid"), crateTime);
                    }
                    model.save();
                    list.add(model);
                }

                ActiveAndroid.setTransactionSuccessful();
                // The adapter receives the new list only after the transaction is marked
                // successful, so the screen and the database change together.
                adapter.setDataSource(list);
                parsed = true;
            } catch (Exception err) {
                err.printStackTrace();
            } finally {
                // Runs on success and failure alike; the error view goes to type 4 unless parsing
                // failed with nothing loaded, which shows the error view instead.
                if (mErrorLayout != null) {
                    mErrorLayout.setErrorType(parsed || adapter.getDataSource().size() > 0 ? 4 : 1);
                }
                // In finally so the transaction is closed on every path; it commits only if
                // setTransactionSuccessful ran above.
                ActiveAndroid.endTransaction();
                if (swRefreshLayout != null) {
                    swRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering here stops EventBus from delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
