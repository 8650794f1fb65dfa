/*
 * Describes one courseware item in memory. Either of two constructors builds it, and each fills a
 * different subset of fields. The shorter one leaves type, is_sended, file_info, host and id null.
 * isShow is a mutable flag that starts false, read with getIsShow and changed with setIsShow.
 */
package com.tallelio.db;

public class CoursewareModel {
    public String title,picture_url,type,is_sended,file_info,create_at,host,id;

    public String getIs_sended() {
        return is_sended;
    }

    public void setIs_sended(String is_sended) {
        this.is_sended = is_sended;
    }

    public String getFile_info() {
        return file_info;
    }

    public void setFile_info(String file_info) {
        this.file_info = file_info;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public String getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    /**
     * The initializer runs before either constructor body, so both constructors leave isShow
     * false.
     */
    public boolean isShow=false;
    public String pdf_url,fileSize;

    /**
     * The five-argument form fills only title, picture_url, fileSize, create_at and pdf_url. For
     * such instances getType, getId, getHost, getIs_sended and getFile_info return null.
     */
    public CoursewareModel(String title,String picture_url,String fileSize,String create_at,String pdf_url){
        this.title=title;
        this.picture_url=picture_url;
        this.fileSize=fileSize;
        this.create_at=create_at;
        this.pdf_url=pdf_url;
    }
    /**
     * The ten-argument form stores time in create_at, picture in picture_url and data in pdf_url.
     * title comes seventh, after type, so this argument order differs from the five-argument
     * constructor.
     */
    public CoursewareModel(String is_sended,String file_info,String time,String id,String host,String type,String title,String picture,String data,String fileSize){
        this.is_sended=is_sended;
        this.file_info=file_info;
        this.create_at=time;
        this.id=id;
        this.host=host;
        this.type=type;
        this.title=title;
        this.picture_url=picture;
        this.pdf_url=data;
        this.fileSize=fileSize;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getType(){
        return type;
    }

}
