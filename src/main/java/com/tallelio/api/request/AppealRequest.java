/*
 * Sends appeal requests: filing an appeal with optional pictures, listing a teacher's appeals, and
 * accepting or refusing one by appeal_no. Each call fills a new RequestParams and posts it to a
 * relative path through ApiHttpClient, with results delivered to the given handler.
 */
package com.tallelio.api.request;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

import java.io.FileNotFoundException;

public class AppealRequest {

    /**
     * classify is fixed to "1"; createTwo sends the same request with "2". pic must not be null,
     * since pic.length is read. Null or empty entries are skipped, but the key keeps the array
     * index, so {"a", "", "c"} sends picture_1 and picture_3 and no picture_2.
     */
    public void create(String appealed_id, String student_uid,
                       String teacher_uid, String content, String[] pic,
                       AsyncHttpResponseHandler handler)

            throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.put("classify", "1");
        params.put("appealed_id", appealed_id);
        params.put("student_uid", student_uid);
        params.put("teacher_uid", teacher_uid);
        params.put("content", content);
        for (int i = 0; i < pic.length; i++) {
            if (pic[i] != null && !"".equals(pic[i])) {
                params.put("picture_" + (i + 1), pic[i]);
            }
        }
        String url = "appeal/create";
        ApiHttpClient.post(url, params, handler);

    }

    /**
     * Identical to create except that classify is "2"; keep both picture loops in step when
     * changing the keys.
     */
    public void createTwo(String appealed_id, String student_uid,
                          String teacher_uid, String content, String[] pic,
                          AsyncHttpResponseHandler handler)

            throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.put("classify", "2");
        params.put("appealed_id", appealed_id);
        params.put("student_uid", student_uid);
        params.put("teacher_uid", teacher_uid);
        params.put("content", content);
        for (int i = 0; i < pic.length; i++) {
            if (pic[i] != null && !"".equals(pic[i])) {
                params.put("picture_" + (i + 1), pic[i]);
            }
        }
        String url = "appeal/create";
        ApiHttpClient.post(url, params, handler);

    }

    public void appealList(String uid, int page, int pre_page_count,
                           AsyncHttpResponseHandler handler) {
        // uid becomes teacher_uid, and page and pre_page_count are sent as ints.
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("page", page);
        params.put("pre_page_count", pre_page_count);
        String url = "teacher/appeal_list";
        ApiHttpClient.post(url, params, handler);
    }

    public void acceptAppeal(String uid, String appeal_no,
                             AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("appeal_no", appeal_no);
        String url = "teacher/accept_appeal";
        ApiHttpClient.post(url, params, handler);
    }

    public void refuseAppeal(String uid, String appeal_no, String content,
                             String pic1, String pic2, String pic3,
                             AsyncHttpResponseHandler handler) {
        // Unlike create, all three picture URLs are put without any null or empty check, under
        // pic_url_1 to pic_url_3.
        RequestParams params = new RequestParams();
        params.put("teacher_uid", uid);
        params.put("appeal_no", appeal_no);
        params.put("content", content);
        params.put("pic_url_1", pic1);
        params.put("pic_url_2", pic2);
        params.put("pic_url_3", pic3);
        String url = "teacher/refuse_appeal";
        ApiHttpClient.post(url, params, handler);

    }
}
