/*
 * Word lookup screen: the user presses the keyboard search action or taps an earlier query, and
 * translating sends the text off with searchHandler as the callback. Each distinct query is kept
 * in adapter and saved as a TransKeyModel row. initView rebuilds that list from rows filtered on
 * the current user id, and the remove button deletes those rows. The screen switches between the
 * history panel shown by showHistory and the result panel that onApiSuccess fills from the
 * response's query, basic and web fields.
 */
package com.tallelio.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.TransKeyModel;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateActivity extends BaseActivity {

    @Bind(R.id.ly_history)
    View historyLayout;
    @Bind(R.id.btn_remove)
    View removeBtn;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.ly_result)
    ViewGroup resultLayout;
    @Bind(R.id.txt_title)
    TextView tvTitle;
    @Bind(R.id.txt_phonetic)
    TextView tvPhonetic;
    @Bind(R.id.txt_explains)
    TextView tvExplains;
    @Bind(R.id.ly_keys)
    ViewGroup keysLayout;
    @Bind(R.id.filter_edittext)
    EditText filterEdit;

    /**
     * In-memory copy of the history keys shown in listView. translating checks duplicates against
     * this adapter, not against the database, which is only read once in initView.
     */
    ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_translate;
    }

    @Override
    protected void initView() {
        // Only IME_ACTION_SEARCH starts a lookup. If the trimmed text is empty, the keyboard is
        // hidden but no request is made. Returning false leaves the editor's default action
        // handling in place.
        filterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContext = filterEdit.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(filterEdit.getWindowToken(), 0);
                    if (!TextUtils.isEmpty(searchContext)) {
                        TDevice.hideSoftKeyboard(filterEdit);
                        translating(searchContext);
                    }
                }
                return false;
            }
        });
        // Making the result panel focusable lets onApiSuccess call requestFocus on it, which moves
        // focus away from filterEdit.
        resultLayout.setFocusable(true);
        resultLayout.setFocusableInTouchMode(true);

        // Loads only rows whose userid column equals the current user, adding their keys in the
        // order returned.
        List<TransKeyModel> list = new Select().from(TransKeyModel.class).where("userid = ?", AppContext.getUid()).execute();
        List<String> array = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            array.add(list.get(i).key);
        }

        adapter = new ArrayAdapter<String>(aty,
                android.R.layout.simple_expandable_list_item_1, array);
        listView.setAdapter(adapter);
        // Tapping a history entry puts it back into the edit box and runs the lookup again. The
        // key is already in adapter, so translating adds no second history entry.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String key = adapter.getItem(position);
                TDevice.hideSoftKeyboard(filterEdit);
                filterEdit.setText(key);
                translating(key);
            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes all of this user's history rows, then empties the adapter so the list
                // matches the table. The button is hidden because nothing is left to remove.
                new Delete().from(TransKeyModel.class).where("userid = ?", AppContext.getUid()).execute();
                adapter.clear();
                adapter.notifyDataSetChanged();
                removeBtn.setVisibility(View.GONE);
                AppContext.showToast("已删除");
            }
        });
        // Starts with the history panel visible and the result panel hidden.
        showHistory();
    }

    @Override
    protected void onDestroy() {
        TDevice.hideSoftKeyboard(filterEdit);
        super.onDestroy();
    }

    /**
     * 有道词典翻译
     */
    private void translating(String content) {
        // The request is sent before the history check, so repeated words are still looked up and
        // only their history entry is deduplicated. The comparison uses exact, case-sensitive
        // equals: "Apple" and "apple" become two entries.
        TLog.log("翻译：" + content);
        HttpApi.translate.youdao(aty, content, searchHandler);
        boolean isExists = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            String key = adapter.getItem(i);
            if (key.equals(content)) {
                isExists = true;
                break;
            }
        }
        if (!isExists) {
            adapter.add(content);
            TransKeyModel model = new TransKeyModel();
            model.key = content;
            model.save();
        }
    }

    /**
     * onStart shows a wait dialog, and onFinish hides it and clears focus from the edit box. On
     * failure, the message from the API is shown as a toast.
     */
    private final ApiJsonResponse searchHandler = new ApiJsonResponse() {

        @Override
        public void onStart() {
            showWaitDialog("翻译中");
        }

        @Override
        public void onFinish() {
            hideWaitDialog();
            filterEdit.clearFocus();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            // A successful lookup switches to the result panel and focuses it.
            historyLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            resultLayout.requestFocus();

            String query = response.optString("query");
            tvTitle.setText(query);
            // The phonetic and explanation views are cleared first so text from the previous
            // lookup does not remain when this response has no basic block.
            tvPhonetic.setText("");
            tvExplains.setText("");
            if (response.has("basic")) {
                JSONObject basic = response.optJSONObject("basic");
                StringBuffer phonetic = new StringBuffer();
                // optString returns an empty string for a missing key, so the empty checks mean
                // "absent". For example, uk "a" and us "b" give "英[a]   美[b]", while only uk "a"
                // gives "英[a]" followed by three spaces. If neither is present, tvPhonetic stays
                // cleared.
                String uk = basic.optString("uk-phonetic");
                if (!"".equals(uk)) {
                    phonetic.append("英[" + uk + "]");
                    phonetic.append("   ");
                }
                String us = basic.optString("us-phonetic");
                if (!"".equals(us)) {
                    phonetic.append("美[" + us + "]");
                }
                if (!"".equals(phonetic.toString())) {
                    tvPhonetic.setText(phonetic.toString());
                }
                if (basic.has("explains")) {
                    JSONArray explains = basic.optJSONArray("explains");
                    StringBuffer sb = new StringBuffer();
                    // Puts each explanation on its own line, including a trailing newline after
                    // the last one.
                    for (int i = 0; i < explains.length(); i++) {
                        sb.append(explains.optString(i));
                        sb.append("\n");
                    }
                    tvExplains.setText(sb.toString());
                }
            }

            // The web entries are rebuilt on every success so rows from earlier lookups do not
            // pile up.
            keysLayout.removeAllViews();
            if (response.has("web")) {
                JSONArray web = response.optJSONArray("web");
                LayoutInflater inflater = (LayoutInflater) aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                for (int i = 0; i < web.length(); i++) {
                    // Inflates one row per web entry. The title is numbered from 1, so the second
                    // entry with key "x" shows "2.x", and the values are joined with two spaces
                    // each.
                    View view = inflater.inflate(R.layout.layout_trans_key, null);
                    TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                    TextView infoView = (TextView) view.findViewById(R.id.tv_info);
                    JSONObject json = web.optJSONObject(i);
                    titleView.setText((i + 1) + "." + json.optString("key"));
                    JSONArray value = json.optJSONArray("value");
                    StringBuffer valueBuffer = new StringBuffer();
                    for (int j = 0; j < value.length(); j++) {
                        valueBuffer.append(value.optString(j));
                        valueBuffer.append("  ");
                    }
                    infoView.setText(valueBuffer.toString());
                    keysLayout.addView(view);
                }
            }

        }
    };

    /**
     * The remove button appears only when the history holds at least one entry. The result panel
     * is hidden so the history list is what the user sees.
     */
    public void showHistory() {
        if (adapter.getCount() > 0) {
            removeBtn.setVisibility(View.VISIBLE);
        } else {
            removeBtn.setVisibility(View.GONE);
        }
        historyLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the base handler for the right title button, then closes the screen.
     */
    @Override
    public void rightButton(View v) {
        super.rightButton(v);
        finish();
    }

    /**
     * The left title button just closes the screen.
     */
    public void leftButton(View v) {
        finish();
    }
}
