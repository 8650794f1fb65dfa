/*
 * Shows one student's profile in a ListView whose header holds the avatar, a blurred avatar
 * background, stats and two tabs. The tabs swap the list between an info adapter and an evaluation
 * adapter. init reads the intent extras, looks up header views, creates both adapters, then sends
 * two requests whose callbacks fill the header and adapters. A scroll listener switches the title
 * bar between a hidden, white-icon state at the top and a visible, black-text state once scrolled.
 * The send button opens TalkActivity with the booking extras only when index is "appointment", and
 * otherwise closes the screen.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.RenameModel;
import com.tallelio.ui.adapter.EvaluationListAdapter;
import com.tallelio.ui.adapter.StudentInfoRenameAdapter;
import com.tallelio.util.BitmapBoxBlur;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

/**
 * 学生信息
 */
public class StudentInfoActivity extends BaseActivity {


    @Bind(R.id.listview)
    ListView listView;

    @Bind(R.id.title)
    View topView;

    @Bind(R.id.btn_send)
    TextView btn_send;


    private String courseName;//课程名称

    private String purchaseNo;//课程单号

    private String bookingDate;//上课时间

    private String bookingTime;

    RelativeLayout image_layout;

    /**
     * 评价 child
     */
    FlowLayout evaluaTags;
    /**
     * 评价集合
     */
    EvaluationListAdapter evaluationAdapter;
    /**
     * 学生信息Adapter
     */
    StudentInfoRenameAdapter infoAdapter;

    /**
     * 评价和信息切换
     */
    RadioButton tab_info, tab_evalua;

    //头顶头像
    ImageView ivAvatar;
    //喇叭录音播放
    ImageView soundImage;
    //音乐播放的路径
    String voice_url;

    /**
     * 简介
     */
    TextView tvInfo;

    /**
     * 母语和学习语言
     */
    TextView type_text;

    /**
     * 学生的性别和年龄
     */
    TextView teachingage;

    /**
     * 上课:
     */
    TextView tvVisitCount;

    /**
     * 翻译:
     */
    TextView tvClassTime;

    /**
     * 学生:
     */
    TextView tvStudentCount;

    /**
     * 好评率:
     */
    TextView tvPraiseRate;

    /**
     * 姓名
     */
    TextView tvName;

    /**
     * 学生的id
     */
    String studentId;


    /**
     * 学生的名字
     */
    String name;

    /**
     * 学生的头像
     */
    String avatar;

    String courses;
    String indexString;

    String language_name;

    /**
     * Uses the same error image for stub, empty URI, loading and failure, and caches in memory and
     * on disk. RGB_565 stores 2 bytes per pixel instead of 4. It is used only for the blurred
     * background load in init.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.mipmap.load_img_error)
            .showImageForEmptyUri(R.mipmap.load_img_error)
            .showImageOnLoading(R.mipmap.load_img_error)
            .showImageOnFail(R.mipmap.load_img_error)
            .showImageForEmptyUri(R.mipmap.load_img_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .resetViewBeforeLoading(true)
            .build();
    /**
     * Handles the show_student_info reply by building the info row model and filling the header
     * texts. It writes to views and infoAdapter, so init assigns them before sending the request.
     */
    ApiJsonResponse studentHadler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("学生的信息" + response.toString());
            String gender = response.optString("gender");
            String age = response.optString("age");
            String learn_language_name = response.optString("learn_language_name");
            String mother_language_name = response.optString("mother_language_name");
            String class_time = response.optString("class_time");
            String translate_count = response.optString("translate_count");
            String praise_rate = response.optString("praise_rate");
            String evaluated_count = response.optString("evaluated_count");

            String vocabulary_size = response.optString("vocabulary_size");//词汇量
            String level = response.optString("level");//程度
            String last_lesson_time = response.optString("last_lesson_time");//上一次上课时间


