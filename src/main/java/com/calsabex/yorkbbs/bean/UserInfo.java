/*
 * Holds a user profile as strings: a result value, identity fields, profile display fields, follow
 * and fan counts, credits and level, dates, and the relationship and attention state. Each field
 * is read and written only through a plain getter and setter with no validation. Every value
 * therefore stays null until it is set, and counts, ages and flags remain text that callers must
 * parse or compare as strings. Being Serializable, a filled profile can be passed as one object
 * through Java serialization.
 */
package com.calsabex.yorkbbs.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * Keeps serialized profiles compatible across builds; changing it makes earlier serialized
	 * instances fail on load.
	 */
	private static final long serialVersionUID = -492696898299465654L;
	
	/**
	 * result is stored alongside the profile data, but this class never interprets it; any check
	 * of its value belongs to the code that reads it.
	 */
	private String result;
	private String uid;
	private String username;
	private String icon;
	private String approve;//成人认证提示
	private String profiletopbg;//顶部背景
	private String attens;//关注数
	private String fans;//粉丝数
	/**
	 * Kept as a String rather than a boolean, so a check of this flag must compare against the
	 * exact text that was set.
	 */
	private String todayisapprove;//帐号是否可以每日签到
	private String mood;//介绍
	private String topiccount;
	private String nickname;//昵称
	private String sex;//性别
	private String birthday;//生日
	private String age;//年龄
	/**
	 * relation and attention are separate fields with separate setters; updating one never changes
	 * the other.
	 */
	private String relation;//好友关系
	private String credits;//积分
	private String userlv;//用户等级
	private String oltime;//在线时间
	private String joindate;//加入日期
	private String lastvisit;//最近登陆
	private String attention;//关注状态
	
	
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getApprove() {
		return approve;
	}
	public void setApprove(String approve) {
		this.approve = approve;
	}
	public String getProfiletopbg() {
		return profiletopbg;
	}
	public void setProfiletopbg(String profiletopbg) {
		this.profiletopbg = profiletopbg;
	}
	public String getTodayisapprove() {
		return todayisapprove;
	}
	public void setTodayisapprove(String todayisapprove) {
		this.todayisapprove = todayisapprove;
	}
	public String getMood() {
		return mood;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public String getTopiccount() {
		return topiccount;
	}

	public void setTopiccount(String topiccount) {
		this.topiccount = topiccount;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public String getUserlv() {
		return userlv;
	}
	public void setUserlv(String userlv) {
		this.userlv = userlv;
	}
	public String getOltime() {
		return oltime;
	}
	public void setOltime(String oltime) {
		this.oltime = oltime;
	}
	public String getJoindate() {
		return joindate;
	}
	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}
	public String getLastvisit() {
		return lastvisit;
	}
	public void setLastvisit(String lastvisit) {
		this.lastvisit = lastvisit;
	}
	public String getAttens() {
		return attens;
	}
	public void setAttens(String attens) {
		this.attens = attens;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}
