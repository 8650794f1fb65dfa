/*
 * Lets the user edit a saved learning-record draft and send the changes to the server. init reads
 * a DraftModel from the launching intent. It fills the title, content and "n/500" counter from the
 * draft, and turns the draft's type code "1"–"6" into one of six labels. Tapping btn_cache opens a
 * bottom popup with a PickerView over the same labels, and confirming writes the chosen label into
 * type. onSave turns the label back into a code and calls update_draft for record_id. A
 * TextWatcher keeps the counter current and trims content to 500 characters.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.DraftModel;
import com.tallelio.ui.view.PickerView;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditLearningRecordActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.one_textView)
    EditText title;
    @Bind(R.id.two_textView)
    TextView type;
    @Bind(R.id.content_view)
    EditText content;
    @Bind(R.id.number_text)
    TextView number_text;
    DraftModel model;

    /**
     * Labels in code order: index 0 pairs with type code "1" and index 5 with "6". The branches in
     * init and onSave rely on this same order.
     */
    List<String> dataList = new ArrayList<>();
    /**
     * Built on the first tap of btn_cache and reused after that. The popup's touch listener can
     * set it back to null, so the next tap builds a new one.
     */
    PopupWindow popupWindow;
    /**
     * Last label reported by the picker's select listener. Null or empty means the user has not
     * scrolled since opening or cancelling, so confirm falls back to the picker's current
     * selection.
     */
    String countryText;

    String indexType;
    /**
     * Latest content length, set by the TextWatcher on each edit.
     */
    int count;
    String record_id;

    @Bind(R.id.btn_cache)
    RelativeLayout btn_type;

    /**
     * Only a successful save has an effect here: it shows a toast and closes the activity.
     * onApiFailure does nothing, and onSuccess just hands off to the parent handler.
     */
    ApiJsonResponse draftHandler=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {

        }

        @Override
        public void onApiSuccess(JSONObject response) {
            AppContext.showToast("保存成功");
            finish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_learning_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        dataList.add("单词");
        dataList.add("短语");
        dataList.add("句子");
        dataList.add("语法");
        dataList.add("翻译");
        dataList.add("其他");

        View container = findViewById(R.id.container);
        initActionBar(container, "编辑学习记录","保存");
        // rightTextView is the action bar's right-hand text set up with the label "保存", and
        // tapping it runs onSave.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
        // Expects the launcher to put a Serializable DraftModel under the "model" extra. Its
        // title, content, type and record_id are read straight away.
        model = (DraftModel) getIntent().getSerializableExtra("model");
        title.setText(model.getTitle());
        content.setText(model.getContent());
        // Seeds the counter from the stored content, e.g. 42 characters shows "42/500".
        number_text.setText(model.getContent().length()+"/500");
        String modelType = model.getType();
        record_id=model.getRecord_id();

        // Turns the stored code into a label, e.g. "3" shows "句子". A code outside "1"–"6" leaves
        // type with its layout text.
        if(modelType.equals("1")){
            type.setText("单词");
        }else if(modelType.equals("2")){
            type.setText("短语");
        }else if(modelType.equals("3")){
            type.setText("句子");
        }else if(modelType.equals("4")){
            type.setText("语法");
        }else if(modelType.equals("5")){
            type.setText("翻译");
        }else if(modelType.equals("6")){
            type.setText("其他");
        }

        btn_type.setOnClickListener(this);
        // The watcher is attached after content.setText, so loading the draft does not run the
        // length check or the limit toast.
        content.addTextChangedListener(mEditText);
    }

    public void onSave() {
        // Reverse of the mapping in init, e.g. the label "语法" gives "4". If the label matches none
        // of the six, indexType keeps its earlier value, which is null before any match.
        String typeContent = type.getText().toString();

        if ("单词".equals(typeContent)) {
            indexType = "1";
        } else if ("短语".equals(typeContent)){
            indexType = "2";
        }else if("句子".equals(typeContent)){
        indexType="3";
       }else if("语法".equals(typeContent)){
        indexType="4";
        }else if ("翻译".equals(typeContent)) {
            indexType = "5";
        } else if ("其他".equals(typeContent)) {
            indexType = "6";
        }

        // Sends the text as currently edited, with record_id naming the draft to update.
        // draftHandler receives the result.
        HttpApi.address.update_draft(record_id, indexType, title.getText().toString(), content.getText().toString(), draftHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cache:
                // getPopupWindow either dismisses the existing popup or builds a new one, so
                // popupWindow is non-null here. It is then shown at the bottom of the window.
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    protected void initPopuptWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_pview_dialog, null, false);
        final PickerView pickerView = (PickerView) popupWindow_view.findViewById(R.id.pickerView);

        final TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        final TextView sure = (TextView) popupWindow_view.findViewById(R.id.sure);

        pickerView.setData(dataList);
        pickerView.setOnSelectListener(new PickerView.onSelectListener() {
            public void onSelect(String text) {
                countryText = text;
            }
        });

        // The last argument makes the popup focusable, so it receives touches and key input while
        // it is shown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                // Clearing the label makes a later confirm without scrolling use the picker's own
                // selection, not a choice made before cancelling.
                countryText = "";
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Example: the user opens the popup and taps confirm without scrolling.
                // countryText is null, so the picker's selected name goes into type.
                if (countryText == null || "".equals(countryText)) {
                    type.setText(pickerView.getSelctedName());
                } else {
                    type.setText(countryText);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setAnimationStyle(R.style.AnimationFades);
        // A touch that reaches the popup's root view closes the popup, discards it and clears the
        // pending label. Returning false leaves the event unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    countryText = "";
                }
                return false;
            }
        });

    }

    /**
     * Dismissing an existing popup before onClick calls showAtLocation means it is shown again
     * rather than shown while already visible.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    TextWatcher mEditText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Runs after each edit, including the delete it makes itself. Exactly 500 characters shows
        // "500/500" and the limit toast, and fewer just updates the counter.
        @Override
        public void afterTextChanged(Editable s) {
            count = s.length();
            if (count > 500) {
                number_text.setText(count + "/500");
                // This removes indexes 500 to count-1, the tail. For example, 503 characters loses
                // 500 to 502, leaving 500. The delete re-enters this method at 500, which shows the
                // limit toast.
                s.delete(500, count);
            } else if (count == 500) {
                number_text.setText(count + "/500");
                AppContext.showToast("字数达到上限");
            } else
                number_text.setText(count + "/500");
        }
    };
}
