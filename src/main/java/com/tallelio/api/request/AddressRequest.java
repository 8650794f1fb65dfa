/*
 * Wraps the teacher-side server calls as one method per endpoint: region and language lookups, the
 * teacher_auth forms, qualification certificates, course material, learning-record drafts and an
 * init call. Each method builds a fresh RequestParams and puts its arguments under the server's
 * field names. It then passes the params with a relative path to ApiHttpClient.get or post, and
 * the result reaches only the handler the caller supplies. The class holds no fields and does not
 * enforce any order between the auth steps.
 */
package com.tallelio.api.request;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

/**
 * Instances carry no state, so one instance can be shared or a new one made per call.
 */
public class AddressRequest {
    //国籍
    public void country_list(AsyncHttpResponseHandler handler) {
        // No parameters are added, so an empty parameter set is posted.
        RequestParams params = new RequestParams();
        String url = "common/country_list";
        ApiHttpClient.post(url, params, handler);
    }

    //地址
    public void region_list(String id, AsyncHttpResponseHandler handler) {
        // The caller's id travels under parent_id, the same key courseLanguageList uses.
        RequestParams params = new RequestParams();
        params.put("parent_id", id);
        String url = "common/region_list";
        ApiHttpClient.post(url, params, handler);
    }

    //基本信息
    public void teacher_auth(String id, String name, String ima, String gender,
                             String bir, String cou, String nat, String pro, String city, String intr,
                             String voice_url, String voice_time, AsyncHttpResponseHandler handler) {
        // Twelve values go out under the server's names: ima becomes profile_image_url, bir
        // birthday, cou country_id, nat nationality_id, pro province_id, city city_id and intr
        // introduce. No argument is checked or skipped here.
        RequestParams params = new RequestParams();
        params.put("uid", id);
        params.put("name", name);
        params.put("profile_image_url", ima);
        params.put("gender", gender);
        params.put("birthday", bir);
        params.put("country_id", cou);
        params.put("nationality_id", nat);
        params.put("province_id", pro);
        params.put("city_id", city);
        params.put("introduce", intr);
        params.put("voice_url", voice_url);
        params.put("voice_time", voice_time);

        String url = "teacher_auth/save_basic_info";
        ApiHttpClient.post(url, params, handler);
    }

    //老师的显示
    public void teacherShow(String id, AsyncHttpResponseHandler handler) {
        // This is a GET rather than a POST, and is_self is fixed to "1" alongside the uid.
        RequestParams params = new RequestParams();
        params.put("uid", id);
        params.put("is_self", "1");
        String url = "teacher/show";
        ApiHttpClient.get(url, params, handler);
    }

    //老师的身份验证
    public void save_identity_auth_info(String id, String realname,
                                        String id_card, String image_path_1, String image_path_2,
                                        AsyncHttpResponseHandler handler) {
        // Both image paths are Strings, so they are sent as plain text fields rather than file
        // parts.
        RequestParams params = new RequestParams();
        params.put("uid", id);
        params.put("realname", realname);
        params.put("id_card", id_card);
        params.put("image_path_1", image_path_1);
        params.put("image_path_2", image_path_2);

        String url = "teacher_auth/save_identity_auth_info";
        ApiHttpClient.post(url, params, handler);
    }

    public void show_qualify_info(String id,
                                  AsyncHttpResponseHandler handler) {
        // Sends only uid, the same shape as show_info, but under the teacher/ path instead of
        // teacher_auth/.
        RequestParams params = new RequestParams();
        params.put("uid", id);
        String url = "teacher/show_qualify_info";
        ApiHttpClient.post(url, params, handler);
    }

    //上传老师专家证
    public void save_qualify_auth_info(String id, String qualify_info,
                                       AsyncHttpResponseHandler handler) {
        // qualify_info is passed through as one string, so any structure in it must already be
        // encoded by the caller.
        RequestParams params = new RequestParams();
        params.put("uid", id);
        params.put("qualify_info", qualify_info);

        String url = "teacher_auth/save_qualify_auth_info";
        ApiHttpClient.post(url, params, handler);
    }

