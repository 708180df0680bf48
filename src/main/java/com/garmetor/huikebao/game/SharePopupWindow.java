/*
 * Full-screen focusable popup that shows the share text over a dimmed backdrop, with five platform
 * buttons. A button click forwards that button's view id to the listener, and a click on the root
 * view dismisses the popup. The listener is read at click time, so it can be set after
 * construction.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmetor.huikebao.R;

/**
 * 分享面板：点中的平台按钮 id 交给 SharePopupListener，点空白处关闭
 */
public class SharePopupWindow extends PopupWindow {

    private SharePopupListener listener;

    public interface SharePopupListener {
        void sharePlatform(int id);
    }

    public SharePopupWindow(Context context, String content) {
        // Inflating with a null parent drops the root's own layout params, and the MATCH_PARENT
        // sizes given here take their place. The true argument makes the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Half-alpha black dims the screen behind the panel.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        View view = getContentView();
        // Only clicks that reach the root view close the popup. Clicks on the platform buttons are
        // consumed by their own listeners, so the popup stays open unless the share listener
        // dismisses it.
        view.setOnClickListener(v -> dismiss());
        ((TextView) view.findViewById(R.id.share_content)).setText(content);
        for (int id : new int[]{R.id.share_btn_qq, R.id.share_btn_qqkj, R.id.share_btn_wx, R.id.share_btn_wxpyq, R.id.share_btn_wb}) {
            view.findViewById(id).setOnClickListener(v -> {
                // With no listener set, the platform buttons do nothing.
                if (listener != null) {
                    listener.sharePlatform(v.getId());
                }
            });
        }
    }

    public void setShareListener(SharePopupListener listener) {
        this.listener = listener;
    }
}
