package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 取 消 按 键 监 听 器 
 *
 */
final class DismissTableDialogListener extends SingleClickListener {

    /**
     * 自己
     */
    final OpenTableDialog parent;

    /**
     * 创建取 消 按 键 监 听 器 
     *
     * @param parent 自己
     */
    DismissTableDialogListener(OpenTableDialog parent) {
        super();
        
        this.parent = parent;
    }

    @Override
    public final void handleClick(View view) {
        // Only closes the dialog; it sends no request and leaves the entered values in place.
        this.parent.dismiss();
    }

}