    //删除老师专家证
    public void delete_qualify_info(String id, String type,
                                    AsyncHttpResponseHandler handler) {
        // type is forwarded unchecked alongside uid.
        RequestParams params = new RequestParams();
        params.put("uid", id);
        params.put("type", type);
        String url = "teacher/delete_qualify_info";
        ApiHttpClient.post(url, params, handler);
    }

    //讲师语言
    public void courseLanguage(AsyncHttpResponseHandler handler) {
        // Like country_list, this takes no arguments and posts nothing but the path.
        RequestParams params = new RequestParams();
        String url = "course/language_list";
        ApiHttpClient.post(url, params, handler);
    }

    //讲师语言
    public void courseLanguageList(String id, String version,
                                   AsyncHttpResponseHandler handler) {
        // version is forwarded as given next to parent_id; nothing here checks or defaults it.
        RequestParams params = new RequestParams();
        params.put("parent_id", id);
        params.put("version", version);
        String url = "course/course_list";
        ApiHttpClient.post(url, params, handler);
    }

    //教学认证-基本信息
    public void save_teaching_info(String uid, String teaching_age,
                                   String language_id, String teaching_range, String price_hour,
                                   AsyncHttpResponseHandler handler) {
        // All five values, including teaching_age and price_hour, are Strings, so any numeric
        // formatting is left to the caller.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("teaching_age", teaching_age);
        params.put("language_id", language_id);
        params.put("teaching_range", teaching_range);
        params.put("price_hour", price_hour);
        String url = "teacher_auth/save_teaching_info";
        ApiHttpClient.post(url, params, handler);
    }

    //教学认证-其他信息
    public void save_teaching_other_info(String uid,
                                         String admission_condition, String tags, String resumes,
                                         String honors,
                                         AsyncHttpResponseHandler handler) {
        // tags, resumes and honors each travel as one string field, so lists must be serialized
        // before the call.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("admission_condition", admission_condition);
        params.put("tags", tags);
        params.put("resumes", resumes);
        params.put("honors", honors);
        String url = "teacher_auth/save_teaching_other_info";
        ApiHttpClient.post(url, params, handler);
    }

    //翻译领域
    public void get_fields(AsyncHttpResponseHandler handler) {
        // Empty parameter set, the same as courseLanguage.
        RequestParams params = new RequestParams();
        String url = "translation/get_fields";
        ApiHttpClient.post(url, params, handler);
    }

    //翻译  领域 语言
    public void save_translate_info(String uid, String fields,
                                    String languages,
                                    AsyncHttpResponseHandler handler) {
        // fields and languages are single strings, so multiple choices must be joined by the
        // caller first.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("fields", fields);
        params.put("languages", languages);
        String url = "teacher_auth/save_translate_info";
        ApiHttpClient.post(url, params, handler);
    }

    //提交审核
    public void submit_audit(String uid, String fields,
                             AsyncHttpResponseHandler handler) {
        // The argument named fields is sent under the key audit_type.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("audit_type", fields);
        String url = "teacher_auth/submit_audit";
        ApiHttpClient.post(url, params, handler);
    }

    //认证信息
    public void show_info(String uid, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        String url = "teacher_auth/show_info";
        ApiHttpClient.post(url, params, handler);
    }

    //审核结果
    public void show_audit_result(String uid,
                                  AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        String url = "teacher_auth/show_audit_result";
        ApiHttpClient.post(url, params, handler);
    }

    //老师开关状态
    public void setting_translate_service(String uid, String is_open,
                                          AsyncHttpResponseHandler handler) {
        // is_open is a String sent unchanged; no value is validated here.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("is_open", is_open);
        String url = "teacher_auth/setting_translate_service";
        ApiHttpClient.post(url, params, handler);

    }

    //教师显示学生信息
    public void show_student_info(String uid,
                                  AsyncHttpResponseHandler handler) {
        // The uid argument is sent as student_uid, so pass the student's id here.
        RequestParams params = new RequestParams();
        params.put("student_uid", uid);
        String url = "user/show_student_info";
        ApiHttpClient.post(url, params, handler);
    }

    //老师的课件
    public void courseware(String uid, String student_uid, String type,
                           String mateiral_type, AsyncHttpResponseHandler handler) {
        // This is a GET request. The last argument goes under the key mateiral_type exactly as
        // written, and type is forwarded unchecked.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("student_uid", student_uid);
        params.put("type", type);
        params.put("mateiral_type", mateiral_type);
        String url = "teaching_material/material_list";
        ApiHttpClient.get(url, params, handler);
    }

