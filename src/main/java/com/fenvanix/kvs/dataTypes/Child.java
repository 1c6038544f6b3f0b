package com.fenvanix.kvs.dataTypes;

import java.io.Serializable;

/**
 * One stored child. Birthday is dd-MM-yyyy, bedTime HH:mm, height in centimetres,
 * bedTimeNotification "1" or "0" and bedTimeNotificationTime the minutes as text.
 */
public class Child implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String name;
	String nick;
	String birthday;
	String address;
	int gender;
	float height;
	String bedTime;
	String bedTimeNotification;
	String bedTimeNotificationTime;
	String school;
	String phone;

	public Child() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name up to its first space, or the whole name when it has none.
	 */
	public String getFirstName() {
		int index = name.indexOf(" ");
		return index == -1 ? name : name.substring(0, index);
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getBedTime() {
		return bedTime;
	}

	public void setBedTime(String bedTime) {
		this.bedTime = bedTime;
	}

	public String getBedTimeNotification() {
		return bedTimeNotification;
	}

	public void setBedTimeNotification(String bedTimeNotification) {
		this.bedTimeNotification = bedTimeNotification;
	}

	public String getBedTimeNotificationTime() {
		return bedTimeNotificationTime;
	}

	public void setBedTimeNotificationTime(String bedTimeNotificationTime) {
		this.bedTimeNotificationTime = bedTimeNotificationTime;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
