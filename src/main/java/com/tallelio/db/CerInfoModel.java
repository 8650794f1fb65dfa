/*
 * Keeps up to three certificate entries for the current user in one row of the ActiveAndroid
 * cerInfo table. Each entry is a name, url and type triple with its own set of columns. The
 * constructor tags the row with the current uid, and setOne, setTwo and setThree each fill a
 * single slot. Any slot never set stays as empty strings.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

import java.io.Serializable;

@Table(name = "cerInfo")
public class CerInfoModel extends Model implements Serializable{
    @Column(name = "Userid")
    public String userid = "";
    @Column(name = "OneName")
    public String oneName = "";
    @Column(name = "OneUrl")
    public String oneUrl = "";
    @Column(name = "OneType")
    public String oneType = "";

    @Column(name = "TwoName")
    public String twoName = "";
    @Column(name = "TwoUrl")
    public String twoUrl = "";
    @Column(name = "TwoType")
    public String twoType = "";

    @Column(name = "ThreeName")
    public String threeName = "";
    @Column(name = "ThreeUrl")
    public String threeUrl = "";
    @Column(name = "ThreeType")
    public String threeType = "";



    public CerInfoModel(){
        userid = AppContext.getUid();

    }

    /**
     * Overwrites only the first slot and leaves the other two as they are. Nothing is written to
     * the table until the model is saved.
     */
    public  void setOne(String name,String url,String type){
        this.oneName = name;
        this.oneUrl = url;
        this.oneType = type;

    }

    public  void setTwo(String name,String url,String type){
        this.twoName = name;
        this.twoUrl = url;
        this.twoType = type;

    }

    public  void setThree(String name,String url,String type){
        this.threeName = name;
        this.threeUrl = url;
        this.threeType = type;

    }
}