            // Joins course names with commas. For example, names "A" and "B" give "A,B," and the
            // trailing comma is then deleted to give "A,B". An empty array leaves the buffer
            // empty, so tagstring is "".
            JSONArray arr = response.optJSONArray("courses");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                String coursesname = obj.optString("name");
                sb.append(coursesname + ",");

            }
            String tagstring;
            if (sb.length() == 0) {
                tagstring = sb.toString();
            } else tagstring = sb.deleteCharAt(sb.length() - 1).toString();


            // Constructor order is last lesson time, level, joined course names, vocabulary size.
            RenameModel model = new RenameModel(last_lesson_time,level,tagstring,vocabulary_size);

            infoAdapter.setData(model);

            // Only "1" shows 男, and any other value, including an absent key, shows 女. For
            // example, gender "1" and age "20" give "男  20岁".
            if (gender.equals("1")) {
                teachingage.setText("男" + "  " + age + "岁");
            } else {
                teachingage.setText("女" + "  " + age + "岁");
            }

            // Mother language first, then learning language, joined by a dash.
            type_text.setText(mother_language_name + "-" + learn_language_name);

            // The 上课 label gets class_time, and the 翻译 label gets translate_count.
            tvVisitCount.setText(class_time);
            tvClassTime.setText(translate_count);
            tvPraiseRate.setText(praise_rate);
            // For example, "12" gives "评价(12)", while "0" shows the bare label.
            if (evaluated_count.equals("0")) {
                tab_evalua.setText("评价");
            } else {
                tab_evalua.setText("评价" + "(" + evaluated_count + ")");
            }
        }
    };


    /**
     * Handles page 1 of the evaluation list by adding read-only tag boxes to the header flow
     * layout and giving the evaluations array to evaluationAdapter.
     */
    private final ApiJsonResponse evaluationHadler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
             AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
             TLog.log("评价 返回  "+response.toString());

            // One params object is shared by every tag box, with a 5 px margin on each side.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);/* 按钮的宽高 */
            params.setMargins(5, 5, 5, 5);


            JSONArray tags=response.optJSONArray("tags");
            for (int i = 0; i <tags.length(); i++) {
                // Inflated without a parent, so the layout params are set explicitly on the next
                // line.
                CheckBox btn= (CheckBox) LayoutInflater.from(aty).inflate(R.layout.view_tag, null);
                btn.setLayoutParams(params);

                JSONObject tag= tags.optJSONObject(i);
               // optInt gives 0 for a missing count. For example, name "耐心" with count 3 shows
               // "耐心(3)", and a count of 0 shows the name alone.
               int count=tag.optInt("count");
                      if(count>0){
                          btn.setText(tag.optString("name")+"("+count+")");
                      }else{
                          btn.setText(tag.optString("name"));
                      }

                // Unchecked and disabled, so the tags only display counts and cannot be toggled.
                btn.setChecked(false);
                btn.setEnabled(false);

                if(evaluaTags!=null){
                    evaluaTags.addView(btn);
                }
            }
            //评价
            JSONArray array=response.optJSONArray("evaluations");
            // The refresh only shows while the evaluation adapter is attached; the tab click
            // refreshes it again when switching.
            evaluationAdapter.setDataSource(array);
            evaluationAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // "uid" is the student id; the booking extras are kept only to forward them to
        // TalkActivity.
        studentId = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        avatar = getIntent().getStringExtra("avatar");
        bookingTime = getIntent().getStringExtra("bookingTime");
        courseName = getIntent().getStringExtra("courseName");
        purchaseNo = getIntent().getStringExtra("purchaseNo");
        bookingDate = getIntent().getStringExtra("bookingDate");
        indexString = getIntent().getStringExtra("index");
        View container = findViewById(R.id.container);
        initActionBar(container, name);

        // Starts in the top-of-list look with the top view and bar line hidden and a white back
        // icon. onScroll switches between this and the scrolled look.
        topView.setVisibility(View.GONE);
        barLine.setVisibility(View.GONE);

        leftImageView.setImageResource(R.mipmap.public_backwhite);

        // The header is inflated without a parent and added before setAdapter, so it stays in
        // place when the tabs swap adapters.
        View headerView = LayoutInflater.from(aty).inflate(R.layout.item_teacher_header, null);

        listView.addHeaderView(headerView);
        tab_info = (RadioButton) headerView.findViewById(R.id.tab_info_radio);
        tab_evalua = (RadioButton) headerView.findViewById(R.id.tab_evalua_radio);

        // Made visible only while the evaluation tab is active.
        final View yxView = headerView.findViewById(R.id.ly_yx);

        ivAvatar = (ImageView) headerView.findViewById(R.id.img_avatar);
        soundImage = (ImageView) headerView.findViewById(R.id.sound_image);
        image_layout = (RelativeLayout) headerView.findViewById(R.id.image_layout);
        type_text = (TextView) headerView.findViewById(R.id.type_text);
        tvInfo = (TextView) headerView.findViewById(R.id.txt_info);
        tvVisitCount = (TextView) headerView.findViewById(R.id.txt_visit_count);
        tvClassTime = (TextView) headerView.findViewById(R.id.txt_class_time);
        tvStudentCount = (TextView) headerView.findViewById(R.id.txt_student_count);
        tvPraiseRate = (TextView) headerView.findViewById(R.id.txt_praise_rate);
        teachingage = (TextView) headerView.findViewById(R.id.txt_teachingage);

        evaluaTags = (FlowLayout) headerView.findViewById(R.id.fy_evalua_tags);

        infoAdapter = new StudentInfoRenameAdapter(this);
        evaluationAdapter = new EvaluationListAdapter(aty);


        // The info tab is the initial view.
        listView.setAdapter(infoAdapter);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant is compared first, so a null index falls to finish().
                if("appointment".equals(indexString)){
                    Intent intent = new Intent(StudentInfoActivity.this, TalkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",studentId);
                    bundle.putString("name", name);
                    bundle.putString("avatar", avatar);
                    bundle.putString("bookingDate", bookingDate);
                    bundle.putString("bookingTime", bookingTime);
                    bundle.putString("courseName", courseName);
                    bundle.putString("purchaseNo",purchaseNo);
                    bundle.putString("studentInfo","studentInfoActivity");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });

        // The tabs set their own checked states and swap the adapter; the header belongs to the
        // ListView, so it stays across swaps.
        tab_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_evalua.setChecked(false);
                tab_info.setChecked(true);
                TLog.log("tab_info");
                yxView.setVisibility(View.GONE);
                listView.setAdapter(infoAdapter);
                infoAdapter.notifyDataSetChanged();
            }
        });
        tab_evalua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab_info.setChecked(false);

                tab_evalua.setChecked(true);
                TLog.log("tab_evalua");
                yxView.setVisibility(View.VISIBLE);
                listView.setAdapter(evaluationAdapter);
                evaluationAdapter.notifyDataSetChanged();
            }
        });

        tvInfo.setText(name);

        // Both requests go out after every view and adapter they touch exists. Evaluations are
        // requested for page 1 only.
        HttpApi.address.show_student_info(studentId, studentHadler);
        HttpApi.evaluation.list(studentId, 1, evaluationHadler);
        // KJBitmap shows the avatar itself, while ImageLoader below loads the same URL separately
        // to produce the blurred header background.
        KJBitmap kjb = new KJBitmap();
        kjb.display(ivAvatar, avatar);

        // With a null or empty avatar, no background load starts and image_layout keeps its layout
        // background.
        if (avatar != null && !avatar.equals("")) {
            ImageLoader.getInstance().loadImage(avatar, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Drawable imageBmp = BitmapBoxBlur.BoxBlurFilter(loadedImage);
                    image_layout.setBackgroundDrawable(imageBmp);
                }
            });
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                TLog.log(firstVisibleItem + "===" + visibleItemCount + "==" + totalItemCount);
                // Any offset above zero counts as scrolled. Returning to the very top restores the
                // hidden bar and white icon.
                if (getScrollY() > 0) {
                    topView.setVisibility(View.VISIBLE);
                    title.setTextColor(Color.BLACK);
                    barLine.setVisibility(View.VISIBLE);
                    leftImageView.setImageResource(R.mipmap.public_back);
                } else {
                    topView.setVisibility(View.GONE);
                    title.setTextColor(Color.WHITE);
                    barLine.setVisibility(View.GONE);
                    leftImageView.setImageResource(R.mipmap.public_backwhite);
                }
            }
        });
    }


    /**
     * Estimates the scroll offset by assuming every row is as tall as the first visible child. For
     * example, position 2, height 100 and top -30 give 30 + 200 = 230. With no children it returns
     * 0.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }
}
