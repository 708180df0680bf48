/*
 * Holds the home-page payload: a function list, a rolling diagram, rolling subtitles, money data
 * and an sc_all_switch flag kept as text. The class has only getters and setters and no logic. It
 * is Serializable, so it can travel inside an Intent or Bundle as long as every nested bean type
 * is also serializable.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageInfoBean implements Serializable {
    /**
     * The snake_case field names are part of the serialized form, so renaming a field changes what
     * anything that maps by field name, including Java serialization, reads and writes.
     */
    private ArrayList<HomePageInfoFunctionListBean> function_list;
    private HomePageInfoRollDiagramBean rolling_diagram;
    private ArrayList<HomePageInfoRollSubtitlesBean> rolling_subtitles;
    private HomePageInfoMoneyDataBean money_data;
    /**
     * The switch is a String, not a boolean, so callers must compare it against the expected text
     * themselves.
     */
    private String sc_all_switch;

    public String getSc_all_switch() {
        return sc_all_switch;
    }

    public void setSc_all_switch(String sc_all_switch) {
        this.sc_all_switch = sc_all_switch;
    }

    public HomePageInfoRollDiagramBean getRolling_diagram() {
        return rolling_diagram;
    }

    public void setRolling_diagram(HomePageInfoRollDiagramBean rolling_diagram) {
        this.rolling_diagram = rolling_diagram;
    }

    public ArrayList<HomePageInfoRollSubtitlesBean> getRolling_subtitles() {
        return rolling_subtitles;
    }

    public void setRolling_subtitles(ArrayList<HomePageInfoRollSubtitlesBean> rolling_subtitles) {
        this.rolling_subtitles = rolling_subtitles;
    }

    public ArrayList<HomePageInfoFunctionListBean> getFunction_list() {
        return function_list;
    }

    public void setFunction_list(ArrayList<HomePageInfoFunctionListBean> function_list) {
        this.function_list = function_list;
    }

    public HomePageInfoMoneyDataBean getMoney_data() {
        return money_data;
    }

    public void setMoney_data(HomePageInfoMoneyDataBean money_data) {
        this.money_data = money_data;
    }
}
