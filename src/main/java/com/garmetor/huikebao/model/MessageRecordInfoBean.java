/*
 * One message record with its store, author, avatar, time, text, picture, audio, reply time and
 * voucher names, plus a list of replies. Unlike most models here, it has setters for most of its
 * display fields, so callers can change them after loading. id, audio and audioTime have getters
 * only and keep whatever they were filled with. It does not implement Serializable.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class MessageRecordInfoBean {

    private String id;
    private String store_name;
    private String nickname;
    private String user_img;
    private String createtime;
    private String content;
    private String pic_url;
    private String audio;
    /**
     * audioTime is text, so any duration maths needs parsing first.
     */
    private String audioTime;
    private String re_time;
    private String voucherNames;
    /**
     * Replies under this record, null until filled or set.
     */
    private ArrayList<MessageRecordInfoReplyBean> reply;

    public String getId() {
        return id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public String getRe_time() {
        return re_time;
    }

    public void setRe_time(String re_time) {
        this.re_time = re_time;
    }

    public String getVoucherNames() {
        return voucherNames;
    }

    public void setVoucherNames(String voucherNames) {
        this.voucherNames = voucherNames;
    }

    public ArrayList<MessageRecordInfoReplyBean> getReply() {
        return reply;
    }

    /**
     * Stores the given list itself without copying it, so later changes the caller makes to that
     * list show through getReply.
     */
    public void setReply(ArrayList<MessageRecordInfoReplyBean> reply) {
        this.reply = reply;
    }
}
