/*
 * Custom-drawn on/off switch. performClick toggles the state through setChecked, which redraws and
 * notifies the listener only when the value actually changes. onMeasure defaults the size to 50 by
 * 30 dp, and onDraw paints a rounded track with a white knob at one end.
 */
package com.vallaro.qymeeting.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换，开为绿色轨道、滑块在右，关为灰色轨道、滑块在左
 */
public class SwitchButton extends View {

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach performClick, where the toggle happens.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * 只有状态改变时才通知监听
     */
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            // Also fires for changes made in code, not only for taps.
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        // The state flips before the click listener runs, so an OnClickListener already sees the
        // new value.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the parent sets an exact size or a smaller limit;
        // at density 2 the default is 100x60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // With w=100 and h=60 the radius is 30, so the knob is centred at x=70 when on and x=30
        // when off; its radius of 28 leaves a 2 px track border.
        float cx = checked ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }
}
