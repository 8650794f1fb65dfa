/*
 * Stores one user's authentication details in the ActiveAndroid authentication table: two path
 * strings, a name and a number, all tagged with the current user id.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

@Table(name = "authentication")
public class AuthenticationModel extends Model {
    @Column(name = "Userid")
    public String userid = "";

    @Column(name = "Pathone")
    public String pathOne = "";

    @Column(name = "Pathtwo")
    public String pathTwo = "";

    @Column(name = "Name")
    public String name = "";

    @Column(name = "Number")
    public String number = "";


    /**
     * Every instance takes its userid from AppContext.getUid() when constructed. The other four
     * columns start as "" until setInfo fills them.
     */
    public AuthenticationModel(){

        userid = AppContext.getUid();

    }

    public String getPathOne(){
        return pathOne;
    }

    public String getPathTwo(){
        return pathTwo;
    }

    public String getName(){
        return name;
    }

    public String getNumber(){
        return number;
    }

    /**
     * Replaces all four values together but does not save, so the caller must still persist the
     * model.
     */
    public  void setInfo(String pathOne,String pathTwo,String name,String number){
        this.pathOne = pathOne;
        this.pathTwo = pathTwo;
        this.name = name;
        this.number = number;
    }
}
