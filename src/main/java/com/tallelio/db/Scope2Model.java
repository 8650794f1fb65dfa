/*
 * Persisted second-level scope entry linked to a parent by parentId, with a show flag and the
 * owning user id. The no-argument constructor leaves userid empty, while the three-argument one
 * fills it from AppContext.getUid().
 */
package com.tallelio.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.tallelio.AppContext;

@Table(name = "scopetwo")
public class Scope2Model extends Model {
	@Column(name = "IsShow")
	public boolean isShow;
	@Column(name = "NameId")
	public String nameId;
	@Column(name = "Name")
	public String name;
	@Column(name = "ParentId")
	public String parentId;
	@Column(name = "Userid")
	public String userid = "";
	
	public Scope2Model() {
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
	public String getParentId() {
		return parentId;
	}
	
	/**
	 * isShow is not assigned here, so it keeps its field default of false.
	 */
	public Scope2Model(String  nameId,String  name,String parentId) {
		this.nameId=nameId;
		this.name=name;
		this.parentId=parentId;
		// The uid is read when the object is built, not when the row is saved.
		userid = AppContext.getUid();
	}
}