    //学习单
    public void learning_record(String uid, int page, String pre,
                                AsyncHttpResponseHandler handler) {
        // page is an int and pre a String, sent as page and pre_page_count, with type fixed to
        // "1".
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", "1");
        params.put("page", page);
        params.put("pre_page_count", pre);
        String url = "learning_record/record_list";
        ApiHttpClient.get(url, params, handler);
    }

    public void record_content(String uid, AsyncHttpResponseHandler handler) {
        // The argument named uid is sent as record_id.
        RequestParams params = new RequestParams();
        params.put("record_id", uid);
        String url = "learning_record/record_content";
        ApiHttpClient.get(url, params, handler);
    }

    public void record_detail(String uid, String student_uid, int page,
                              String pre, AsyncHttpResponseHandler handler) {
        // Same paging pair and fixed type "1" as learning_record, but keyed by teacher_uid and
        // student_uid.
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("student_uid", student_uid);
        params.put("type", "1");
        params.put("page", page);
        params.put("pre_page_count", pre);
        String url = "learning_record/record_detail";
        ApiHttpClient.get(url, params, handler);
    }

    public void delete_material(String uid, AsyncHttpResponseHandler handler) {
        // The uid argument is sent as material_id. This call is a POST, while material_list goes
        // out as a GET.
        RequestParams params = new RequestParams();
        params.put("material_id", uid);
        String url = "teaching_material/delete_material";
        ApiHttpClient.post(url, params, handler);
    }

    public void get_app_url(String uid, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        String url = "teacher/get_app_url";
        ApiHttpClient.post(url, params, handler);
    }

    public void create_draft(String uid, String student_uid, String type,
                             String title, String content, AsyncHttpResponseHandler handler) {
        // Every draft is tagged from=android, and uid is sent as teacher_uid.
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("student_uid", student_uid);
        params.put("type", type);
        params.put("title", title);
        params.put("content", content);
        params.put("from", "android");
        String url = "learning_record/create_draft";
        ApiHttpClient.post(url, params, handler);
    }

    public void record_draft_list(String uid, String student_uid,
                                  AsyncHttpResponseHandler handler) {
        // GET of drafts for one teacher and student pair.
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("student_uid", student_uid);
        String url = "learning_record/record_draft_list";
        ApiHttpClient.get(url, params, handler);
    }

    public void destroy_draft(String uid, AsyncHttpResponseHandler handler) {
        // The uid argument is the draft's record_id.
        RequestParams params = new RequestParams();
        params.put("record_id", uid);
        String url = "learning_record/destroy_draft";
        ApiHttpClient.post(url, params, handler);
    }

    public void update_draft(String uid, String type, String title,
                             String con, AsyncHttpResponseHandler handler) {
        // Here the draft id goes under learning_record_id, whereas destroy_draft uses record_id;
        // keep the keys distinct.
        RequestParams params = new RequestParams();
        params.put("learning_record_id", uid);
        params.put("type", type);
        params.put("title", title);
        params.put("content", con);
        String url = "learning_record/update_draft";
        ApiHttpClient.post(url, params, handler);
    }

    public void send_learning_record(String uid, String student_uid,
                                     String record_ids, AsyncHttpResponseHandler handler) {
        // record_ids is one string, so several drafts must be joined by the caller before sending.
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("student_uid", student_uid);
        params.put("record_ids", record_ids);
        String url = "learning_record/send_learning_record";
        ApiHttpClient.post(url, params, handler);
    }

    public void dan_content(String uid, AsyncHttpResponseHandler handler) {
        // Sends the same GET to learning_record/record_content with the same record_id key as
        // record_content, so both get whatever that endpoint returns for the id.
        RequestParams params = new RequestParams();
        params.put("record_id", uid);
        String url = "learning_record/record_content";
        ApiHttpClient.get(url, params, handler);

    }

    public void showRedPoint(String time, AsyncHttpResponseHandler handler) {
        // time is sent as last_access_time to common/init in whatever format the caller passes.
        RequestParams params = new RequestParams();
        params.put("last_access_time", time);
        String url = "common/init";
        ApiHttpClient.post(url, params, handler);
    }


}
