/*
 * User profile stored as a row and filled from a JSON object by set(). Only the @Column fields are
 * persisted, so the numeric ids, wallet amounts and counters live in memory only. user_type is
 * static, so each set call overwrites it for every instance. genderStr and genderValue convert
 * between the int gender code and its label.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import org.json.JSONObject;

@Table(name = "login_user")
public class UserModel extends Model {
    @Column(name = "userid")
    public String userid = "";
    @Column(name = "profile_image_url")
    public String profile_image_url = "";
    @Column(name = "name")
    public String name = "";
    @Column(name = "birthday")
    public String birthday = "";
    @Column(name = "mother_language")
    public String mother_language = "";
    @Column(name = "learn_language")
    public String learn_language = "";
    @Column(name = "tel")
    public String tel = "";
    @Column(name = "country_code")
    public String country_code = "";
    @Column(name = "gender")
    public int gender;
    @Column(name = "has_pay_password")
    public int has_pay_password;
    /**
     * Text values for nationality, country, province and city; the matching numeric ids read from
     * the same JSON sit in the unannotated int fields below.
     */
    @Column(name = "Nationality")
    public String nationality;
    @Column(name = "Country")
    public String country;
    @Column(name = "Province")
    public String province;
    @Column(name = "City")
    public String city;
    @Column(name = "Introduce")
    public String introduce;

    public String getNationality(){
    	return nationality;
    }
    
    public void setNationality(String nationality) {
		this.nationality = nationality;
	}
    
    public String getCountry() {
		return country;
	}
    
    public void setCountry(String country) {
		this.country = country;
	}
    
    public String getProvince() {
		return province;
	}
    
    public void setProvince(String province) {
		this.province = province;
	}
    
    public String getCity() {
		return city;
	}
    
    public void setCity(String city) {
		this.city = city;
	}
    
    public String getIntroduce() {
		return introduce;
	}
    
    public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
    
    public int countryId;
    public int nationalityId;
    public int provinceId;
    public int cityId;
    public int introduceId;

    /**
     * Static, so one value is shared by all instances, and ActiveAndroid does not store it.
     */
    public static String user_type;
    public float coupon;
    public float balance;
    public int evaluated_count;
    public int un_read_eval_count;
    public int class_time;
    public int praise_total_count;
    public int is_online;
    
    public void set(JSONObject json) {
        // optString turns a missing key into an empty string that replaces the earlier value, so a
        // partial JSON object clears the string fields it does not mention.
        userid = json.optString("uid");
        profile_image_url = json.optString("profile_image_url");
        name = json.optString("name");
        birthday = json.optString("birthday");
        mother_language =  json.optString("mother_language");
        learn_language = json.optString("learn_language");
        tel = json.optString("tel");
        country_code = json.optString("country_code");
        // optInt gives 0 for a missing or non-numeric value, and genderStr shows 0 with the same
        // label as every code other than 1.
        gender = json.optInt("gender");
        has_pay_password = json.optInt("has_pay_password");

        //----- 老师

        this.user_type = json.optString("user_type");
        // optDouble keeps any fraction before narrowing to float, so a coupon of 12.5 stays 12.5.
        this.coupon = (float) json.optDouble("coupon", 0);
        this.balance = (float) json.optDouble("balance", 0);
        this.evaluated_count = json.optInt("evaluated_count");
        this.un_read_eval_count= json.optInt("un_read_eval_count");
        this.class_time = json.optInt("class_time");
        this.praise_total_count = json.optInt("praise_total_count");
        this.is_online = json.optInt("is_online");

        // Region names are read unconditionally, unlike the ids below. A missing name therefore
        // becomes empty even when its id keeps the previous value.
        city = json.optString("city");
        province= json.optString("province");
        country= json.optString("country");
        nationality= json.optString("nationality");
        introduce= json.optString("introduce");

        // Each id is parsed only when present, so "31" gives 31. A missing key, null or a
        // non-numeric string keeps the previous value.
        if(!json.optString("city_id").equals("")){
        cityId = json.optInt("city_id", cityId);}

        if(!json.optString("province_id").equals("")){
            provinceId = json.optInt("province_id", provinceId);}

        if(!json.optString("country_id").equals("")){
            countryId = json.optInt("country_id", countryId);}
        
        if(!json.optString("nationality_id").equals("")){
            nationalityId = json.optInt("nationality_id", nationalityId);}
        

    }


    /**
     * Only 1 maps to 男; 0, 2 and any other code map to 女.
     */
    public static String genderStr(int gender) {
        return gender == 1 ? "男" : "女";
    }

    /**
     * Only the exact string 男 gives 1, and anything else, including null, gives 2. So
     * genderValue(genderStr(0)) is 2, not 0.
     */
    public static int genderValue(String gender) {
        return "男".equals(gender) ? 1 : 2;
    }
}
