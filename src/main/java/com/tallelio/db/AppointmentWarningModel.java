/*
 * Holds one booked lesson as a read-only value object: the constructor stores ten strings in order
 * and the getters return them unchanged.
 */
package com.tallelio.db;

/**
 * One booked lesson of the appointment reminder list, kept as the raw strings of the response. Not
 * persisted.
 */
public class AppointmentWarningModel {
    private String uid;
    private String name;
    /**
     * image_url keeps the response's underscore spelling, and its getter is named getImage_url to
     * match.
     */
    private String image_url;
    private String courseNo;
    private String courseName;
    private String bookingDate;
    private String bookingTime;
    /**
     * teachingWay and state stay raw text; what their values mean is left to the code that reads
     * them.
     */
    private String teachingWay;
    private String purchaseNo;
    private String state;

    /**
     * Ten positional String parameters with no checks; bookingDate and bookingTime sit side by
     * side, so swapping them compiles but misplaces both values.
     */
    public AppointmentWarningModel(String uid, String name, String image_url, String courseNo, String courseName,
                                   String bookingDate, String bookingTime, String teachingWay, String purchaseNo,
                                   String state) {
        this.uid = uid;
        this.name = name;
        this.image_url = image_url;
        this.courseNo = courseNo;
        this.courseName = courseName;
        this.bookingDate = bookingDate;
        this.bookingTime = bookingTime;
        this.teachingWay = teachingWay;
        this.purchaseNo = purchaseNo;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCourseNo() {
        return courseNo;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    /**
     * The booking_times text of the response.
     */
    public String getBookingTime() {
        return bookingTime;
    }

    public String getTeachingWay() {
        return teachingWay;
    }

    public String getPurchaseNo() {
        return purchaseNo;
    }

    public String getState() {
        return state;
    }
}
