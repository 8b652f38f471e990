/*
 * Holds a remembered account name and password, with equality decided by name only.
 */
package com.aliyun.iot.ilop.herospeed.page.bean;

/**
 * 登录页记住的账号和密码
 */
public class User {
    private String name;
    private String pwd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * 同一账号只记一条
     */
    @Override
    public boolean equals(Object o) {
        // Passwords are ignored; a User whose name is null equals no User, not even itself.
        return o instanceof User && name != null && name.equals(((User) o).name);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal names give equal hashes, and a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
