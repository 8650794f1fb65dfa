/*
 * Shows the courseware list for the current user and student, fetched through
 * HttpApi.address.courseware into modelList, which backs a CoursewareAdapter. The intent's "index"
 * extra picks the mode: "talk" and "ke" add a header row and tag the adapter, while any other
 * value adds tap-to-open and long-press-to-delete. sendCourseware uses the studentId and teacher
 * name read in talk mode and turns each selected row into a chat message. Each message is saved
 * locally first, then posted, and its handler updates the saved row and TalkActivity's static
 * adapter. Selection is shared across screens through AppContext.coursewareNumberList, which marks
 * rows as selected when a list arrives.
 */
package com.tallelio.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.CoursewareModel;
import com.tallelio.db.MessageModel;
import com.tallelio.rtmp.RtmpApi;
import com.tallelio.ui.activity.MaterialHtmlActivity;
import com.tallelio.ui.activity.MaterialPdfActivity;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.ui.adapter.CoursewareAdapter;
import com.tallelio.ui.adapter.TalkAdapter;
import com.tallelio.util.AppUtil;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoursewareFragment extends BaseFragment {

    @Bind(R.id.listview)
    ListView listView;
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    /**
     * Built over modelList in initView; every handler that changes modelList calls
     * notifyDataSetChanged on this adapter afterwards.
     */
    CoursewareAdapter adapter;
    /**
     * Created only in talk mode; the send-failure handler notifies it after marking a message as
     * failed.
     */
    TalkAdapter talkadapter;
    /**
     * Scratch collections refilled by onSave and sendCourseware: the map keeps one selected row
     * per id, and the list then takes the map's values.
     */
    List<CoursewareModel> coursewareModelList = new LinkedList<>();
    Map<String, CoursewareModel> coursewareModelMap = new HashMap<>();
    String studentId;
    String teacherName;
    /**
     * Holds the JSON of the last message built in sendCourseware; it is overwritten on every loop
     * pass.
     */
    String content;
    /**
     * Rows parsed from the server; each successful list response appends to it, and each confirmed
     * delete removes one row.
     */
    List<CoursewareModel> modelList = new ArrayList<>();

    /**
     * Working variable written for each row inside the parse loop and passed straight into that
     * row's model.
     */
    String pdf_url;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_courseware;
    }

    @Override
    protected void initView(View rootView) {
        // The "index" extra selects the mode; a missing extra falls into the final else branch,
        // because "talk".equals(null) is false.
        String showIndex = getActivity().getIntent().getStringExtra("index");

        adapter = new CoursewareAdapter(getActivity(), modelList);
        // Talk mode reads the student and teacher used later by requestData and sendCourseware, so
        // these fields are only set here.
        if ("talk".equals(showIndex)) {
            studentId = getActivity().getIntent().getStringExtra("studentId");
            teacherName = getActivity().getIntent().getStringExtra("name");
            requestData();
            adapter.setIndex("talk");
            // The header view occupies list position 0 in this mode, shifting every row down by
            // one relative to the adapter.
            View v = View.inflate(getActivity(), R.layout.layout_listview_course_top, null);

            listView.addHeaderView(v);
            talkadapter = new TalkAdapter(getActivity());

            // No click listeners are set in talk or ke mode, so rows here only display; any
            // selection happens inside the adapter.
            listView.setAdapter(adapter);
        } else if ("ke".equals(showIndex)) {

            View v = View.inflate(getActivity(), R.layout.layout_listview_course_top, null);
            listView.addHeaderView(v);

            requestData();
            adapter.setIndex("ke");

            listView.setAdapter(adapter);
        } else {
            // No header is added in this mode, so the positions handed to the listeners below are
            // the same as the adapter indices.
            listView.setAdapter(adapter);
            requestData();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CoursewareModel coursewareModel = (CoursewareModel) adapter.getItem(position);

                    // Type "2" opens the PDF viewer with the file_info pdf_url and size; every
                    // other type opens the HTML view with host and html_url joined into one URL.
                    if (coursewareModel.getType().equals("2")) {
                        Intent intent = new Intent(getActivity(), MaterialPdfActivity.class);
                        intent.putExtra("url", coursewareModel.getPdf_url());
                        intent.putExtra("size", coursewareModel.getFileSize());
                        intent.putExtra("title", coursewareModel.getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MaterialHtmlActivity.class);
                        String url = coursewareModel.getHost() + coursewareModel.getPdf_url();
                        intent.putExtra("url", url);
                        intent.putExtra("title", coursewareModel.getTitle());
                        startActivity(intent);
                    }
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The delete request goes out only when the user confirms; returning true
                    // consumes the long press, so the item click doesn't also fire.
                    DialogUtil.getConfirmDialog(getActivity(), "确定删除此课件吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDelete(position);

                        }
                    }).show();
                    return true;
                }
            });
        }
    }

    /**
     * 保存选中的课件
     */
    private void onSave() {
        // All three collections are rebuilt from scratch, so the global list ends up holding
        // exactly the ids of rows currently selected and nothing from earlier saves.
        coursewareModelMap.clear();//清空map
        AppContext.coursewareNumberList.clear();//清空课件编号集合
        coursewareModelList.clear();//清空列表
        for (int i = 0; i < adapter.getCount(); i++) {//遍历所有条目
            CoursewareModel coursewareModel = (CoursewareModel) adapter.getItem(i);
            if (coursewareModel.getIsShow()) {
                coursewareModelMap.put(coursewareModel.getId(), coursewareModel);
            }
        }
        // The list follows the HashMap's iteration order, not the order the rows appear on screen.
        for (String key : coursewareModelMap.keySet()) {
            coursewareModelList.add(coursewareModelMap.get(key));
        }
        for (int i = 0; i < coursewareModelList.size(); i++) {
            CoursewareModel model = coursewareModelList.get(i);
            AppContext.coursewareNumberList.add(model.getId());
        }
    }

    /**
     * Only sends the delete request. The row leaves modelList in its handler's onApiSuccess.
     */
    public void onDelete(int pos) {
        CoursewareModel coursewareModel = (CoursewareModel) adapter.getItem(pos);
        String ids = coursewareModel.getId();
        ApiJsonResponse deleteHandler = createDeleteHandler();
        // The model itself is attached to the handler, so success removes that exact row even if
        // other rows moved in the meantime.
        deleteHandler.setUserData(coursewareModel);
        HttpApi.address.delete_material(ids, deleteHandler);
    }

    /**
     * Each delete gets its own handler, so several deletes in flight each keep their own user
     * data.
     */
    private ApiJsonResponse createDeleteHandler() {
        return new ApiJsonResponse() {

            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                AppContext.showToast("删除成功");
                // Removes the courseware this request was sent for.
                modelList.remove(getUserData());
                adapter.notifyDataSetChanged();
            }
        };
    }

    public void requestData() {
        // studentId stays null unless talk mode set it; the reply goes to coursewareHandler, which
        // appends rows rather than replacing them.
        String uid = AppContext.getUid();
        HttpApi.address.courseware(uid, studentId, "", "0", coursewareHandler);
    }

    //课件列表
    private final ApiJsonResponse coursewareHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("课件列表" + response.toString());
            // file_info arrives as a JSON string and is parsed a second time; if it isn't valid
            // JSON the JSONException skips only that row and the loop continues.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject obj = response.optJSONObject(i);
                    String create_at = obj.optString("create_at");
                    String type = obj.optString("type");
                    String title = obj.optString("title");
                    String host = obj.optString("host");
                    String id = obj.optString("id");
                    String is_sended = obj.optString("is_sended");
                    String picture_url = obj.optString("picture_url");
                    String file_info = obj.optString("file_info");
                    JSONObject jsonObject = new JSONObject(file_info);
                    // Example: type "2" takes pdf_url from file_info, while type "1" takes
                    // html_url, and both land in the model's pdf_url slot.
                    if (type.equals("2")) {
                        pdf_url = jsonObject.optString("pdf_url");
                    } else {
                        pdf_url = jsonObject.optString("html_url");
                    }
                    String fileSize = jsonObject.optString("fileSize");
                    CoursewareModel coursewareModel = new CoursewareModel(is_sended, file_info, create_at, id, host, type, title, picture_url, pdf_url, fileSize);
                    // A row is pre-selected when its id is already in the global list, which
                    // restores earlier selections when the list is loaded.
                    for (int j = 0; j < AppContext.coursewareNumberList.size(); j++) {
                        if (id.equals(AppContext.coursewareNumberList.get(j))) {
                            coursewareModel.setIsShow(true);
                        }
                    }
                    modelList.add(coursewareModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The null checks keep a late response from failing when the bound views are already
            // gone; an empty result swaps the list for the empty layout.
            if (modelList.size() == 0) {
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    public void sendCourseware() {
        // Unlike onSave, this leaves AppContext.coursewareNumberList untouched; the map again
        // keeps one selected row per id.
        coursewareModelMap.clear();//清空map
        coursewareModelList.clear();//清空列表
        for (int i = 0; i < adapter.getCount(); i++) {//遍历所有条目
            CoursewareModel coursewareModel = (CoursewareModel) adapter.getItem(i);
            if (coursewareModel.getIsShow()) {
                coursewareModelMap.put(coursewareModel.getId(), coursewareModel);
            }
        }
        for (String key : coursewareModelMap.keySet()) {
            coursewareModelList.add(coursewareModelMap.get(key));
        }
        // With nothing selected, only a toast is shown and no request is sent.
        if (coursewareModelList.size() == 0) {
            AppContext.showToast("至少选择一项课件");
        } else {
            // Each selected row becomes a separate message with its own saved record and its own
            // request; a failure in one doesn't stop the others.
            for (int i = 0; i < coursewareModelList.size(); i++) {
                final CoursewareModel coursewareModel = coursewareModelList.get(i);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject();
                    jsonObj.put("id", coursewareModel.getId());
                    jsonObj.put("host", coursewareModel.getHost());
                    jsonObj.put("title", coursewareModel.getTitle());
                    jsonObj.put("type", coursewareModel.getType());
                    jsonObj.put("picture_url", coursewareModel.getPicture_url());
                    jsonObj.put("file_info", coursewareModel.getFile_info());
                    jsonObj.put("create_at", coursewareModel.getCreate_at());
                    // content is overwritten on each pass, and the request below sends this pass's
                    // value.
                    content = jsonObj.toString();

                    //1本地插入数据库
                    final MessageModel model = new MessageModel(AppContext.getUid(), studentId, 1007, 3, content, getCurrentTime());
                    // The message is stored before the request, so a record exists even if sending
                    // fails; the handler later updates this same record.
                    model.save();

                    //2发送请求
                    ApiJsonResponse sendCoursewareHandler = createSendCoursewareHandler();
                    // The saved model rides on the handler so the response updates the right
                    // record when several sends are in flight.
                    sendCoursewareHandler.setUserData(model);
                    HttpApi.chat.create(getActivity(), AppContext.getUid(), studentId, 1007, content, sendCoursewareHandler);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ApiJsonResponse createSendCoursewareHandler() {
        ApiJsonResponse sendCoursewareHandler = new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppUtil.umengEvent(getActivity(), "umeng_qa_msg_failed");
                TLog.log("发送文本失败");
                AppContext.showToast(msg);
                MessageModel model = (MessageModel) getUserData();
                // A failed send leaves the record with state 2 and saves it, so the local copy
                // shows the failure.
                model.state = 2;
                model.save();
                talkadapter.notifyDataSetChanged();
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                TLog.log("发送文本成功");
                // The content and timestamp forwarded below are the ones the server returned, not
                // the locally built values.
                String content = response.optString("content");
                long time = response.optLong("create_at");
                //发送成功，更新状态
                MessageModel model = (MessageModel) getUserData();
                model.state = 1;
                model.created_at = time;
                model.save();
                // TalkActivity.adapter is a static field, so the new message goes into that
                // activity's list directly, only after the server has accepted it.
                TalkActivity.adapter.addDataSource(model);
                TalkActivity.adapter.notifyDataSetChanged();
                // The confirmed message is also pushed over RTMP to the student, tagged with the
                // teacher name read in talk mode.
                RtmpApi.getInstance().sendPrivateMsg(AppContext.getUid(), teacherName, studentId, 1007, content, time);
            }
        };
        return sendCoursewareHandler;
    }

    public long getCurrentTime() {
        // Milliseconds since the epoch; used as the local timestamp until the server's create_at
        // replaces it on success.
        return System.currentTimeMillis();
    }


}
