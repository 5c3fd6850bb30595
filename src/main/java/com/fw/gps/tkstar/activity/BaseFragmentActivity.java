/*
 * Base for fragment activities that registers each instance with the Application activity manager
 * from onCreate until onDestroy. It also hides the soft keyboard when a touch-down lands outside
 * the focused EditText.
 */
package com.fw.gps.tkstar.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fw.gps.util.Application;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Application.getInstance().addActivity(this); // 加入Activity管理器
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Application.getInstance().removeActivity(this); // 移除Activity管理器
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 点击任意位置事件
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a down event is checked for hiding the keyboard; it is still passed on through
        // super, so the touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (isTouchOutsideEditText(focusView, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // focusView cannot be null here, because isTouchOutsideEditText returns false
                    // for a null view.
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Other events go straight to the window's view hierarchy, skipping
        // super.dispatchTouchEvent, and reach onTouchEvent only when no view consumes them.
        return onTouchEvent(ev);
    }

    public boolean isTouchOutsideEditText(final View view, final MotionEvent ev) {

        if ((view != null) && (view instanceof EditText)) {
            int[] location = new int[] { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            // The bounds are strict, so with left 100 and width 200 only 100 < x < 300 counts as
            // inside; a touch at x = 100 hides the keyboard.
            if ((ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top) && (ev.getY() < bottom)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
