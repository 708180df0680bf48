/*
 * Wraps a popup-message response: a success flag, a message, an action and a list of PopupBean
 * entries, all kept as plain fields with getters and setters. BossMsgPopWindow reads this data: it
 * casts list elements to PopupBean, shows the first entry's msg_reply, and passes the whole list
 * to another activity as an ArrayList extra. That extra is why both classes implement
 * Serializable.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.List;

public class PopupModel implements Serializable {

    /**
     * The success flag is stored as text; callers decide which string means success.
     */
    private String success;
    private String msg;
    private String action;
    /**
     * This may be null or empty when the payload has no entries; BossMsgPopWindow checks both
     * before reading entry 0.
     */
    private List<PopupBean> data;

    public List<PopupBean> getData() {
        return data;
    }

    public void setData(List<PopupBean> data) {
        this.data = data;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The class is static so it can be created and serialized on its own, without an enclosing
     * PopupModel. It must stay Serializable because lists of it are put into Intent extras.
     */
    public static class PopupBean implements Serializable {

        private String msg_id;
        /**
         * The show flag is text, not a boolean, so callers compare strings to decide visibility.
         */
        private String isShow;
        private String msg_storename;
        private String msg_reply;
        private String msg_my;
        private String msg_img;
        private String msg_time;
        private String type;
        /**
         * For an Intent extra holding these beans to serialize, every PromotionTiketInfoBean in
         * this list must be serializable too.
         */
        private List<PromotionTiketInfoBean> vouchers;
        /**
         * The score is kept as text like every other field here, so it must be parsed before doing
         * any arithmetic.
         */
        private String msg_score;

        public String getMsg_id() {
            return msg_id;
        }

        public void setMsg_id(String msg_id) {
            this.msg_id = msg_id;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getMsg_storename() {
            return msg_storename;
        }

        public void setMsg_storename(String msg_storename) {
            this.msg_storename = msg_storename;
        }

        public String getMsg_reply() {
            return msg_reply;
        }

        public void setMsg_reply(String msg_reply) {
            this.msg_reply = msg_reply;
        }

        public String getMsg_my() {
            return msg_my;
        }

        public void setMsg_my(String msg_my) {
            this.msg_my = msg_my;
        }

        public String getMsg_img() {
            return msg_img;
        }

        public void setMsg_img(String msg_img) {
            this.msg_img = msg_img;
        }

        public String getMsg_time() {
            return msg_time;
        }

        public void setMsg_time(String msg_time) {
            this.msg_time = msg_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<PromotionTiketInfoBean> getVouchers() {
            return vouchers;
        }

        public void setVouchers(List<PromotionTiketInfoBean> vouchers) {
            this.vouchers = vouchers;
        }

        public String getMsg_score() {
            return msg_score;
        }

        public void setMsg_score(String msg_score) {
            this.msg_score = msg_score;
        }
    }
}
