/*
 * Loads the country list, shows the Chinese names in a simple list, and on a tap stores the chosen
 * name in AppContext and finishes. Whether the name extra is present, not its value, decides
 * whether nationality or country is written. Each loaded entry also records its name and id in
 * countryMap, so a caller can get the id from the chosen name.
 */
package com.tallelio.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家。带 "name" 参数时选的是国籍，写入 AppContext.nationalityString，否则写入
 * AppContext.countryString；调用方在 onResume 里读取。名称到 id 记在 AppContext.countryMap。
 */
public class SelectCountryActivity extends BaseActivity {

    List<String> nameList = new ArrayList<String>();
    ArrayAdapter<String> adapter;
    boolean nationality;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_country;
    }

    @Override
    protected void initView() {
        // Any non-null name extra, even an empty one, selects nationality mode.
        nationality = getIntent().getStringExtra("name") != null;
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, nationality ? "选择国籍" : "选择国家", "");
        titleView.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.country_listview);
        // The adapter is bound to nameList itself, so filling that list and notifying is enough to
        // refresh the rows.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (nationality) {
                    AppContext.nationalityString = nameList.get(position);
                } else {
                    AppContext.countryString = nameList.get(position);
                }
                finish();
            }
        });
        HttpApi.address.country_list(countryHandler);
    }

    ApiJsonResponse countryHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            // Cleared before refilling so a repeated response does not duplicate names; countryMap
            // entries are overwritten by name, so a name listed twice keeps the last id.
            nameList.clear();
            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.optJSONObject(i);
                String name_cn = obj.optString("name_cn");
                AppContext.countryMap.put(name_cn, obj.optInt("id"));
                nameList.add(name_cn);
            }
            adapter.notifyDataSetChanged();
        }
    };
}
