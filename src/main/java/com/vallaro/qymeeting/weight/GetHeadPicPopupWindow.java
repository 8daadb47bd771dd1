/*
 * Shows a bottom popup with take-photo, pick-from-album and cancel buttons, and reports the chosen
 * action to one registered listener. createGetHeadPicWindow inflates the layout, wires all three
 * buttons to this object and shows the window. onClick then closes it and calls the listener
 * method that matches the button.
 */
package com.vallaro.qymeeting.weight;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallaro.qymeeting.R;

/**
 * 选择头像弹窗：拍照、从相册选择、取消
 */
public class GetHeadPicPopupWindow implements View.OnClickListener {

    private PopupWindow mPopupWindow;
    private GetHeadPicPopupWindowClickListener listener;

    public interface GetHeadPicPopupWindowClickListener {
        void takePhotosClick();

        void selectFromAlbumClick();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addGetHeadPicPopupWindowClickListener(GetHeadPicPopupWindowClickListener listener) {
        this.listener = listener;
    }

    public PopupWindow createGetHeadPicWindow(View parent, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.get_head_pic_popup_window, null);
        TextView take_photo_btn = view.findViewById(R.id.take_photo_btn);
        TextView select_album_btn = view.findViewById(R.id.select_album_btn);
        TextView cancel_btn = view.findViewById(R.id.cancel_btn);
        take_photo_btn.setOnClickListener(this);
        select_album_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // Focusable, outside-touchable and given a background, the window closes on a tap outside
        // it or on Back.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.style_share_popupwindow);
        // Each call builds and shows a new window and overwrites mPopupWindow, so onClick
        // dismisses only the latest one.
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return mPopupWindow;
    }

    @Override
    public void onClick(View v) {
        // Every button, cancel included, closes the window first; cancel has no case below, so it
        // only closes.
        mPopupWindow.dismiss();
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.take_photo_btn:
                listener.takePhotosClick();
                break;
            case R.id.select_album_btn:
                listener.selectFromAlbumClick();
                break;
        }
    }
}
