/*
 * Data object of a personal-info response, read through getters. parentHaveStudent is the only
 * field with a setter, so it is the one value callers can change after the object is filled; every
 * other field keeps what deserialization put there. Province, city and district are Integer, so
 * they are null when the key is absent and need a check before unboxing.
 */
package com.fenvevia.data.getPersonalInfo;

public class Data {

	private Integer account;
	private String phone;
	private String nickName;
	private String headImage;
	private String email;
	private String schoolName;
	private Integer province;
	private Integer city;
	private Integer district;
	private String parentId;
	private String parentHaveStudent;
	private String certificationImg;
	private String teachingType;
	private String goodSubject;
	private String grade;
	private String storeImages;
	private String detailedAddress;
	private String businessPermission;

	public Integer getAccount() {
		return account;
	}

	public String getPhone() {
		return phone;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public String getEmail() {
		return email;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public Integer getProvince() {
		return province;
	}

	public Integer getCity() {
		return city;
	}

	public Integer getDistrict() {
		return district;
	}

	public String getParentId() {
		return parentId;
	}

	public String getParentHaveStudent() {
		return parentHaveStudent;
	}

	/**
	 * Only mutator here; any OtherInfo holding this same instance sees the change.
	 */
	public void setParentHaveStudent(String parentHaveStudent) {
		this.parentHaveStudent = parentHaveStudent;
	}

	public String getCertificationImg() {
		return certificationImg;
	}

	public String getTeachingType() {
		return teachingType;
	}

	public String getGoodSubject() {
		return goodSubject;
	}

	public String getGrade() {
		return grade;
	}

	public String getStoreImages() {
		return storeImages;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public String getBusinessPermission() {
		return businessPermission;
	}

}
