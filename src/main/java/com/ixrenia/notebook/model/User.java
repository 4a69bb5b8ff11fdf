/*
 * User account record with public fields, most of them mirrored by getters and setters.
 * isGuestAccount is the only method with logic: it decides guest status from accountType first,
 * then from an email pattern, then from an older username-and-password pattern. accountType, isNew
 * and firstLogin have no accessors and are set directly.
 */
package com.ixrenia.notebook.model;

import com.ixrenia.pluto.db.orm.Id_A;

/*
    用户
 */
public class User {
    /**
     * Values for accountType; only ACCOUNT_TYPE_GUEST is checked in this class.
     */
    public static final String ACCOUNT_TYPE_GUEST = "guest";
    public static final String ACCOUNT_TYPE_FORMAL = "formal";

    @Id_A
    public int userno;

    public String userId;
    public String username;
    public String password;
    public int age;
    public int sex;
    public int gender;
    public String email;
    public String phone;
    public String openid;
    public String avatar;
    public int usercount;
    public int defaultcount;
    public int isverify;
    public String verifycode;
    public int iscomment;
    public int recognitioncount;
    public int isNew;
    public int firstLogin;
    public int paycount;
    public String registerTime;
    // 兼容旧数据和服务端字段。历史游客账号按 yk+14位数字+4位随机串 识别。
    public String accountType;

    /**
     * Returns true as soon as one of three tests passes, so an account whose accountType says
     * formal still counts as a guest if its email fits the yk pattern below.
     */
    public boolean isGuestAccount() {
        if (ACCOUNT_TYPE_GUEST.equals(accountType)) {
            return true;
        }
        // matches needs the whole string to fit: yk, exactly 14 digits, four lowercase letters or
        // digits, then the fixed domain; an uppercase letter in that suffix fails.
        if (email != null && email.matches("^yk\\d{14}[0-9a-z]{4}@youke\\.com$")) {
            return true;
        }
        // The last test needs all of these: an email that is null or empty, a username of yk plus
        // exactly 8 hex digits in either case, and the fixed password literal. For example,
        // ykA1b2C3d4 with an empty email and that password returns true; a null username returns
        // false without throwing.
        return (email == null || email.length() == 0)
                && username != null
                && username.matches("^yk[0-9a-fA-F]{8}$")
                && "12345678".equals(password);
    }

    /**
     * The accessors below only read or write the matching field, with no checks or conversion.
     */
    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDefaultcount() {
        return defaultcount;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public int getIscomment() {
        return iscomment;
    }

    public int getIsverify() {
        return isverify;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPassword() {
        return password;
    }

    public int getPaycount() {
        return paycount;
    }

    public String getPhone() {
        return phone;
    }

    public int getRecognitioncount() {
        return recognitioncount;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public int getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public int getUsercount() {
        return usercount;
    }

    public String getUsername() {
        return username;
    }

    public int getUserno() {
        return userno;
    }

    public String getVerifycode() {
        return verifycode;
    }

    /**
     * Setters accept any value, including null strings or negative numbers, with no validation.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDefaultcount(int defaultcount) {
        this.defaultcount = defaultcount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIscomment(int iscomment) {
        this.iscomment = iscomment;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPaycount(int paycount) {
        this.paycount = paycount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRecognitioncount(int recognitioncount) {
        this.recognitioncount = recognitioncount;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserno(int userno) {
        this.userno = userno;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }
}
