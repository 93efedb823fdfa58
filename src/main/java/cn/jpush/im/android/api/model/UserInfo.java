/*
 * Holds one user's profile: some fields are annotated for JSON mapping, others live only in the
 * object, and most getters and setters pass values straight through. Birthday is the one converted
 * value, stored as "yyyy-MM-dd" text but exposed as epoch milliseconds through the default time
 * zone. Gender is held twice, as an enum and as a string, and the two are not kept in step.
 */
package cn.jpush.im.android.api.model;

import android.text.TextUtils;

import com.google.gson.jpush.annotations.Expose;
import com.google.gson.jpush.annotations.SerializedName;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfo {
    public enum Field {
        nickname, birthday, signature, gender, region;
    }

    public enum Gender {
        unknown, male, female;
    }

    @Expose
    @SerializedName("uid")
    protected long userID;
    @Expose
    @SerializedName("username")
    protected String userName;
    protected String userPwd;
    @Expose
    protected String nickname = "";
    @Expose
    @SerializedName("avatar")
    protected String avatarMediaID;
    protected String avatarLocalPath = "";
    protected String notename = "";
    protected String noteText = "";
    @Expose
    protected String birthday = "";
    @Expose
    protected String signature = "";
    /**
     * Has no annotation and is set only by setGender. The exposed gender string below is separate,
     * so changing one leaves the other, read via getGenderString, unchanged.
     */
    protected Gender mGender;
    @Expose
    protected String gender = "";
    @Expose
    protected String region = "";
    @Expose
    protected String address = "";
    protected int star;
    protected int blacklist;

    public long getUserID() {
        return this.userID;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getAvatarMediaID() {
        return this.avatarMediaID;
    }

    public String getNotename() {
        return this.notename;
    }

    /**
     * Parses the stored text as midnight in the default time zone, e.g. "1990-05-01" gives the
     * start of that day in milliseconds. Empty or null text, or text that fails to parse, yields
     * 0.
     */
    public long getBirthday() {
        long time = 0;
        if (!TextUtils.isEmpty(this.birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");
            try {
                time = sdf.parse(this.birthday).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    public String getSignature() {
        return this.signature;
    }

    public Gender getGender() {
        return this.mGender;
    }

    public String getRegion() {
        return this.region;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns null when the local path is empty or null, else a File for that path, which need not
     * exist on disk.
     */
    public File getAvatar() {
        return TextUtils.isEmpty(this.avatarLocalPath) ? null : new File(
                this.avatarLocalPath);
    }

    public int getBlacklist() {
        return this.blacklist;
    }

    public String getGenderString() {
        return this.gender;
    }

    public int getStar() {
        return this.star;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public void setAvatarLocalPath(String path) {
        this.avatarLocalPath = path;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    /**
     * A value of 0 or less is replaced by the epoch, whose local date depends on the default time
     * zone. The time of day is dropped, so getBirthday later returns that day's midnight rather
     * than the value passed in.
     */
    public void setBirthday(long birthday) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        this.birthday = sdf.format(birthday > 0 ? new Date(birthday) : new Date(0));
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setGender(Gender gender) {
        this.mGender = gender;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNoteText() {
        return this.noteText;
    }

    public void setNoteText(String noteName) {
        this.noteText = noteName;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }
}
