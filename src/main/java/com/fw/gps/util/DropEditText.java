/*
 * Text field with a drop-down list. A tap on the right-hand arrow hides the keyboard and opens a
 * popup holding a ListView, and picking an item puts that item's text into the field. The arrow
 * flips to its up image while the popup is open and back to down whenever the popup is dismissed.
 * The popup is built in onLayout at the field's width, so it exists only after the first layout;
 * setAdapter fills the list.
 */
package com.fw.gps.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fw.gps.tkstar.R;

public class DropEditText extends EditText implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    private ListView list;
    private PopupWindow popup;

    private Drawable arrowDrawable;
    private int arrowDownRes, arrowUpRes;

    public DropEditText(Context context) {
        this(context, null);
    }

    public DropEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private void init(Context context) {
        list = new ListView(context);

        arrowDownRes = R.drawable.ic_drop;
        arrowUpRes = R.drawable.ic_rise;

        setArrowDown();
        list.setOnItemClickListener(this);
    }

    private void setArrowDown() {
        arrowDrawable = getResources().getDrawable(arrowDownRes);
        // Bounds must be set because setCompoundDrawables draws using the drawable's own bounds.
        // Only the right slot (index 2) changes; the other three drawables are kept.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], arrowDrawable, getCompoundDrawables()[3]);
    }

    private void showPopup() {
        // Opens 5 pixels below the field, then swaps in the up arrow.
        popup.showAsDropDown(this, 0, 5);
        setArrowUp();
    }

    private void setArrowUp() {
        arrowDrawable = getResources().getDrawable(arrowUpRes);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], arrowDrawable, getCompoundDrawables()[3]);
    }

    public void dismissPopup() {
        popup.dismiss();
    }

    @Override
    public void onDismiss() {
        // Every dismissal, whether from an item pick, a call to dismissPopup or the popup closing
        // on its own, comes through here, so the arrow returns to its down image.
        setArrowDown();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter item's toString as the new field text.
        setText(list.getAdapter().getItem(position).toString());
        popup.dismiss();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt only when the size or position changed, so the popup width follows the current
        // field width.
        if (changed) {
            popup = new PopupWindow(list, getWidth(), ListPopupWindow.WRAP_CONTENT);
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Focusable so the popup takes input while it is open.
            popup.setFocusable(true);
            popup.setOnDismissListener(this);
            popup.update();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // getTotalPaddingRight adds the right padding, the drawable width and the drawable
                // padding, so the hit area starts at the drawable's left edge. For example, width
                // 300, padding 10, a 24-pixel drawable and no drawable padding give a threshold of
                // 276, so a release at x 280 opens the list.
                boolean tappedX = event.getX() > (getWidth() - getTotalPaddingRight() + getPaddingRight()) && event.getX() < (getWidth());
                if (tappedX) {
                    hideKeyboard();
                    showPopup();
                    // Consumes the release so the text field does not also handle it as an
                    // ordinary tap.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setAdapter(BaseAdapter adapter) {
        list.setAdapter(adapter);
    }
}
