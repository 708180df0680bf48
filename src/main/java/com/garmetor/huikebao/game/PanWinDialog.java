/*
 * Untitled win dialog that exposes its three text views as public fields, so the caller fills in
 * the prize name and the info text and attaches the close handling.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 中奖框：奖品名、奖品去向与关闭按钮（关闭由调用方处理）
 */
public class PanWinDialog extends Dialog {

    public TextView panWinView;
    public TextView infoTextView;
    public TextView panCloseBtn;

    public PanWinDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_win);
        // It cannot be cancelled with the back key or an outside touch, so it stays open until the
        // caller dismisses it.
        setCancelable(false);
        panWinView = (TextView) findViewById(R.id.win_prize);
        infoTextView = (TextView) findViewById(R.id.win_info);
        panCloseBtn = (TextView) findViewById(R.id.win_close);
    }
}
