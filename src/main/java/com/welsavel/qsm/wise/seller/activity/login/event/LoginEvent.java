/*
 * Immutable carrier posted on EventBus after a password reset; LoginSelectActivity and
 * LoginNewActivity receive it on the main thread and log in with its account and password.
 */
package com.welsavel.qsm.wise.seller.activity.login.event;

/**
 * 重置密码之后，用账号和新密码登录
 */
public class LoginEvent {

    private final String account;
    private final String password;

    public LoginEvent(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
