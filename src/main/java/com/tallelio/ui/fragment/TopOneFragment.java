/*
 * Shows the logged-in user's name and avatar and sends each tap on a row to another screen. Two
 * parallel arrays drive this: initView makes this fragment the click listener of every id in ROWS,
 * and onClick starts the SCREENS entry at the tapped row's index. Each onResume also fetches the
 * audit states into AppContext. onClick reads them to decide whether the profile row opens
 * FailureAuditActivity instead. The code row's intent also carries a Bundle built from the local
 * user record.
 */
package com.tallelio.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.UserModel;
import com.tallelio.ui.activity.AppealReimburseActivity;
import com.tallelio.ui.activity.AppointmentWarningActivity;
import com.tallelio.ui.activity.CourseManagementActivity;
import com.tallelio.ui.activity.CoursewareActivity;
import com.tallelio.ui.activity.FailureAuditActivity;
import com.tallelio.ui.activity.FollowMeNotificationActivity;
import com.tallelio.ui.activity.LearningRecordActivity;
import com.tallelio.ui.activity.LiveManagementActivity;
import com.tallelio.ui.activity.MyAccountActivity;
import com.tallelio.ui.activity.MyCodeActivity;
import com.tallelio.ui.activity.MyEvaluationActivity;
import com.tallelio.ui.activity.MyProfileActivity;
import com.tallelio.ui.activity.OrderActivity;
import com.tallelio.ui.activity.PayActivity;
import com.tallelio.ui.activity.SettingActivity;
import com.tallelio.ui.activity.TimeTableActivity;
import com.tallelio.ui.activity.TranslateActivity;
import com.evnolor.R;

import org.json.JSONObject;

/**
 * Tab 0 ("我的") of ServiceMainActivity: who is logged in, and one row per screen of the teacher's
 * own. Rows and screens pair up by index.
 */
public class TopOneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both arrays hold sixteen entries. A new row needs its screen at the same index, or taps open
     * the wrong screen or run past the end of SCREENS.
     */
    private static final int[] ROWS = {R.id.row_profile, R.id.row_account, R.id.row_pay, R.id.row_code,
            R.id.row_course, R.id.row_courseware, R.id.row_live, R.id.row_order, R.id.row_evaluation, R.id.row_appeal,
            R.id.row_appointment, R.id.row_time_table, R.id.row_learning_record,
            R.id.row_follow_me, R.id.row_translate, R.id.row_setting};
    private static final Class[] SCREENS = {MyProfileActivity.class, MyAccountActivity.class,
            PayActivity.class, MyCodeActivity.class, CourseManagementActivity.class,
            CoursewareActivity.class, LiveManagementActivity.class,
            OrderActivity.class, MyEvaluationActivity.class, AppealReimburseActivity.class,
            AppointmentWarningActivity.class, TimeTableActivity.class, LearningRecordActivity.class,
            FollowMeNotificationActivity.class, TranslateActivity.class, SettingActivity.class};

    private ImageView avatarView;
    private TextView nameView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top_one;
    }

    @Override
    protected void initView(View view) {
        avatarView = (ImageView) view.findViewById(R.id.img_avatar);
        nameView = (TextView) view.findViewById(R.id.txt_name);
        // Every id in ROWS must exist in fragment_top_one, because the findViewById result is used
        // without a check.
        for (int id : ROWS) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Name and avatar are read again on every return, so edits made in the profile show here.
     */
    @Override
    public void onResume() {
        super.onResume();
        nameView.setText(AppContext.getName());
        ImageLoader.getInstance().displayImage(AppContext.getAvatar(), avatarView);
        // The states arrive asynchronously in authHandler, so a tap just after resuming still sees
        // the values from the previous fetch.
        HttpApi.user.show(getActivity(), AppContext.getUid(), authHandler);
    }

    /** The audit states, which ServiceMainActivity reads to open the grab tab, as MyProfileActivity keeps them. */
    private final ApiJsonResponse authHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            // optString stores "" when a key is absent, which never matches the "3" that onClick
            // tests.
            AppContext.translate_auth = response.optString("translate_auth");
            AppContext.teacher_auth = response.optString("teacher_auth");
        }
    };

    @Override
    public void onClick(View v) {
        // The tapped view's id is searched for in ROWS. The first match starts its screen and
        // returns, so later entries are not checked.
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == v.getId()) {
                Intent intent = new Intent(getActivity(), SCREENS[i]);
                // Either state being "3" triggers the redirect. For example, teacher_auth "3" with
                // translate_auth "1" opens FailureAuditActivity. Only the target class changes;
                // any extras stay on the intent.
                if (SCREENS[i] == MyProfileActivity.class && ("3".equals(AppContext.teacher_auth) || "3".equals(AppContext.translate_auth))) {
                    // A refused audit shows its reason first; FailureAuditActivity leads on to the profile.
                    intent.setClass(getActivity(), FailureAuditActivity.class);
                }
                if (SCREENS[i] == MyCodeActivity.class) {
                    // MyCodeActivity reads its card from a Bundle under "bundle".
                    UserModel user = new Select().from(UserModel.class).where("userid = ?", AppContext.getUid()).executeSingle();
                    Bundle bundle = new Bundle();
                    bundle.putString("image", AppContext.getAvatar());
                    bundle.putString("name", AppContext.getName());
                    bundle.putString("language", user == null ? "" : user.mother_language);
                    intent.putExtra("bundle", bundle);
                }
                startActivity(intent);
                return;
            }
        }
    }
}
