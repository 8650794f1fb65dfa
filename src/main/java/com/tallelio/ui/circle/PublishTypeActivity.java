/*
 * Shows circle themes fetched from the server as tappable text chips in a flow layout. initData
 * titles the bar, hides its right-hand image and requests the list; each returned entry becomes a
 * chip carrying its model as a tag. A tap copies the theme id and name into static AppContext
 * fields and closes the screen without setting an activity result, so the choice is left only in
 * those fields.
 */
package com.tallelio.ui.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.CircleThemeModel;
import com.tallelio.util.TDevice;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishTypeActivity extends BaseActivity {
    @Bind(R.id.addLayout)
    FlowLayout addLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_type;
    }

    @Override
    protected void initData() {
        super.initData();
        View view = findViewById(R.id.container);
        initActionBar(view, "发布类型", "");

        View message = view.findViewById(R.id.title_bar_right_imageview);
        message.setVisibility(View.GONE);

        HttpApi.circle.themeList(this, listHandler);
    }
    /**
     * Failure and finish do nothing, so a failed request leaves the layout empty with no message.
     */
    private final ApiJsonResponse listHandler = new ApiJsonResponse() {

        @Override
        public void onFinish() {

        }

        @Override
        public void onApiFailure(int code, String msg) {

        }

        @Override
        public void onApiSuccess(JSONArray response) {
            // Missing keys become empty strings through optString. Chips are appended in server
            // order, and earlier chips are never removed.
            for (int i = 0; i < response.length(); i++) {
                JSONObject object = response.optJSONObject(i);
                CircleThemeModel item = new CircleThemeModel();
                item.theme_id = object.optString("theme_id");
                item.theme_name = object.optString("theme_name");
                addLayout.addView(createThemeView(item));
            }
        }
    };

    public TextView createThemeView(CircleThemeModel model) {
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(aty);
        TextView tv = (TextView) inflater.inflate(R.layout.txt_all_type, null);
        tv.setLayoutParams(lp);
        // Margins change the same params object already given to the view, so they still apply:
        // 7dp right and bottom gaps between chips.
        lp.setMargins(0, 0, (int) TDevice.dpToPixel(7f), (int) TDevice.dpToPixel(7f));

        tv.setText(model.theme_name);
        tv.setTag(model);

        tv.setOnClickListener(getThemeClickListener());
        return tv;
    }

    public View.OnClickListener getThemeClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the model set in createThemeView, which gives the id and name without
                // another lookup.
                CircleThemeModel model = (CircleThemeModel) v.getTag();

                AppContext.THEME_ID = model.theme_id;
                AppContext.THEME_NAME = model.theme_name;

                finish();
            }
        };

    }
}
