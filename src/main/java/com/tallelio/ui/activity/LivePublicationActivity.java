package com.tallelio.ui.activity;

/**
 * 发布或编辑直播课：与 CoursePublicationActivity 相同的表单，teaching_way 为 2，没有体验课，多出开课时间和
 * 报名起止时间（live_date、live_start_time、live_end_time）。
 */
public class LivePublicationActivity extends CoursePublicationActivity {

    @Override
    protected String getTeachingWay() {
        return "2";
    }
}
