package com.zenbefen.android.factory.bean;

/** The signed-in member's profile, as the member server answers it. */
public class UserBean {
    private String nick_name;
    private String mobile;
    private String avatar;
    /** "1" when the member has checked in today. */
    private String isSign;
    /** How the member signed up (e.g. "mobile"). */
    private String type;

    public String getNick_name() {
        return nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIsSign() {
        return isSign;
    }

    public String getType() {
        return type;
    }
}
