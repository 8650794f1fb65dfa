/*
 * Carries one live-course record in memory as fourteen strings: the eleven values CourseModel also
 * holds, under camelCase names, plus a live start time, end time and live state. The single
 * constructor sets everything at once. After that, the setters, the getters and the public fields
 * all read or replace single values without checks. No value is parsed, so times, fees and flags
 * stay text.
 */
package com.tallelio.db;

public class LiveModel {
    /**
     * liveStartTime, liveEndTime and liveState are kept apart from lessonTime and state. Nothing
     * here keeps those pairs consistent with each other.
     */
    public String courseNo, imageUrl, courseName, lessonTime, courseFee, discountFee, state, hasPurchase, updatedAt, shareLink, hasNewCourse,
            liveStartTime,liveEndTime,liveState;
    /**
     * Takes fourteen String parameters in field order. Because all share one type, a swapped pair
     * such as liveStartTime and liveEndTime still compiles and is stored reversed.
     */
    public LiveModel(String courseNo, String imageUrl, String courseName, String lessonTime, String courseFee, String discountFee,
                    String state, String hasPurchase, String updatedAt, String shareLink, String hasNewCourse,
                     String liveStartTime,String liveEndTime,String liveState) {
        this.courseNo = courseNo;
        this.imageUrl = imageUrl;
        this.courseName = courseName;
        this.lessonTime = lessonTime;
        this.courseFee = courseFee;
        this.discountFee = discountFee;
        this.state = state;
        this.hasPurchase = hasPurchase;
        this.updatedAt = updatedAt;
        this.shareLink = shareLink;
        this.hasNewCourse = hasNewCourse;
        this.liveStartTime = liveStartTime;
        this.liveEndTime = liveEndTime;
        this.liveState = liveState;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setLessonTime(String lessonTime) {
        this.lessonTime = lessonTime;
    }

    public void setCourseFee(String courseFee) {
        this.courseFee = courseFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setHasPurchase(String hasPurchase) {
        this.hasPurchase = hasPurchase;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setHasNewCourse(String hasNewCourse) {
        this.hasNewCourse = hasNewCourse;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    /**
     * Changing liveState does not update state or either live time; callers must change each value
     * separately.
     */
    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    /**
     * Each getter returns the stored reference as it is, which is null if the constructor or a
     * setter received null.
     */
    public String getCourseNo() {
        return courseNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLessonTime() {
        return lessonTime;
    }

    public String getCourseFee() {
        return courseFee;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public String getState() {
        return state;
    }

    public String getHasPurchase() {
        return hasPurchase;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getHasNewCourse() {
        return hasNewCourse;
    }

    /**
     * liveStartTime and liveEndTime are text, so checking whether a live session is in progress
     * means parsing them outside this class.
     */
    public String getLiveStartTime() {
        return liveStartTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public String getLiveState() {
        return liveState;
    }
}
