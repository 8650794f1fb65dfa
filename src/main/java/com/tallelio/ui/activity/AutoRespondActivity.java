/*
 * Shows a teacher's four auto-reply messages. Each starts with a fixed title and default text, and
 * the server's values then replace that text. init builds four models, puts them in a list and
 * sets the adapter. initData requests the teacher's replies, and the response handler matches each
 * entry's type, "1" to "4", to the model of that number and refreshes the list once. The handler
 * depends on the models and adapter that init creates, so init must have run before the response
 * arrives.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.AutoRespondModel;
import com.tallelio.ui.adapter.AutoRespondAdapter;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoRespondActivity extends BaseActivity {

    @Bind(R.id.listview)
    ListView listView;
    AutoRespondAdapter adapter;
    /**
     * Kept as fields so the response can update the same objects the adapter shows.
     */
    AutoRespondModel model1;
    AutoRespondModel model2;
    AutoRespondModel model3;
    AutoRespondModel model4;
    private List<AutoRespondModel> list = new ArrayList<>();

    /**
     * The titles name the events that trigger each reply.
     */
    private String title1="离线时，收到学生消息";
    private String title2="学生下单后";
    private String title3="匹配到新学生后";
    private String title4="接到翻译订单后";


    /**
     * Default replies, shown until the server sends its own text.
     */
    private String content1="您好，我当前不在线。可以先留言给我哦！告诉我你可以上课的时间或者希望上课的方式等,我上线后一定会第一时间回复您~";
    private String content2="同学您好，感谢你购买了我的课程；如果我当前没有在线，可以留言告诉我你的空闲时间，我会尽快回复；如果我当前在线，可以直接向我发起上课申请，接下来就让我们一起开启美妙的学习之旅吧！";
    private String content3="已经成功建立连接，可以开始上课了";
    private String content4="我已成功接到您的订单，正在抓紧翻译中... 有任何需要都可以直接告诉我，我会尽可能为您提供100%满意的服务！";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_respond;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        View container = findViewById(R.id.container);
        initActionBar(container, "自动回复", "");

        // The type starts empty and is only set when the server returns an entry of that type.
        model1 = new AutoRespondModel(title1, content1,"");
        model2 = new AutoRespondModel(title2, content2,"");
        model3 = new AutoRespondModel(title3, content3,"");
        model4 = new AutoRespondModel(title4, content4,"");
        list.add(model1);
        list.add(model2);
        list.add(model3);
        list.add(model4);

        adapter = new AutoRespondAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        HttpApi.teacher.replyList(this, AppContext.getUid(), replyListHandler);

    }

    private final ApiJsonResponse replyListHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("自动回复列表"+response.toString());
            // An empty array leaves all defaults in place. Entries of any other type are skipped,
            // and if a type repeats the later message wins.
            if (response.length() != 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.optJSONObject(i);
                    String type=object.optString("type");
                    String message=object.optString("message");
                    if(type.equals("1")){
                        model1.setContent(message);
                        model1.setType(type);
                    }else if(type.equals("2")){
                        model2.setContent(message);
                        model2.setType(type);

                    }else if(type.equals("3")){
                        model3.setContent(message);
                        model3.setType(type);

                    }else if(type.equals("4")){
                        model4.setContent(message);
                        model4.setType(type);

                    }

                }

                // One refresh after all models are updated.
                adapter.notifyDataSetChanged();



            }


        }
    };
}
