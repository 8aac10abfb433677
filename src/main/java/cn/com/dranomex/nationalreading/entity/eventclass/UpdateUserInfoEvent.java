/*
 * Carries one UserBean set at construction. The no-argument constructor leaves it null, so
 * getUserBean can return null.
 */
package cn.com.dranomex.nationalreading.entity.eventclass;

import cn.com.dranomex.nationalreading.entity.webclass.UserBean;

public class UpdateUserInfoEvent {
    public UserBean getUserBean() {
        return userBean;
    }

    private UserBean userBean;

    public UpdateUserInfoEvent(UserBean userBean) {
        this.userBean = userBean;
    }

    public UpdateUserInfoEvent() {
    }
}
