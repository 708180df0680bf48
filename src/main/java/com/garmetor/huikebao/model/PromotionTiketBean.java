/*
 * Wrapper around a list of promotion tickets, which is null when absent.
 */
package com.garmetor.huikebao.model;

import java.util.ArrayList;

public class PromotionTiketBean {

    private ArrayList<PromotionTiketInfoBean> data;

    public ArrayList<PromotionTiketInfoBean> getData() {
        return data;
    }
}
