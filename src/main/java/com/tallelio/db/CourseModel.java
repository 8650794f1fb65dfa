/*
 * Carries one course record as eleven strings, filled all at once by the constructor and kept in
 * memory only; it is not an ActiveAndroid model. Fees, lesson_time, state, has_purchase,
 * updated_at and has_new_course all stay text, so any numeric comparison or flag test belongs to
 * the caller.
 */
package com.tallelio.db;

public class CourseModel {
    /**
     * The fields are public, so callers can bypass the setters. The getters and setters add no
     * checks or conversion, so both routes read and write the same storage.
     */
    public String course_no, image_url, course_name, lesson_time, course_fee, discount_fee, state, has_purchase, updated_at, share_link, has_new_course;

    /**
     * The parameter order is the field order. Swapping two adjacent String arguments, such as
     * course_fee and discount_fee, still compiles and silently stores each value in the other's
     * field.
     */
    public CourseModel(String course_no, String image_url, String course_name, String lesson_time, String course_fee, String discount_fee, String state, String has_purchase, String updated_at, String share_link, String has_new_course) {
        this.course_no = course_no;
        this.image_url = image_url;
        this.course_name = course_name;
        this.lesson_time = lesson_time;
        this.course_fee = course_fee;
        this.discount_fee = discount_fee;
        this.state = state;
        this.has_purchase = has_purchase;
        this.updated_at = updated_at;
        this.share_link = share_link;
        this.has_new_course = has_new_course;
    }

    public String getCourse_no() {
        return course_no;
    }

    public void setCourse_no(String course_no) {
        this.course_no = course_no;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public String getCourse_fee() {
        return course_fee;
    }

    public void setCourse_fee(String course_fee) {
        this.course_fee = course_fee;
    }

    /**
     * discount_fee is stored independently of course_fee. Nothing here derives one from the other
     * or checks how they relate.
     */
    public String getDiscount_fee() {
        return discount_fee;
    }

    public void setDiscount_fee(String discount_fee) {
        this.discount_fee = discount_fee;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * has_purchase is a string, so code that tests it must compare text rather than a boolean.
     */
    public String getHas_purchase() {
        return has_purchase;
    }

    public void setHas_purchase(String has_purchase) {
        this.has_purchase = has_purchase;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    /**
     * has_new_course, like has_purchase, is plain text with no parsing applied.
     */
    public String getHas_new_course() {
        return has_new_course;
    }

    public void setHas_new_course(String has_new_course) {
        this.has_new_course = has_new_course;
    }
}
