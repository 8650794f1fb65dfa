/*
 * Holds seven string values for one class entry in memory only, all supplied together by the
 * constructor, plus an isShow flag changed through setIsShow. No value is parsed or checked, so
 * every time and state stays as the text the caller passed.
 */
package com.tallelio.db;

public class ChatClassModel {
    /**
     * Each value is stored exactly as given, including null. remainTime, bookingDate and
     * bookingTimes remain text, so any date arithmetic is up to callers.
     */
    private String purchaseNo,title,remainTime,bookingDate,bookingTimes,isCanStart,picUrl;//是否可以开始或者开始时间
    /**
     * isShow is not a constructor argument, so every new instance starts with it false.
     */
    private boolean isShow=false;
    public ChatClassModel(String purchaseNo,String title,String remainTime,String bookingDate,String bookingTimes,String isCanStart,String picUrl){
        this.purchaseNo=purchaseNo;
        this.title=title;
        this.remainTime=remainTime;
        this.bookingDate=bookingDate;
        this.bookingTimes=bookingTimes;
        this.isCanStart=isCanStart;
        this.picUrl=picUrl;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The setter is named after the field rather than the getter isShow(), so a rename has to
     * update both names.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getPurchaseNo() {
        return purchaseNo;
    }


    public void setPurchaseNo(String purchaseNo) {
        this.purchaseNo = purchaseNo;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getRemainTime() {
        return remainTime;
    }


    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }


    public String getBookingDate() {
        return bookingDate;
    }


    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }


    public String getBookingTimes() {
        return bookingTimes;
    }


    public void setBookingTimes(String bookingTimes) {
        this.bookingTimes = bookingTimes;
    }


    public String getIsCanStart() {
        return isCanStart;
    }


    public void setIsCanStart(String isCanStart) {
        this.isCanStart = isCanStart;
    }


    public String getPicUrl() {
        return picUrl;
    }


    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
