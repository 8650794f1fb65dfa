/*
 * Builds the form for publishing or editing a course and sends it through
 * HttpApi.course.publishCourse. initView binds the views. When a courseNo extra is present it
 * requests the course detail, and that handler fills both the views and the shared AppContext
 * drafts. Scope, content, audience, images and courseware live in AppContext and are written by
 * the pages that onClick opens, so onResume redraws their summary rows through showDraft.
 * onPublish checks fields in a fixed order and stops with a toast at the first missing one. It
 * then builds the scope JSON, five picture slots and the courseware string, sends the request and
 * closes the page on success.
 */
package com.tallelio.ui.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.Scope2Model;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 发布或编辑课程（teacher/publish_course）。带 "courseNo" 时先用 teacher/course_detail 填表。
 * 授课范围、授课内容、适用人群、课程图片和课件由各自的页面写进 AppContext，这里在 onResume 显示；
 * CourseManagementActivity / LiveManagementActivity 回到前台时清空这些草稿。
 */
public class CoursePublicationActivity extends BaseActivity implements View.OnClickListener {

    EditText nameView, priceView, discountView, classTimeView, classSizeView, auditionTimeView, auditionPriceView;
    /**
     * languageView holds a key of AppContext.languageMap; the matching id is looked up from that
     * map both when opening the scope page and when publishing.
     */
    TextView languageView, scopeView, contentView, fitPeopleView, imageView, coursewareView;
    /**
     * These rows are filled only by pickDateTime, and they are checked and sent only when the
     * teaching way is 2.
     */
    TextView liveDateView, liveStartView, liveEndView;
    CheckBox auditionCheck;
    /**
     * Null when creating. A non-null value switches the title to edit mode, triggers the detail
     * load and is passed unchanged to publishCourse.
     */
    String courseNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_publication;
    }

    /** teaching_way：1 普通课程，2 直播课程（LivePublicationActivity） */
    protected String getTeachingWay() {
        // initView and onPublish both derive the live flag from this value, so it decides which
        // sections are shown and which fields are required.
        return "1";
    }

    @Override
    protected void initView() {
        courseNo = getIntent().getStringExtra("courseNo");
        boolean live = "2".equals(getTeachingWay());
        View titleView = findViewById(R.id.container);
        initActionBar(titleView, (courseNo == null ? "发布" : "编辑") + (live ? "直播课" : "课程"), "提交");
        // The action bar's right text acts as the submit button.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublish();
            }
        });
        nameView = (EditText) findViewById(R.id.edit_course_name);
        priceView = (EditText) findViewById(R.id.edit_course_price);
        discountView = (EditText) findViewById(R.id.edit_discount_price);
        classTimeView = (EditText) findViewById(R.id.edit_class_time);
        classSizeView = (EditText) findViewById(R.id.edit_class_size);
        auditionTimeView = (EditText) findViewById(R.id.edit_audition_time);
        auditionPriceView = (EditText) findViewById(R.id.edit_audition_price);
        // bindRow makes this activity the click listener, so every row is routed to onClick; the
        // three live rows have no case there and fall to the date-time picker.
        languageView = bindRow(R.id.txt_language);
        scopeView = bindRow(R.id.txt_scope);
        contentView = bindRow(R.id.txt_content);
        fitPeopleView = bindRow(R.id.txt_fit_people);
        imageView = bindRow(R.id.txt_course_image);
        coursewareView = bindRow(R.id.txt_courseware);
        liveDateView = bindRow(R.id.txt_live_date);
        liveStartView = bindRow(R.id.txt_live_start);
        liveEndView = bindRow(R.id.txt_live_end);
        findViewById(R.id.layout_live).setVisibility(live ? View.VISIBLE : View.GONE);
        auditionCheck = (CheckBox) findViewById(R.id.check_audition);
        // LiveManagementActivity 不清体验课草稿：直播课没有体验课
        auditionCheck.setVisibility(live ? View.GONE : View.VISIBLE);
        // The checked state is mirrored into AppContext.isAudition and toggles the audition
        // inputs. setChecked in the detail handler also fires this listener, so a loaded course
        // with is_audition 1 shows the section.
        auditionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppContext.isAudition = isChecked;
                findViewById(R.id.layout_audition).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        if (courseNo != null) {
            // The response arrives after onResume has already run, which is why the handler calls
            // showDraft itself.
            HttpApi.course.courseDetail(AppContext.getUid(), courseNo, detailHandler);
        }
    }

    private TextView bindRow(int id) {
        TextView view = (TextView) findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return from a sub-page, so the rows show whatever those pages last wrote to
        // AppContext.
        showDraft();
    }

    private void showDraft() {
        // Names are joined with spaces in the map's iteration order, so entries A and B show "A
        // B". trim drops the trailing space and leaves the row blank when the map is empty.
        StringBuilder sb = new StringBuilder();
        for (Scope2Model model : AppContext.scope2ModelNameMap.values()) {
            sb.append(model.getName()).append(' ');
        }
        scopeView.setText(sb.toString().trim());
        contentView.setText(AppContext.conText);
        fitPeopleView.setText(AppContext.conPeopleText);
        // A count is shown only when a list is non-empty; for example, three image URLs give
        // "已添加3张" and none gives a blank row.
        int images = AppContext.courseImageUrlList.size();
        imageView.setText(images == 0 ? "" : "已添加" + images + "张");
        int wares = AppContext.coursewareNumberList.size();
        coursewareView.setText(wares == 0 ? "" : "已选" + wares + "个");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_language:
                // With an empty languageList there is nothing to choose from, so no dialog opens.
                if (AppContext.languageList.size() == 0) {
                    AppContext.showToast("没获取到语言列表");
                    break;
                }
                final String[] names = AppContext.languageList.toArray(new String[AppContext.languageList.size()]);
                DialogUtil.getSelectDialog(aty, "教学语言", names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 换了语言，已选的授课范围不再适用
                        if (!names[which].equals(languageView.getText().toString())) {
                            // Both scope caches are cleared so that neither the scope row nor the
                            // validation in onPublish sees stale entries; picking the same
                            // language again keeps the current scope.
                            AppContext.scope2ModelNameMap.clear();
                            AppContext.courseCategoryList.clear();
                            scopeView.setText("");
                        }
                        languageView.setText(names[which]);
                    }
                }).show();
                break;
            case R.id.txt_scope:
                // Scope depends on the language, so the category page gets the language id from
                // languageMap and cannot open before a language is set.
                if ("".equals(languageView.getText().toString())) {
                    AppContext.showToast("请先选择教学语言");
                } else {
                    Intent intent = new Intent(this, CourseCategoryActivity.class);
                    intent.putExtra("id", AppContext.languageMap.get(languageView.getText().toString()));
                    startActivity(intent);
                }
                break;
            case R.id.txt_content:
                startActivity(new Intent(this, TeachingContentActivity.class));
                break;
            case R.id.txt_fit_people:
                startActivity(new Intent(this, FitPeopleActivity.class));
                break;
            case R.id.txt_course_image:
                startActivity(new Intent(this, CourseImageActivity.class));
                break;
            case R.id.txt_courseware:
                Intent intent = new Intent(this, CoursewareActivity.class);
                intent.putExtra("index", "ke");
                startActivity(intent);
                break;
            // Only the live date, start and end rows reach this branch, because they are the
            // remaining views bound by bindRow.
            default:
                pickDateTime((TextView) v);
                break;
        }
    }

    /** 先选日期再选时间，显示为 "yyyy-MM-dd HH:mm" */
    private void pickDateTime(final TextView view) {
        // Both dialogs start at the current date and time. The date picker's month is zero-based,
        // so onTimeSet adds one: month 2 from the picker prints as 03.
        final Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, final int year, final int month, final int day) {
                new TimePickerDialog(aty, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        view.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private String text(TextView view) {
        // Every emptiness check in onPublish goes through this helper, so input made only of
        // whitespace counts as empty.
        return view.getText().toString().trim();
    }

    private void onPublish() {
        boolean live = "2".equals(getTeachingWay());
        String language = text(languageView);
        String message = null;
        // Order matters because only the first failing check is reported; audition fields are
        // required only when the box is checked, and live times only for teaching way 2.
        if ("".equals(text(nameView))) {
            message = "请填写课程名称";
        } else if ("".equals(language)) {
            message = "请选择教学语言";
        } else if (AppContext.scope2ModelNameMap.size() == 0) {
            message = "请选择授课范围";
        } else if ("".equals(text(priceView))) {
            message = "请填写课程价格";
        } else if ("".equals(text(classTimeView))) {
            message = "请填写课时数";
        } else if ("".equals(text(classSizeView))) {
            message = "请填写班级人数";
        } else if (AppContext.courseImageUrlList.size() == 0) {
            message = "请添加课程图片";
        } else if (auditionCheck.isChecked() && ("".equals(text(auditionTimeView)) || "".equals(text(auditionPriceView)))) {
            message = "请填写体验课时长和价格";
        } else if (live && ("".equals(text(liveDateView)) || "".equals(text(liveStartView)) || "".equals(text(liveEndView)))) {
            message = "请选择开课和报名时间";
        }
        if (message != null) {
            AppContext.showToast(message);
            return;
        }
        // 授课范围与 save_teaching_info 的 teaching_range 同形：{一级分类id: "名称,名称"}
        JSONObject scope = new JSONObject();
        try {
            // Names under the same parent id are joined with commas. optString returns "" for a
            // new key, so the first name is stored alone; names A and B under parent 7 become
            // {"7":"A,B"}.
            for (Scope2Model model : AppContext.scope2ModelNameMap.values()) {
                String names = scope.optString(model.getParentId());
                scope.put(model.getParentId(), "".equals(names) ? model.getName() : names + "," + model.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // There are five fixed slots. Unused slots go out as empty strings, and any image after
        // the fifth is not sent.
        String[] pics = {"", "", "", "", ""};
        for (int i = 0; i < pics.length && i < AppContext.courseImageUrlList.size(); i++) {
            pics[i] = AppContext.courseImageUrlList.get(i);
        }
        // The audition values are stored in AppContext as well as sent, and both become empty
        // strings when the box is unchecked.
        AppContext.auditionTime = auditionCheck.isChecked() ? text(auditionTimeView) : "";
        AppContext.auditionPrice = auditionCheck.isChecked() ? text(auditionPriceView) : "";
        // The language goes out as its id from languageMap and the courseware numbers as one
        // comma-joined string; the live time fields are empty for ordinary courses.
        HttpApi.course.publishCourse(courseNo, AppContext.getUid(), text(nameView), text(priceView), text(discountView),
                text(classTimeView), AppContext.languageMap.get(language), scope.toString(), AppContext.conText,
                AppContext.conPeopleText, text(classSizeView), auditionCheck.isChecked() ? "1" : "0",
                AppContext.auditionTime, AppContext.auditionPrice, getTeachingWay(),
                pics[0], pics[1], pics[2], pics[3], pics[4], TextUtils.join(",", AppContext.coursewareNumberList),
                live ? text(liveDateView) : "", live ? text(liveStartView) : "", live ? text(liveEndView) : "",
                publishHandler);
    }

    /**
     * Both success shapes lead to the same result, and the wait dialog opened in onStart is closed
     * in onFinish whatever the outcome.
     */
    private final ApiJsonResponse publishHandler = new ApiJsonResponse() {
        @Override
        public void onStart() {
            showWaitDialog("提交中...");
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
            onPublished();
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            onPublished();
        }
    };

    private void onPublished() {
        AppContext.showToast("提交成功，等待审核");
        finish();
    }

    /** 课程详情的字段与 publish_course 发出的字段同名 */
    private final ApiJsonResponse detailHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("课程详情" + response.toString());
            nameView.setText(response.optString("title"));
            priceView.setText(response.optString("course_fee"));
            discountView.setText(response.optString("discount_fee"));
            classTimeView.setText(response.optString("class_time"));
            classSizeView.setText(response.optString("limit_count"));
            // languageMap maps name to id, so the name is found by scanning the values; if no
            // value matches, the row keeps its current text.
            String languageId = response.optString("language_id");
            for (Map.Entry<String, String> entry : AppContext.languageMap.entrySet()) {
                if (languageId.equals(entry.getValue())) {
                    languageView.setText(entry.getKey());
                }
            }
            // Clearing first keeps scope entries from an earlier draft from mixing with the loaded
            // ones.
            AppContext.scope2ModelNameMap.clear();
            JSONObject scope = null;
            try {
                // A missing or malformed teaching_scope leaves scope null, so the scope map stays
                // empty and onPublish will ask for a scope again.
                scope = new JSONObject(response.optString("teaching_scope"));
            } catch (JSONException e) {
                TLog.log("授课范围格式不对");
            }
            if (scope != null) {
                for (Iterator<String> keys = scope.keys(); keys.hasNext(); ) {
                    String parentId = keys.next();
                    // Each key becomes one Scope2Model holding that key's whole comma-joined
                    // string, so onPublish sends it back under the same parent id unchanged.
                    Scope2Model model = new Scope2Model("", scope.optString(parentId), parentId);
                    model.setIsShow(true);
                    AppContext.scope2ModelNameMap.put(model.getNameId(), model);
                }
            }
            AppContext.conText = response.optString("introduce");
            AppContext.conPeopleText = response.optString("for_people");
            auditionCheck.setChecked("1".equals(response.optString("is_audition")));
            auditionTimeView.setText(response.optString("audition_time"));
            auditionPriceView.setText(response.optString("audition_price"));
            AppContext.coursewareNumberList.clear();
            // An empty course_ware leaves the list empty; otherwise each comma-separated piece
            // becomes one entry.
            String ware = response.optString("course_ware");
            if (!"".equals(ware)) {
                AppContext.coursewareNumberList.addAll(Arrays.asList(ware.split(",")));
            }
            liveDateView.setText(response.optString("live_date"));
            liveStartView.setText(response.optString("live_start_time"));
            liveEndView.setText(response.optString("live_end_time"));
            // courseImageUrlList keeps the remote addresses for publishing, while courseImageList
            // starts with the same addresses and has them replaced by local paths as downloads
            // finish.
            AppContext.courseImageList.clear();
            AppContext.courseImageUrlList.clear();
            // Empty pic_url fields are skipped, so gaps close up: if only pic_url_1 and pic_url_3
            // are set, they take positions 0 and 1.
            for (int i = 1; i <= 5; i++) {
                String url = response.optString("pic_url_" + i);
                if (!"".equals(url)) {
                    AppContext.courseImageUrlList.add(url);
                    AppContext.courseImageList.add(url);
                    loadImage(AppContext.courseImageList.size() - 1, url);
                }
            }
            showDraft();
        }
    };

    /** CourseImageAdapter 只显示本地文件，所以把已发布的图片存到本地，替换同一位置的地址 */
    private void loadImage(final int position, final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File dir = new File(AppConfig.DEFAULT_SAVE_IMAGE_PATH);
                dir.mkdirs();
                // The file name comes from the position, so each slot has its own file and a later
                // load overwrites it.
                File file = new File(dir, "course_" + position + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The path is replaced only if the slot still holds this URL, so a slot that was
                // removed or changed before the download finished is left alone.
                if (position < AppContext.courseImageList.size() && url.equals(AppContext.courseImageList.get(position))) {
                    AppContext.courseImageList.set(position, file.getPath());
                }
            }
        });
    }
}
