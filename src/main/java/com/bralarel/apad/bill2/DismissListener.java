package com.bralarel.apad.bill2;

import android.view.View;

import com.bralarel.lib.widget.SingleClickListener;

/**
 * 返 回 监 听 器 
 *
 */
public final class DismissListener extends SingleClickListener {

    /**
     * 点菜画面
     */
    final TableInfo parent;
    
    /**
     * 创建返 回 监 听 器 
     *
     * @param parent 点菜画面
     */
    protected DismissListener(TableInfo parent) {
        super();
        
        this.parent = parent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void handleClick(View view) {
        // Closes this screen first, then notifies its dismiss listener; that field must be set
        // before this click or the second call fails.
        this.parent.dismiss();
        this.parent.dismissListener.dismiss();
    }
    
}
