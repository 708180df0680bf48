/*
 * Untitled modal dialog that tells the user there was no win or no draw. It looks up its views
 * once in the constructor and exposes the title and button so the caller can set their text and
 * handlers, while setType picks the retry hint.
 */
package com.garmetor.huikebao.game;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 未中奖或不能抽奖的提示框；type 2 为刮刮乐，其余为转盘
 */
public class NotWinDialog extends Dialog {

    public TextView titleView;
    public TextView knowView;
    private TextView hintView;

    public NotWinDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_not_win);
        // The back key and outside taps cannot close it, so closing depends on the click handling
        // the caller attaches.
        setCancelable(false);
        titleView = (TextView) findViewById(R.id.not_win_title);
        knowView = (TextView) findViewById(R.id.not_win_know);
        hintView = (TextView) findViewById(R.id.not_win_hint);
    }

    public void setType(int type) {
        // Every type other than 2, including 0 and negative values, gets the spin-again wording.
        hintView.setText(type == 2 ? "再刮一张试试吧" : "再转一次试试吧");
    }
}
