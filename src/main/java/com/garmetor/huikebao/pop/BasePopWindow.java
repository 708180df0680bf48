/*
 * Provides a full-screen PopupWindow base: it inflates a given layout, dims the host activity, and
 * restores the dimming and reports its tag when dismissed. Subclasses fill in views by overriding
 * initView, which the constructor calls after the data list and content view are set. A tap on the
 * root view dismisses the popup, and a view with id pop_container, if the layout has one, swallows
 * its own taps. The context must be an Activity, because dimming casts it to one.
 */
package com.garmetor.huikebao.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;

import java.util.List;

public class BasePopWindow extends PopupWindow {
    public Context mContext;
    public LayoutInflater mInflater;
    public View mContentView;
    /**
     * This is passed to CallBackListener.onDismiss so one listener can tell several popups apart.
     * It stays null unless the caller assigns it.
     */
    public String mTag;
    private List mDataList;
    private CallBackListener listener;

    public List getmDataList() {
        return mDataList;
    }

    public void setmDataList(List mDataList) {
        this.mDataList = mDataList;
    }

    public CallBackListener getListener() {
        return listener;
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    public interface CallBackListener{
        void onDismiss(String tag);
    }

    public BasePopWindow(Context context, int resId,List data) {
        super(context);
        mDataList = data;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the root's own layout params are not
        // applied; the window is instead forced to MATCH_PARENT below.
        mContentView = mInflater.inflate(resId, null);
        setContentView(mContentView);
        mContentView.setOnClickListener((view)->{
            dismiss();
        });
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The activity is dimmed as soon as the popup is constructed, not when it is shown; the
        // dismiss listener set in initListener is what sets the alpha back to 1.0.
        configWindowAlpha(getActivity().getWindow(),0.5f);
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        // Outside touches are disabled, so the popup is closed only by taps on the root view or by
        // explicit dismiss or hide calls.
        setOutsideTouchable(false);
        setTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // This is a virtual call from the constructor, so a subclass's initView runs before that
        // subclass's own field initializers. A subclass field assigned in initView would be
        // overwritten if it were later given an initializer.
        initView();
        initListener();
    }
    public void initView(){

    }

    private void initListener() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                configWindowAlpha(getActivity().getWindow(),1.0f);
                if (listener !=null){
                    listener.onDismiss(mTag);
                }
            }
        });
        if (mContentView!=null){
            View view = mContentView.findViewById(R.id.pop_container);
            if (view !=null){
                // swallow clicks on the content so they don't reach the dismissing root view
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }
    private Activity getActivity(){
        // This cast throws ClassCastException when the popup was built with a non-Activity
        // context, such as the application context.
        return (Activity) mContext;
    }
    public void hide(){
        dismiss();
    }



    /**
     * Sets the alpha of the whole window's attributes: 0.5 makes the activity half transparent and
     * 1.0 restores it fully.
     */
    static public void configWindowAlpha(Window window, float alpha){
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
}
