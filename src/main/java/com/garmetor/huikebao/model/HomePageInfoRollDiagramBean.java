package com.garmetor.huikebao.model;

import java.io.Serializable;

/**
 * 首页数据中的一项，界面暂不读取其内容
 */
public class HomePageInfoRollDiagramBean implements Serializable {
}
