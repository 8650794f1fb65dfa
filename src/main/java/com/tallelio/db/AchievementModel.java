/*
 * Persists one achievement entry for the current user through ActiveAndroid. Each annotated field
 * maps to a column of the achievement table. Instances are Serializable, so a whole entry can be
 * handed between components.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

import java.io.Serializable;

@Table(name = "achievement")
public class AchievementModel extends Model implements Serializable {
    @Column(name = "Userid")
    public String userid = "";
    @Column(name = "Econtent")
    public String econtent;
    @Column(name = "Count")
    public String count;
    @Column(name = "Title")
    public String title;

    @Column(name = "Time")
    public String time;


    /**
     * ActiveAndroid needs this no-argument form to build the rows it loads. Here userid keeps its
     * "" default and the other four columns stay null.
     */
    public AchievementModel(){}

    public AchievementModel(String title,String time,String con,String count){
        // The uid is read once, at construction, so a later change of user does not touch
        // instances that already exist.
        this.userid = AppContext.getUid();
        this.econtent = con;
        this.count = count;
        this.title =  title;
        this.time =  time;
    }


    public String getCount(){
        return count;
    }

    public String getTime(){
        return time;
    }

    public String getTitle(){
        return title;
    }

    public String getEcontent(){
        return econtent;
    }

}
