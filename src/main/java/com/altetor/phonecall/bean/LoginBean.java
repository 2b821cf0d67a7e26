package com.altetor.phonecall.bean;

/**
 * Reply of the login call. data carries the user id, the level (stored under the key "") and the
 * admin_remember token.
 */
public class LoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int user_id;
        private int level;
        private String admin_remember;

        public int getUser_id() {
            return user_id;
        }

        public int getLevel() {
            return level;
        }

        public String getAdmin_remember() {
            return admin_remember;
        }
    }
}
