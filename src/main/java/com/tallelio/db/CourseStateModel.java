/*
 * Groups nine strings about one student and one course, set together by the only constructor and
 * kept in memory. Nothing is persisted or parsed, so times and states stay as whatever text the
 * caller supplied. The public fields and the accessor pairs reach the same storage, so a change
 * made through either is seen by both.
 */
package com.tallelio.db;

public class CourseStateModel {
    public String student_id;
    public String nickname;
    public String profile_image_url;
    public String course_name;
    public String lesson_time;
    public String complete_time;
    public String teaching_way;
    public String complete_state;
    public String created_at;

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getLesson_time() {
        return lesson_time;
    }

    public void setLesson_time(String lesson_time) {
        this.lesson_time = lesson_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getTeaching_way() {
        return teaching_way;
    }

    public void setTeaching_way(String teaching_way) {
        this.teaching_way = teaching_way;
    }

    /**
     * complete_state and complete_time are independent. Nothing ties a state value to a completion
     * time being present.
     */
    public String getComplete_state() {
        return complete_state;
    }

    public void setComplete_state(String complete_state) {
        this.complete_state = complete_state;
    }

    /**
     * created_at is a string like the other times here, so sorting by it compares text, not dates.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * This is the only constructor, so every field must be supplied. The argument order matches
     * the field declarations, and a null argument is stored as null.
     */
    public CourseStateModel(String student_id, String nickname, String profile_image_url, String course_name, String lesson_time, String complete_time, String teaching_way, String complete_state, String created_at) {
        this.student_id = student_id;
        this.nickname = nickname;
        this.profile_image_url = profile_image_url;
        this.course_name = course_name;
        this.lesson_time = lesson_time;
        this.complete_time = complete_time;
        this.teaching_way = teaching_way;
        this.complete_state = complete_state;
        this.created_at = created_at;
    }
}
