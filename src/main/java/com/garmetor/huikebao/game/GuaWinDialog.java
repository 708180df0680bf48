/*
 * Reuses PanWinDialog unchanged except that its infoTextView is hidden.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.view.View;

/**
 * 刮刮乐中奖框：只有奖品名与关闭按钮
 */
public class GuaWinDialog extends PanWinDialog {

    public GuaWinDialog(Context context) {
        super(context);
        infoTextView.setVisibility(View.GONE);
    }
}
