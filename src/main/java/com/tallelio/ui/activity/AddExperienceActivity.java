/*
 * Form screen that adds a new ExperienceModel or edits an existing one, chosen by whether the
 * intent carries a serialized "model" extra. Add mode saves a new record from the action bar once
 * start date, end date and content are non-empty. Edit mode prefills the fields; btn_submit
 * deletes the row with the "mid" id, and the action bar deletes that row and saves a replacement.
 * Both dates can only be set through one date picker, and the index field tells its callback which
 * date to fill. The callback rejects days after today and end dates before the start date.
 */
package com.tallelio.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.ExperienceModel;
import com.evnolor.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// 添加经历
public class AddExperienceActivity extends BaseActivity implements OnClickListener {
    @Bind(R.id.layout_one)
    RelativeLayout layout_one;
    @Bind(R.id.layout_two)
    RelativeLayout layout_two;
    @Bind(R.id.one_edit)
    EditText startText;
    @Bind(R.id.two_edit)
    EditText endText;
    @Bind(R.id.content_edit)
    EditText content_edit;
    @Bind(R.id.number_text)
    TextView numText;
    @Bind(R.id.btn_submit)
    Button btn_submit;
    /**
     * Content length kept by the watcher and set directly in edit mode; it is stored as a string
     * with each saved record.
     */
    int count;
    ExperienceModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_experience;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        model = (ExperienceModel) getIntent().getSerializableExtra("model");
        // Neither date field accepts typing, so both can only be filled through the date picker
        // callback.
        startText.setKeyListener(null);
        endText.setKeyListener(null);
        // Falls back to -2 without a "mid" extra; only the edit-mode delete queries use it.
        final long mid = getIntent().getLongExtra("mid", -2);
        if (model == null) {
            View view = findViewById(R.id.container);
            initActionBar(view, "添加经历", "");
            rightTextView.setText("完成");
            btn_submit.setVisibility(View.GONE);
            rightTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (startText.getText().toString().equals("")) {
                        AppContext.showToast("开始时间不能是空");
                    } else if (endText.getText().toString().equals("")) {
                        AppContext.showToast("结束时间不能是空");
                    } else if (content_edit.getText().toString().equals("")) {
                        AppContext.showToast("内容不能是空");
                    } else {
                        final ExperienceModel model = new ExperienceModel(startText.getText().toString(), endText
                                .getText().toString(), content_edit.getText().toString(), "" + count);
                        model.save();
                        finish();
                    }
                }
            });

        } else {
            View view = findViewById(R.id.container);
            initActionBar(view, "编辑经历", "");
            rightTextView.setText("完成");
            btn_submit.setVisibility(View.VISIBLE);
            startText.setText(model.getStartTime());
            endText.setText(model.getEndTime());
            content_edit.setText(model.getEcontent());
            // setText ran before the watcher is attached at the end of init, so count is taken
            // here rather than by the watcher.
            count = content_edit.getText().length();
            numText.setText(model.getCount() + "/500");

            btn_submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Delete().from(ExperienceModel.class).where("id = ?", mid).execute();
                    finish();
                }
            });
            rightTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old row is deleted and a new model is saved, so an edit replaces the
                    // record instead of updating the model from the intent.
                    new Delete().from(ExperienceModel.class).where("id = ?", mid).execute();
                    final ExperienceModel model = new ExperienceModel(startText.getText().toString(), endText.getText()
                            .toString(), content_edit.getText().toString(), "" + count);
                    model.save();
                    finish();
                }
            });
        }
        layout_one.setOnClickListener(this);
        layout_two.setOnClickListener(this);
        content_edit.addTextChangedListener(mEditText);
    }

    TextWatcher mEditText = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Here count is the activity field. A paste to 503 characters shows 503/500, then
            // delete(500, 503) trims the text and runs the watcher again at 500, showing 500/500
            // and the limit toast.
            count = s.length();
            if (count > 500) {
                numText.setText(count + "/500");
                s.delete(500, count);
            } else if (count == 500) {
                numText.setText(count + "/500");
                AppContext.showToast("字数达到上限");
            } else {
                numText.setText(count + "/500");
            }
        }
    };
    /**
     * Marks which row opened the picker, 1 for the start date and 2 for the end date; it is set
     * just before each showTime call and read in onDateSet to choose the target field.
     */
    int index = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_one:
                index = 1;
                showTime();
                break;
            case R.id.layout_two:
                index = 2;
                showTime();
                break;
        }
    }

    public void showTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog starts on today's date; both the dialog and Calendar.MONTH count months from
        // 0.
        DatePickerDialog dialog = new DatePickerDialog(this, setDateCallBack, year, month, day);
        dialog.show();
    }

    private DatePickerDialog.OnDateSetListener setDateCallBack = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            DateFormat df = new SimpleDateFormat("yyyy/MM/dd",
                    Locale.CHINA);

            try {
                StringBuffer sb = new StringBuffer();
                sb.append(year);
                sb.append("/");
                // The picker's month is 0-based, so month 0 and day 5 become /01/05 after padding
                // to two digits.
                sb.append(new DecimalFormat("00").format(month + 1));
                sb.append("/");
                sb.append(new DecimalFormat("00").format(day));

                Date dt1 = df.parse(sb.toString());
                Date dt2 = new Date();
                // Parsing yields midnight of the picked day, so today and earlier days are before
                // now, and any later day falls through to the toast.
                boolean flag = dt1.before(dt2);

                if (flag && index == 1) {
                    startText.setText(sb.toString().replace("/", "-"));
                } else if (flag && index == 2) {
                    // The stored start text is turned back into slash form so that it parses with
                    // the same format. With no start date picked yet, parsing the empty text
                    // throws ParseException, and the end field stays unchanged.
                    Date st = df.parse(startText.getText().toString().replace("-", "/"));
                    // before is strict: with a start date on the 10th, an end on the 9th of the
                    // same month gets the toast, while an end on the 10th is accepted.
                    boolean flags = dt1.before(st);
                    if (flags) {
                        AppContext.showToast("结束时间不能小于开始时间");
                    } else {
                        endText.setText(sb.toString().replace("/", "-"));
                    }
                } else {
                    AppContext.showToast("不能大于当前时间");
                }

            } catch (ParseException e) {
                // Parse failures are only logged; neither date field changes.
                e.printStackTrace();
            }
        }
    };
}
