/*
 * Lists the evaluations of the current user. initView sets up the action bar and adapter, then
 * requests the list from the server. When evaluated_count is zero or the call fails, the handler
 * shows the empty layout. Otherwise it shows the content, adds one read-only chip per tag, and
 * hands the evaluations array to the adapter.
 */
package com.tallelio.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.EvaluationListAdapter;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 属性：我的评价
 * 
 */
public class MyEvaluationActivity extends BaseActivity {

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.text_evaluation)
    TextView text_evaluation;//{评价数额}
    @Bind(R.id.fy_tags)
    FlowLayout viewTags;//{标签集合}
    @Bind(R.id.empty_layout)
    LinearLayout empty_layout;
    @Bind(R.id.show_layout)
    LinearLayout show_layout;
    // 评价接口的 list
     EvaluationListAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_evaluation;
    }

    @Override
    protected void initView() {
        View view=findViewById(R.id.container);
        initActionBar(view, "我的评价", "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        // The adapter must be attached before requestData, because the success handler fills it.
        adapter=new EvaluationListAdapter(this);
        listView.setAdapter(adapter);
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        HttpApi.evaluation.list(AppContext.getUid(),2,listHandler);
    }

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
            if (empty_layout!=null){
                empty_layout.setVisibility(View.VISIBLE);
            }
            if (show_layout!=null){
                show_layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("评价 返回  "+response.toString());
            // optInt yields 0 when the key is missing, so a response without it takes the empty
            // branch.
            int count=response.optInt("evaluated_count");
            if (count==0){
                if (empty_layout!=null){
                    empty_layout.setVisibility(View.VISIBLE);
                }
                if (show_layout!=null){
                    show_layout.setVisibility(View.GONE);
                }
            }else {
                if (empty_layout!=null){
                    empty_layout.setVisibility(View.GONE);
                }
                if (show_layout!=null){
                    show_layout.setVisibility(View.VISIBLE);
                }
                //标签的约束
                FlowLayout.LayoutParams tagParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 5-pixel spacing around each chip is not scaled
                // by screen density.
                tagParams.setMargins(5, 5, 5, 5);
                //获取 标签的数组
                JSONArray tagsArray =response.optJSONArray("tags");
                //标签的记录
                for (int i = 0; i < tagsArray.length(); i++) {
                    // Each tag becomes its own CheckBox, shown checked and disabled, so it
                    // displays the tag without accepting input.
                    CheckBox btn = (CheckBox) LayoutInflater.from(aty).inflate(R.layout.view_tag, null);
                    btn.setLayoutParams(tagParams);
                    JSONObject obj = tagsArray.optJSONObject(i);
                    int count1 = obj.optInt("count");//标签的数目
                    if (count1>0){
                        // A tag named "X" with count 3 is shown as "X(3)"; a count of 0 or less
                        // shows just "X".
                        btn.setText(obj.optString("name")+"("+count1+")");
                    }else{
                        btn.setText(obj.optString("name"));
                    }
                    btn.setChecked(true);
                    btn.setEnabled(false);
                    if (viewTags!=null) viewTags.addView(btn);
                }
                JSONArray datas=response.optJSONArray("evaluations");
                // The new evaluations array is set as the adapter's data and the list is
                // refreshed.
                adapter.setDataSource(datas);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
