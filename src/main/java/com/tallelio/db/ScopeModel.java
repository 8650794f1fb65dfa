/*
 * Persisted top-level scope entry holding an id, a name, a show flag and the owning user id, with
 * no parent link.
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

@Table(name = "scope")
public class ScopeModel extends Model {
	@Column(name = "IsShow")
	public boolean isShow ;
	@Column(name = "Nameid")
	public String nameId;
	@Column(name = "Name")
	public String name;
	@Column(name = "Userid")
	public String userid = "";
	
	
	/**
	 * Id and name start blank rather than null, and userid stays empty.
	 */
	public ScopeModel() {
		nameId="";
		name="";
		isShow = false;
	}
	
	public boolean getIsShow() {
		return isShow;
	}
	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}
	public String getNameId() {
		return nameId;
	}
	public String getName() {
		return name;
	}

	/**
	 * The current uid is read at construction, and isShow keeps its default of false.
	 */
	public ScopeModel(String  nameId,String  name) {
		userid = AppContext.getUid();
		this.nameId=nameId;
		this.name=name;
	}
}
