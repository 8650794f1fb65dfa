/*
 * Shows a list of courseware items fetched from the server and lets them be opened, deleted or
 * sent as chat messages. initView reads the host activity's "index" extra to choose a mode, builds
 * the adapter over modelList and calls requestData. coursewareHandler then parses the JSON array
 * into CoursewareModel objects, appends them to modelList, and switches between the list and the
 * empty layout. sendCourseware collects the items marked shown, saves one MessageModel per item,
 * and posts each through HttpApi.chat with its own handler. Deleting a row relies on the index
 * field, which onDelete sets just before the request.
 */
package com.tallelio.ui.fragment;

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

public class PlatformCoursewareFragment extends BaseFragment {
    CoursewareAdapter adapter;
    @Bind(R.id.listview)
    ListView listView;
    /**
     * Scratch collections that sendCourseware clears and refills on every call; the map keyed by
     * id drops duplicate ids before the list is built.
     */
    List<CoursewareModel> coursewareModelList = new LinkedList<CoursewareModel>();
    Map<String, CoursewareModel> coursewareModelMap = new HashMap<String, CoursewareModel>();
    /**
     * Backing list handed to CoursewareAdapter; coursewareHandler appends to it and deleteHandler
     * removes from it, and each then calls notifyDataSetChanged.
     */
    List<CoursewareModel> modelList = new ArrayList<CoursewareModel>();
    @Bind(R.id.empty_layout)
    LinearLayout emptyLayout;
    /**
     * Holds the JSON text of the last courseware message that sendCourseware built.
     */
    String content;
    /**
     * Read from the intent only in talk mode; in the other modes it stays null and goes as null
     * into the courseware request.
     */
    String studentId;
    String teacherName;
    TalkAdapter talkadapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_courseware;
    }

    /**
     * Position of the row being deleted; it holds only the most recent onDelete call's position
     * until deleteHandler's onSuccess reads it.
     */
    int index;

    /**
     * Takes the item's id from the adapter at pos and asks the server to delete it; the local row
     * is removed later, by deleteHandler once the response succeeds.
     */
    public void onDelete(int pos) {
        CoursewareModel model = (CoursewareModel) adapter.getItem(pos);
        String id = model.getId();
        index = pos;
        HttpApi.address.delete_material(id, deleteHandler);
    }

    /**
     * Single handler shared by every delete request; onSuccess removes the row and refreshes the
     * adapter before delegating to the base class.
     */
    private final ApiJsonResponse deleteHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            AppContext.showToast("删除成功");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            AppContext.showToast("删除成功");
            // Removes by position, using the index recorded in onDelete rather than looking the
            // item up by id.
            modelList.remove(index);
            adapter.notifyDataSetChanged();
            super.onSuccess(statusCode, headers, response);
        }
    };
    /**
     * Scratch field written during parsing: it takes pdf_url for type "2" and html_url otherwise,
     * and its value is copied into each model as it is built.
     */
    String pdf_url;

    /**
     * Appends every parsed item to modelList without clearing it first, so each requestData call
     * adds to the rows already held.
     */
    private final ApiJsonResponse coursewareHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {

            TLog.log("课件列表" + response.toString());


            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject obj = response.optJSONObject(i);
                    String create_at = obj.optString("create_at");
                    String type = obj.optString("type");
                    //2 pdf
                    String title = obj.optString("title");
                    String host = obj.optString("host");
                    String id = obj.optString("id");
                    String is_sended = obj.optString("is_sended");
                    String picture_url = obj.optString("picture_url");
                    //2是pdf,其他是html
                    String file_info = obj.optString("file_info");
                    // file_info arrives as a JSON string and is parsed a second time here;
                    // malformed text throws JSONException, and the catch below skips just this
                    // item.
                    JSONObject jsonObject = new JSONObject(file_info);
                    // Example: type "2" takes file_info's pdf_url; type "1" or any other value
                    // takes html_url, which the click handler later prefixes with host.
                    if (type.equals("2")) {
                        pdf_url = jsonObject.optString("pdf_url");
                    } else {
                        pdf_url = jsonObject.optString("html_url");
                    }
                    String fileSize = jsonObject.optString("fileSize");
                    CoursewareModel model = new CoursewareModel(is_sended, file_info, create_at, id, host, type, title, picture_url, pdf_url, fileSize);
                    // Marks the model shown if its id appears in AppContext.coursewareNumberList;
                    // the scan continues after a match, which only repeats setIsShow(true).
                    for (int a = 0; a < AppContext.coursewareNumberList.size(); a++) {
                        if (id.equals(AppContext.coursewareNumberList.get(a))) {
                            model.setIsShow(true);

                        }
                    }
                    modelList.add(model);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The null checks cover a response that arrives after the binder has cleared the view
            // fields; visibility follows modelList's total size, not this batch's.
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

    /**
     * Reads the "index" extra. "talk" also reads studentId and teacherName and adds a header row,
     * "ke" adds the same header, and any other value, including a missing extra, wires row clicks
     * to a material viewer.
     */
    @Override
    protected void initView(View view) {
        String showIndex = getActivity().getIntent().getStringExtra("index");
        adapter = new CoursewareAdapter(getActivity(), modelList);

        if ("talk".equals(showIndex)) {
            studentId = getActivity().getIntent().getStringExtra("studentId");
            teacherName = getActivity().getIntent().getStringExtra("name");
            requestData();
            adapter.setIndex("talk");
            View viewtemp = View.inflate(getActivity(), R.layout.layout_listview_course_top, null);
            // The header is added before setAdapter; once a header is present, list positions run
            // one ahead of adapter indexes.
            listView.addHeaderView(viewtemp);
            talkadapter = new TalkAdapter(getActivity());
            listView.setAdapter(adapter);
        } else if ("ke".equals(showIndex)) {
            View viewtemp = View.inflate(getActivity(), R.layout.layout_listview_course_top, null);
            listView.addHeaderView(viewtemp);
            requestData();
            adapter.setIndex("ke");
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(adapter);
            requestData();
            // Only the default mode opens a viewer on click. Type "2" goes to the PDF activity
            // with the stored URL. Other types go to the HTML activity with host prepended, so
            // host "H" and path "P" give "HP".
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CoursewareModel model = (CoursewareModel) adapter.getItem(position);
                    if (model.getType().equals("2")) {
                        Intent intent = new Intent(getActivity(), MaterialPdfActivity.class);
                        intent.putExtra("url", model.getPdf_url());
                        intent.putExtra("size", model.getFileSize());
                        intent.putExtra("title", model.getTitle());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), MaterialHtmlActivity.class);
                        String url = model.getHost() + model.getPdf_url();
                        intent.putExtra("url", url);
                        intent.putExtra("title", model.getTitle());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Requests the list for the logged-in uid and studentId, with an empty string and "1" as the
     * remaining arguments; results arrive in coursewareHandler.
     */
    public void requestData() {
        String uid = AppContext.getUid();
        HttpApi.address.courseware(uid, studentId, "", "1", coursewareHandler);
    }

    /**
     * 发送多个课件
     */
    private void sendCourseware() {
        // Clearing both collections first keeps items from an earlier send out of this one.
        coursewareModelMap.clear();
        coursewareModelList.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            CoursewareModel coursewareModel = (CoursewareModel) adapter.getItem(i);
            if (coursewareModel.getIsShow()) {
                coursewareModelMap.put(coursewareModel.getId(), coursewareModel);
            }
        }

        // HashMap iteration order is unspecified, so the messages go out in no fixed order
        // relative to the list rows.
        for (String key : coursewareModelMap.keySet()) {
            coursewareModelList.add(coursewareModelMap.get(key));
        }

        // With nothing marked, only a toast appears and no request is made.
        if (coursewareModelList.size() == 0) {
            AppContext.showToast("至少选择一项课件");
        } else {
            for (int a = 0; a < coursewareModelList.size(); a++) {
                CoursewareModel coursewareModel = coursewareModelList.get(a);
                try {
                    // Each item becomes its own message, whose content is a JSON object of the
                    // model's fields; file_info is put as the stored string, not as a nested
                    // object.
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", coursewareModel.getId());
                    jsonObj.put("host", coursewareModel.getHost());
                    jsonObj.put("title", coursewareModel.getTitle());
                    jsonObj.put("type", coursewareModel.getType());
                    jsonObj.put("picture_url", coursewareModel.getPicture_url());
                    jsonObj.put("file_info", coursewareModel.getFile_info());
                    jsonObj.put("create_at", coursewareModel.getCreate_at());
                    content = jsonObj.toString();

                    // The message is saved locally before the request, so the handler can update
                    // the same model's state and timestamp when the reply arrives.
                    MessageModel model = new MessageModel(AppContext.getUid(), studentId, 1007, 3, content, getCurrentTime());
                    model.save();
                    // A fresh handler per message keeps each reply tied to its own MessageModel
                    // through setUserData; one shared handler would hold only the last model.
                    ApiJsonResponse sendCoursewareHandler = createSendCoursewareHandler();
                    sendCoursewareHandler.setUserData(model);
                    HttpApi.chat.create(getActivity(), AppContext.getUid(), studentId, 1007, content, sendCoursewareHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * On failure the message state becomes 2, it is saved, and talkadapter is refreshed. On
     * success the state becomes 1 and created_at takes the server's create_at. The model is then
     * added to TalkActivity's static adapter, and the server's content is sent over RTMP to
     * studentId.
     */
    public ApiJsonResponse createSendCoursewareHandler() {

        ApiJsonResponse sendCoursewareHandler = new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppUtil.umengEvent(getActivity(), "umeng_qa_msg_failed");
                TLog.log("发送文本失败");
                AppContext.showToast(msg);
                MessageModel model = (MessageModel) getUserData();
                model.state = 2;
                model.save();
                talkadapter.notifyDataSetChanged();
            }

            @Override
            public void onApiSuccess(JSONObject response) {
                TLog.log("发送文本成功");
                String content = response.optString("content");

                long time = response.optLong("create_at");

                MessageModel model = (MessageModel) getUserData();
                model.state = 1;

                model.created_at = time;
                model.save();

                TalkActivity.adapter.addDataSource(model);
                TalkActivity.adapter.notifyDataSetChanged();
                // Uses the content and time from the response, not the values built locally; the
                // local content variable shadows the field.
                RtmpApi.getInstance().sendPrivateMsg(AppContext.getUid(), teacherName, studentId, 1007, content, time);
            }
        };
        return sendCoursewareHandler;
    }


    /**
     * Milliseconds since the epoch, used as the message's local creation time until a successful
     * reply replaces it with create_at.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
