/*
 * A Gson-serializable user record saved as JSON by SvaApplication. A uid of 0 and null strings
 * mean not yet known, which is how updateUser decides which fields to copy.
 */
package cn.com.dranomex.nationalreading.entity.webclass;

/**
 * 登录用户
 */
public class UserBean {
    private int uid;
    private String sn;
    private String nickname;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
