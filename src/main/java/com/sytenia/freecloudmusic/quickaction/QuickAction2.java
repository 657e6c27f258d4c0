/*
 * Builds a popup menu of text rows under an anchor view. The constructor inflates the popup layout
 * into a focusable PopupWindow sized to its content. addActionItem appends one TextView row per
 * ActionItem2, in call order. show drops the popup below the anchor, and dismiss closes it.
 */
package com.sytenia.freecloudmusic.quickaction;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytenia.freecloudmusic.R;

/**
 * A popup menu shown under its anchor view, one row per added ActionItem2. A touch outside
 * closes it.
 */
public class QuickAction2 {
    private View anchor;
    private PopupWindow window;
    private LinearLayout itemContainer;

    public QuickAction2(View anchor) {
        this.anchor = anchor;
        View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.quickaction2_popup, null);
        itemContainer = (LinearLayout) root.findViewById(R.id.quickaction2_items);
        // The last argument makes the window focusable, so it takes key input such as back while
        // it is shown.
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is needed for outside touches to dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void addActionItem(ActionItem2 item) {
        TextView row = (TextView) LayoutInflater.from(anchor.getContext())
                .inflate(R.layout.quickaction2_item, itemContainer, false);
        row.setText(item.getTitle());
        // The row keeps only the item's listener; a click does not close the popup, so the
        // listener must call dismiss if the popup should close.
        row.setOnClickListener(item.getOnClickListener());
        itemContainer.addView(row);
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }
}
