/*
 * Persists one experience entry for the current user in the ActiveAndroid experience table: a
 * start time, end time, content and count, all stored as text.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

import java.io.Serializable;

@Table(name = "experience")
public class ExperienceModel extends Model implements Serializable {
    @Column(name = "Userid")
    public String userid = "";
    @Column(name = "StartTime")
    public String startTime;
    @Column(name = "EndTime")
    public String endTime;
    @Column(name = "Econtent")
    public String econtent;
    @Column(name = "Count")
    public String count;

    /**
     * ActiveAndroid needs this form to instantiate loaded rows. It leaves userid as "" and the
     * other four columns null.
     */
    public ExperienceModel(){}
    public ExperienceModel(String start,String end,String con,String count){
        // The uid is read once here, so a later change of user does not update instances already
        // built.
        this.userid = AppContext.getUid();
        this.startTime = start;
        this.endTime = end;
        this.econtent = con;
        this.count = count;
    }


    public String getCount(){
        return count;
    }

    public String getStartTime(){
        return startTime;
    }

    public String getEndTime(){
        return endTime;
    }

    public String getEcontent(){
        return econtent;
    }

}
