/*
 * Lets a user fill in and submit a teacher profile: experience level, teaching language, course
 * scope, hourly price, experience and achievement entries, tags and student requirements. init
 * requests the stored profile. teacherHandeler then fills the rows, replaces the user's local
 * ExperienceModel and AchievementModel rows, and seeds shared AppContext collections such as
 * stuMap, tagList, scopeModelNameMap and scope2ModelNameMap. Row taps open a picker popup or other
 * screens that work on that shared state, and onResume redraws the rows from it and from the
 * database. onsave validates the form, builds JSON from the database and AppContext, and sends two
 * save requests whose handlers clear the shared state.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.AchievementModel;
import com.tallelio.db.ExperienceModel;
import com.tallelio.db.Scope2Model;
import com.tallelio.db.ScopeModel;
import com.tallelio.ui.view.PickerView;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenTeacherServiceActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.layout_one)
    RelativeLayout layout_one;

    @Bind(R.id.one_textView)
    TextView oneText;

    @Bind(R.id.layout_two)
    RelativeLayout layout_two;

    @Bind(R.id.two_textView)
    TextView twoText;

    @Bind(R.id.layout_three)
    RelativeLayout layout_three;

    @Bind(R.id.three_textView)
    TextView threeText;

    @Bind(R.id.layout_four)
    RelativeLayout layout_four;

    @Bind(R.id.four_edittext)
    EditText fourText;

    @Bind(R.id.layout_five)
    RelativeLayout layout_five;

    @Bind(R.id.five_textView)
    TextView fiveText;

    @Bind(R.id.layout_six)
    RelativeLayout layout_six;

    @Bind(R.id.six_textView)
    TextView sixText;

    @Bind(R.id.layout_seven)
    RelativeLayout layout_seven;

    @Bind(R.id.seven_textView)
    TextView sevenText;

    @Bind(R.id.layout_eight)
    RelativeLayout layout_eight;

    @Bind(R.id.eight_textView)
    TextView eightText;

    /**
     * The current picker popup. onClick sets it to null before calling getPopupWindow so that a
     * new popup is built, and a touch that dismisses the popup also nulls it.
     */
    PopupWindow popupWindow;

    /**
     * Space-separated course names from the last profile response. It is null until that response
     * arrives, which is why onClick checks it before emptying it.
     */
    StringBuffer nameSb;
    /**
     * Experience choices for the picker. onsave maps each label to a code from "1" to "6" by its
     * position, so the order here must match that mapping.
     */
    List<String> dataTimeList=new ArrayList<>();
    /**
     * Scratch buffer that onsave recreates for each course while it collects that course's tag
     * names.
     */
    StringBuffer sbTag;
    /**
     * Course ids and teaching-tag ids from the last profile response. They are passed to
     * TeachingScopeActivity as extras and cleared when the language changes.
     */
    ArrayList<String> idList=new ArrayList<>();
    ArrayList<String> tagsList=new ArrayList<>();
    /**
     * The last value reported by the picker's select listener. It is reset to "" whenever the
     * popup closes, so the sure button falls back to the picker's selected name if the user never
     * scrolls.
     */
    String countryText;
    /**
     * Set in onsave from stuMap and sent as the admission text.
     */
    String content="";
    String tagstring="";
    /**
     * Experience and achievement entries for the save request, keyed by list index as a string
     * ("0", "1", ...).
     */
    JSONObject exObj=new JSONObject();
    JSONObject acObj=new JSONObject();

    /**
     * Handler for the second save request. On success it marks is_teacher_info as "1", empties the
     * shared tag, requirement and scope maps, and deletes this user's local experience and
     * achievement rows. On failure it only shows the server message.
     */
    ApiJsonResponse save_teaching_other_info=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }
        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("保存信息s"+response.toString());
            AppContext.is_teacher_info="1";
            AppContext.stuMap.clear();
            AppContext.tagList.clear();
            AppContext.scope2ModelNameMap.clear();
            AppContext.scopeModelNameMap.clear();
            //删除经历
            new Delete().from(ExperienceModel.class).where("Userid = "+AppContext.getUid()).execute();
            new Delete().from(AchievementModel.class).where("Userid = "+AppContext.getUid()).execute();
        }
    };

    /**
     * Handler for the first save request; it expects a JSONArray response. finish() only schedules
     * the activity's close, so the flag and map clearing that follow it still run.
     */
    ApiJsonResponse saveHandelr=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray response) {
            TLog.log("保存信息"+response.toString());
            new Delete().from(ScopeModel.class).where("Userid = "+AppContext.getUid()).execute();
            new Delete().from(Scope2Model.class).where("Userid = "+AppContext.getUid()).execute();
            AppContext.showToast("保存成功");
            OpenTeacherServiceActivity.this.finish();
            AppContext.is_teacher_info="1";
            AppContext.scope2ModelNameMap.clear();
            AppContext.scopeModelNameMap.clear();
        }
    };

    List<String> nameList=new ArrayList<>();
    ArrayList<Scope2Model> scope2ModelList=new ArrayList<>();
    /**
     * Fills the form from the stored profile. Each widget is checked for null because its bound
     * reference may already have been cleared when the response arrives.
     */
    ApiJsonResponse teacherHandeler=new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            TLog.log("教师信息"+response.toString());
            String teaching_age=response.optString("teaching_age");
            String language_name=response.optString("language_name");
            String price_hour=response.optString("price_hour");

            if (oneText!=null){
                oneText.setText(teaching_age);
            }
            if (twoText!=null){
                twoText.setText(language_name);
            }
            if (fourText!=null){
                // An empty price leaves the EditText's current content untouched rather than
                // overwriting it with "".
                if (!"".equals(price_hour)) {
                    fourText.setText(price_hour);
                }

            }
            //教学范围
            nameSb=new StringBuffer();
            JSONArray courses=response.optJSONArray("courses");
            // optJSONArray gives null when a key is missing or is not an array. Substituting an
            // empty array lets the loops below simply run zero times.
            if (courses==null) courses=new JSONArray();
            JSONArray teaching_tags=response.optJSONArray("teaching_tags");
            if (teaching_tags==null) teaching_tags=new JSONArray();
            JSONArray honors=response.optJSONArray("honors");
            if (honors==null) honors=new JSONArray();

            String admission_condition=response.optString("admission_condition");
            //录取要求
            if (eightText!=null){
                // optString returns "" for a missing key and "null" for a JSON null, and both
                // cases show as an empty field.
                if (admission_condition.equals("")||admission_condition.equals("null")){
                    eightText.setText("");
                }else {
                    eightText.setText(admission_condition);
                }

            }
            JSONArray tags = response.optJSONArray("tags");
            if (tags==null) tags=new JSONArray();
            JSONArray resumes = response.optJSONArray("resumes");
            if (resumes==null) resumes=new JSONArray();
            // stuMap is cleared and then holds one entry: the admission text keyed by its length,
            // so "abc" is stored under 3. onResume shows any value in it that is not "null".
            AppContext.stuMap.clear();
            AppContext.tagList.clear();
            int length = admission_condition.length();
            AppContext.stuMap.put(length, admission_condition);
            StringBuffer sbTag=new StringBuffer();
            for (int j = 0; j < tags.length(); j++) {
                JSONObject obj = tags.optJSONObject(j);
                String tag = obj.optString("tag");
                sbTag.append(tag+" ");
                AppContext.tagList.add(tag);
            }
            if (sevenText!=null){
               sevenText.setText(sbTag.toString());
            }

            // The user's local rows are replaced with the server's copy, so reloading the screen
            // does not duplicate entries. The other screens edit these rows, and onsave reads
            // them.
            new Delete().from(ExperienceModel.class).where("Userid = ?", AppContext.getUid()).execute();
            new Delete().from(AchievementModel.class).where("Userid = ?", AppContext.getUid()).execute();
            //个人经历
            for (int j = 0; j < resumes.length(); j++) {
                JSONObject obj = resumes.optJSONObject(j);
                String content=obj.optString("content");
                String end_day = obj.optString("end_day");
                String start_day = obj.optString("start_day");
                // Each pass overwrites the text, so the row shows only the last resume's content.
                // The same holds for honors below.
                if (fiveText!=null){
                    fiveText.setText(content);
                }
                ExperienceModel experienceModel=new ExperienceModel(start_day
                ,end_day,content,content.length()+"");

                experienceModel.save();
            }
            //教学成就
            for (int j = 0; j < honors.length(); j++) {
                JSONObject obj = honors.optJSONObject(j);
                String content=obj.optString("content");
                String title = obj.optString("title");
                // end_day is read and then discarded. AchievementModel is built from title,
                // start_day, content and the content length as a string.
                obj.optString("end_day");
                String start_day = obj.optString("start_day");
                if (sixText!=null){
                    sixText.setText(content);
                }
                AchievementModel achievementModel=new AchievementModel(title,start_day
                        ,content,content.length()+"");
                achievementModel.save();
            }

            idList.clear();
            tagsList.clear();

            // Each course adds its name to the scope text and to nameList, its id to idList, and a
            // name-to-id entry to scopeModelNameMap. onsave walks that map to group tags by course
            // id.
            for (int i = 0; i<courses.length ();i++){
                 JSONObject object=courses.optJSONObject(i);
                String name=object.optString("name");
                String id=object.optString("id");
                nameSb.append(name+" ");
                nameList.add(name);

                idList.add(id);
                AppContext.scopeModelNameMap.put(name,id);
            }
            // Each teaching tag becomes a Scope2Model whose parent_id links it to a course id. It
            // is stored by id in the shared map and kept in scope2ModelList, which onsave uses
            // when AppContext.scope2ModelList is empty.
            for (int i=0;i<teaching_tags.length();i++){
                JSONObject object=teaching_tags.optJSONObject(i);
                String id=object.optString("id");
                String parent_id=object.optString("parent_id");
                String name=object.optString("name");
                Scope2Model model2=new Scope2Model(id,name,parent_id);
                scope2ModelList.add(model2);
                AppContext.scope2ModelNameMap.put(id,model2);
                tagsList.add(id);
            }
            if (threeText!=null){
                threeText.setText(nameSb);
            }



        }
    };



    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_teacher_service;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // This order fixes the codes onsave sends: first label "1", through to the sixth label
        // "6".
        dataTimeList.add("大学生");
        dataTimeList.add("1年以下");
        dataTimeList.add("1-3年");
        dataTimeList.add("3-5年");
        dataTimeList.add("5年以上");
        dataTimeList.add("18岁以下");
        View view=findViewById(R.id.container);
        initActionBar(view, "开通教师服务", "");
        // The action bar's right text acts as the submit button and runs onsave.
        rightTextView.setText("完成");
        // With no key listener these four widgets accept no typing. They are edited on other
        // screens reached through their row containers.
        fiveText.setKeyListener(null);
        sixText.setKeyListener(null);
        sevenText.setKeyListener(null);
        eightText.setKeyListener(null);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onsave();
            }
        });
        layout_one.setOnClickListener(this);
        layout_two.setOnClickListener(this);
        layout_three.setOnClickListener(this);
        layout_four.setOnClickListener(this);
        layout_five.setOnClickListener(this);
        layout_six.setOnClickListener(this);
        layout_seven.setOnClickListener(this);
        layout_eight.setOnClickListener(this);

        // The profile request is sent last, after the listeners are attached. teacherHandeler
        // fills the rows when the response arrives.
        HttpApi.address.teacherShow(AppContext.getUid(), teacherHandeler);
    }

    /**
     * Checks fields in this order: experience, language, scope, then price. The first empty one
     * shows a toast and nothing is sent.
     */
    public void onsave(){
        String price_hour = fourText.getText().toString();
    // Stays null if the experience text matches none of the six labels.
    String teaching_age = null;
    String time=oneText.getText().toString();
    String key = twoText.getText().toString();
        if (time.equals("")){
        AppContext.showToast("教学资历不能为空");
    }else if (key.equals("")){
        AppContext.showToast("教学语言不能为空");
    }else {
        //先去掉重复
        for (int i=0;i<scope2ModelList.size();i++){
            for (int j=scope2ModelList.size()-1;j>i;j--){
                if (scope2ModelList.get(i).getName().equals(scope2ModelList.get(j).getName())){
                    scope2ModelList.remove(j);
                }
            }
        }
        if (time.equals("大学生")) {

            teaching_age = "1";
        } else if (time.equals("1年以下")) {
            teaching_age = "2";
        } else if (time.equals("1-3年")) {
            teaching_age = "3";
        } else if (time.equals("3-5年")) {
            teaching_age = "4";
        } else if (time.equals("5年以上")) {
            teaching_age = "5";
        } else if (time.equals("18岁以下")) {
            teaching_age = "6";
        }

        if (threeText.getText().toString().equals("")){
            AppContext.showToast("授课范围不能为空");
        }else if (price_hour.equals("")){
            AppContext.showToast("课时费不能为空");
        }else{

        // Every stored row for the user becomes one JSON object under its index, such as exObj
        // {"0":{start_time,end_time,content}}. A JSONException is printed and that row is skipped.
        List<ExperienceModel> exmodelList =new Select().from(ExperienceModel.class).where("Userid = " + AppContext.getUid()).execute();
        List<AchievementModel> acmodelList =new Select().from(AchievementModel.class).where("Userid = "+AppContext.getUid()).execute();

        for (int i=0;i<exmodelList.size();i++){
            try {
                JSONObject object=new JSONObject();
                ExperienceModel experienceModel=exmodelList.get(i);
                object.put("start_time",experienceModel.getStartTime());
                object.put("end_time",experienceModel.getEndTime());
                object.put("content",experienceModel.getEcontent());
                exObj.put(i+"",object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i=0;i<acmodelList.size();i++){
            try {
                JSONObject object=new JSONObject();
                AchievementModel achievementModel=acmodelList.get(i);
                object.put("time",achievementModel.getTime());
                object.put("title",achievementModel.getTitle());
                object.put("content",achievementModel.getEcontent());
                acObj.put(i+"",object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sbTag=new StringBuffer();
        // content ends up as the value of the last key visited. With the single entry stuMap holds
        // after a load, that value is the admission text.
        Iterator iter = AppContext.stuMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer key1 = (Integer) iter.next();
            content = AppContext.stuMap.get(key1);
        }
        // Builds a map from course id to the comma-joined names of the tags whose parent id
        // matches. For example, course id "7" with tags X and Y gives {"7":"X,Y"} once the
        // trailing comma is deleted. Courses with no matching tag are left out.
        AppContext.jsonObject=new JSONObject();
        Iterator iter1 = AppContext.scopeModelNameMap.keySet().iterator();
        while (iter1.hasNext()) {
            String key1 = (String) iter1.next();
            sbTag=new StringBuffer();
            String parent_id=AppContext.scopeModelNameMap.get(key1);
            // The shared list is used when it has entries; otherwise the list loaded from the
            // server is used.
            List<Scope2Model> scope2Source = AppContext.scope2ModelList.isEmpty() ? scope2ModelList : AppContext.scope2ModelList;
            for (int i=0;i<scope2Source.size();i++){
                Scope2Model smodel = scope2Source.get(i);
                String id = smodel.getParentId();
                if(parent_id.equals(id)){
                    sbTag.append(smodel.getName()+",");
                }
            }
            try {
                if (sbTag.length()!=0) {
                    AppContext.jsonObject.put(parent_id, sbTag.deleteCharAt(sbTag.length() - 1));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The language id is looked up in languageMap by its displayed name. Both requests are
        // sent at once without waiting for each other, and saveHandelr closes the screen whatever
        // the second request returns.
        HttpApi.address.save_teaching_info(AppContext.getUid(),teaching_age,
                AppContext.languageMap.get(key),AppContext.jsonObject.toString()
                ,price_hour,saveHandelr);

            TLog.log("飞翔授课范围"+AppContext.jsonObject.toString());
        // Tags are sent as a single comma-separated string.
        tagstring = TextUtils.join(",", AppContext.tagList);
        HttpApi.address.save_teaching_other_info(AppContext.getUid(),content,tagstring,exObj.toString(),
                acObj.toString(),save_teaching_other_info);
        }

    }
}

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null shared buffer replaces the scope text shown on return from another screen.
        if (AppContext.stringBuffer!=null){
            if (threeText!=null){
                threeText.setText(AppContext.stringBuffer.toString());
            }
        }
        // Rows are re-read on every resume. Empty tables clear their text, and otherwise the last
        // row's content is shown.
        List<AchievementModel> acmodelList =new Select().from(AchievementModel.class).where("Userid = "+AppContext.getUid()).execute();
        List<ExperienceModel> exmodelList =new Select().from(ExperienceModel.class).where("Userid = " + AppContext.getUid()).execute();
        if (acmodelList.size()==0){
            sixText.setText("");
        }if (exmodelList.size()==0){
            fiveText.setText("");
        }
        for (int i=0;i<acmodelList.size();i++){
            AchievementModel achievementModel=acmodelList.get(i);
            sixText.setText(achievementModel.getEcontent());
        }
        for (int i=0;i<exmodelList.size();i++){
            ExperienceModel experienceModel=exmodelList.get(i);
            fiveText.setText(experienceModel.getEcontent());
        }
        if (AppContext.tagList.size()==0){
           sevenText.setText("");
        }
        if (AppContext.stuMap.size()==0){
            eightText.setText("");
        }
        // The tags are rebuilt space-separated, in the same format teacherHandeler uses.
        StringBuffer sbTag=new StringBuffer();
        for (int i = 0; i < AppContext.tagList.size(); i++) {
            String tag = AppContext.tagList.get(i);
            sbTag.append(tag+" ");
        }
        sevenText.setText(sbTag.toString());
        // Shows the last value in stuMap that is not the literal "null".
        Set<Integer> keySet = AppContext.stuMap.keySet();
        for(Integer key : keySet){
            if (!AppContext.stuMap.get(key).equals("null")) {
                eightText.setText(AppContext.stuMap.get(key));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // popupWindow is set to null first so that getPopupWindow builds a new experience
            // picker instead of just dismissing an old one.
            case R.id.layout_one:
               // 教学资历
                popupWindowIndex=1;
                popupWindow = null;
                getPopupWindow();
                if (popupWindow != null) {
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
                // The language row requires an experience level first. Changing the language
                // discards every scope selection (names, ids, shared maps and local Scope rows),
                // because the scope choices are loaded per language.
                case R.id.layout_two:
                //教学语言
                    String oneText1=oneText.getText().toString();
                    if("".equals(oneText1)){
                            AppContext.showToast("教学资历不能为空");
                            break;
                    }else{
                        if(nameSb!=null&&nameSb.length()>0){
                            nameSb.delete(0,nameSb.length());
                        }
                    }
                    AppContext.scopeModelMap.clear();
                    AppContext.scopeModelNameMap.clear();
                    AppContext.scope2ModelNameMap.clear();
                    AppContext.scopeModelNameMap.clear();
                    nameList.clear();
                    threeText.setText("");
                    idList.clear();
                    tagsList.clear();
                    new Delete().from(ScopeModel.class).where("Userid = " + AppContext.getUid()).execute();
                    new Delete().from(Scope2Model.class).where("Userid = " + AppContext.getUid()).execute();
                popupWindowIndex=2;
                popupWindow = null;
                getPopupWindow();
                if (popupWindow != null) {
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
                // The scope row requires a language first. It passes the language id and the
                // current course and tag id lists to the scope screen.
                case R.id.layout_three:
                //授课范围
                    String twoText1=twoText.getText().toString();
                    if ("".equals(twoText1)){
                        AppContext.showToast("教学语言不能为空");
                        break;
                    }else {
                        Intent intent=new Intent(this,TeachingScopeActivity.class);
                        String idd=AppContext.languageMap.get(twoText.getText().toString());
                        intent.putExtra("id",idd);
                        intent.putStringArrayListExtra("list", idList);
                        intent.putStringArrayListExtra("tagslist", tagsList);
                        startActivity(intent);
                    }
                break;
                case R.id.layout_five:
                //个人经历
                    Intent intent=new Intent(this,PersonalExperienceActivity.class);
                    startActivity(intent);
                break;
                case R.id.layout_six:
                //课程成就
                    Intent intent1=new Intent(this,AchievementsActivity.class);
                    startActivity(intent1);
                break;
                case R.id.layout_seven:
                //个性化标签
                    Intent intent2=new Intent(this,PersonalizedLablesActivity.class);
                    startActivity(intent2);
                break;
            case R.id.layout_eight:
                //学生要求
                Intent intent3=new Intent(this,StuentCriteriaActivity.class);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Picker mode: 1 is experience and 2 is language. It is read when the popup is built and again
     * when sure is pressed.
     */
    int popupWindowIndex=0;
    /**
     * Builds the picker popup for the current mode. In mode 2 with no languages loaded it returns
     * before creating popupWindow, so the caller sees null and shows nothing.
     */
    protected void initPopuptWindow() {

        View popupWindow_view = getLayoutInflater().inflate(R.layout.layout_pview_dialog, null, false);
        final PickerView pickerView = (PickerView) popupWindow_view.findViewById(R.id.pickerView);
        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        TextView sure = (TextView) popupWindow_view.findViewById(R.id.sure);
        if (popupWindowIndex==1){
            pickerView.setData(dataTimeList);
        }else if (popupWindowIndex==2){
            if(AppContext.languageList.size()==0) {
                AppContext.showToast("没获取到语言列表");
                return;
            }
            pickerView.setData(AppContext.languageList);
        }

        pickerView.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                countryText = text;
            }
        });
        // The focusable flag lets the popup receive key and touch events.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
                countryText = "";
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the value from the last scroll if there was one, and otherwise the picker's
                // current selection. The result goes to the experience or language row according
                // to the mode.
                if (popupWindowIndex==1) {
                    if (countryText != null && !"".equals(countryText)) {
                        oneText.setText(countryText);
                    } else {
                        oneText.setText(pickerView.getSelctedName());
                    }
                }else if (popupWindowIndex==2){
                    if (countryText != null && !"".equals(countryText)) {
                        twoText.setText(countryText);
                    } else {
                        twoText.setText(pickerView.getSelctedName());
                    }
                }

                popupWindow.dismiss();
                countryText = "";
            }
        });
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFades);

        // A touch that reaches the popup's root view closes and nulls the popup. Returning false
        // does not consume the event.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    countryText = "";
                }
                return false;
            }
        });
        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);

        // The back key closes the popup. Returning false leaves the event unconsumed.
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (popupWindow != null)) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Dismisses an existing popup, or builds one if there is none. The onClick callers always null
     * popupWindow first, so they always take the build branch.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            this.initPopuptWindow();
        }
    }
}
