/*
 * Splits the incoming content into tappable word chips, lets the user toggle them, and translates
 * the selected chips through HttpApi.translate.google. Each chip's tag holds its selected state as
 * a Boolean; the click listener flips it and translate reads it. translate joins the selected
 * chips in the order they appear. A single selected Chinese character switches the direction to
 * Chinese-to-English, and the handler shows the first translation or a failure toast.
 */
package com.tallelio.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.TDevice;
import com.wefika.flowlayout.FlowLayout;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选词翻译：把 LessonActivity 传来的 "content" 拆成单词（中文按字），点选后翻译选中的部分。
 * 含中文时从 zh-CN 译成 en，否则从 en 译成 zh-CN。
 */
public class SelectTranslateActivity extends BaseActivity {

    /**
     * Each match is either a run of ASCII letters, digits and apostrophes or one character from
     * the basic CJK range; "don't 你好!" gives don't, 你 and 好, and the spaces and punctuation are
     * dropped.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+|[\\u4e00-\\u9fa5]");
    FlowLayout wordLayout;
    TextView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_translate;
    }

    @Override
    protected void initView() {
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, "选词翻译", "翻译");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translate();
            }
        });
        wordLayout = (FlowLayout) findViewById(R.id.word_layout);
        resultView = (TextView) findViewById(R.id.txt_result);
        String content = getIntent().getStringExtra("content");
        // A missing content extra is treated as empty, which gives no chips.
        Matcher m = WORD.matcher(content == null ? "" : content);
        while (m.find()) {
            wordLayout.addView(createWordView(m.group()));
        }
    }

    private TextView createWordView(String word) {
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int gap = (int) TDevice.dpToPixel(7f);
        lp.setMargins(0, 0, gap, gap);
        TextView tv = new TextView(this);
        tv.setLayoutParams(lp);
        tv.setPadding(gap, gap / 2, gap, gap / 2);
        tv.setTextSize(16);
        tv.setText(word);
        // Every chip starts unselected. The tag must always be a Boolean, because both the click
        // listener and translate cast it.
        tv.setTag(false);
        showSelected(tv, false);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !(Boolean) v.getTag();
                v.setTag(selected);
                showSelected((TextView) v, selected);
            }
        });
        return tv;
    }

    private void showSelected(TextView tv, boolean selected) {
        tv.setBackgroundColor(selected ? getResources().getColor(R.color.color1) : Color.WHITE);
        tv.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
    }

    /** 按原文顺序拼接选中的词；含中文时不加空格 */
    private void translate() {
        StringBuilder sb = new StringBuilder();
        boolean chinese = false;
        for (int i = 0; i < wordLayout.getChildCount(); i++) {
            TextView tv = (TextView) wordLayout.getChildAt(i);
            if ((Boolean) tv.getTag()) {
                String word = tv.getText().toString();
                // One selected CJK chip is enough to mark the whole query as Chinese, even when it
                // is mixed with English words.
                chinese |= word.matches("[\\u4e00-\\u9fa5]");
                sb.append(word).append(' ');
            }
        }
        if (sb.length() == 0) {
            AppContext.showToast("请先选择要翻译的词");
            return;
        }
        // trim removes the trailing space that the loop appends after the last word.
        String query = sb.toString().trim();
        if (chinese) {
            // For Chinese all spaces are removed, so the chips 你 and 好 are sent as 你好; any
            // selected English words are joined without spaces too.
            HttpApi.translate.google(aty, "zh-CN", "en", query.replace(" ", ""), translateHandler);
        } else {
            HttpApi.translate.google(aty, "en", "zh-CN", query, translateHandler);
        }
    }

    private final ApiJsonResponse translateHandler = new ApiJsonResponse() {
        @Override
        public void onStart() {
            showWaitDialog("翻译中...");
        }

        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            JSONObject data = response.optJSONObject("data");
            // Expects data.translations[0].translatedText. Any other shape is reported through
            // onApiFailure with code -1, giving the same toast path as a server error.
            JSONArray array = data == null ? null : data.optJSONArray("translations");
            if (array != null && array.length() > 0) {
                resultView.setText(array.optJSONObject(0).optString("translatedText"));
            } else {
                onApiFailure(-1, "翻译失败");
            }
        }
    };
}
