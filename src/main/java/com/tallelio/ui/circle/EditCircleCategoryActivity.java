/*
 * Lets the user choose which circle themes are in use. initView fills removeLayout with the user's
 * current themes and addLayout with the rest, one tappable label per theme. A tap moves the label
 * to the other layout and writes the change through CircleThemeUtils for the current uid. This
 * keeps the two layouts and the stored theme ids in step.
 */
package com.tallelio.ui.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.CircleThemeModel;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import java.util.List;

public class EditCircleCategoryActivity extends BaseActivity {

    @Bind(R.id.removeLayout)
    FlowLayout removeLayout;
    @Bind(R.id.addLayout)
    FlowLayout addLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_circle_category;
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.container);
        initActionBar(view, "所有类型", "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        List<CircleThemeModel> useThemeList = CircleThemeUtils.getExistsTheme(AppContext.getUid());
        for (CircleThemeModel model : useThemeList) {
            TextView themeView = createThemeView(model);
            removeLayout.addView(themeView);
        }

        List<CircleThemeModel> deleteThemeList = CircleThemeUtils.getNotExistsTheme(AppContext.getUid());
        for (CircleThemeModel model : deleteThemeList) {
            TextView themeView = createThemeView(model);
            addLayout.addView(themeView);
        }
    }

    public TextView createThemeView(CircleThemeModel model) {
        // Right and bottom margins of 7 dp, converted to pixels, space the labels in the flow.
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView themeView = (TextView)LayoutInflater.from(aty).inflate(R.layout.txt_all_type,null);
        layoutParams.setMargins(0, 0, (int) TDevice.dpToPixel(7), (int) TDevice.dpToPixel(7));
        themeView.setLayoutParams(layoutParams);
        themeView.setText(model.theme_name);
        // The model rides on the tag so the click handler can get the theme id and name back.
        themeView.setTag(model);
        themeView.setOnClickListener(getThemeClickListener());
        return themeView;
    }

    public View.OnClickListener getThemeClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A label sits in exactly one of the two layouts, so a negative index means it is
                // in addLayout.
                int index = removeLayout.indexOfChild(view);
                CircleThemeModel model = (CircleThemeModel)view.getTag();
                if(index<0){
                    TLog.log("添加theme="+model.theme_name);
                    addLayout.removeView(view);
                    removeLayout.addView(view);
                    CircleThemeUtils.addExistsThemeId(AppContext.getUid(), model.theme_id);
                }else{
                    //只剩一个主题时不允许删除
                    TLog.log("删除theme="+model.theme_name);
                    int count = removeLayout.getChildCount();
                    // With one theme left, count is 1 and the tap does nothing, so at least one
                    // theme stays in use.
                    if(count>1) {
                        removeLayout.removeView(view);
                        addLayout.addView(view);
                        CircleThemeUtils.removeExistsThemeId(AppContext.getUid(), model.theme_id);
                    }
                }
                TLog.log("theme="+CircleThemeUtils.getExistsThemeIds(AppContext.getUid()));
            }
        };
    }

}
