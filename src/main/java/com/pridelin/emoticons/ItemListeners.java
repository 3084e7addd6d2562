/*
 * Groups the callback interfaces through which views hand item clicks, long clicks, toolbar action
 * presses and add, remove or delete operations back to their owners. Data and info arrive as plain
 * Objects for the receiver to cast.
 */
package com.pridelin.emoticons;

import android.view.View;

/** Listeners. */
public interface ItemListeners {

    /** Click listener for items. */
    interface ClickListener {
        void onItemClick(View view, Object data);
    }

    /** Long click listener for items. */
    interface LongClickListener {
        boolean onItemLongClick(View view, Object data);
    }


    /** Click listener for the toolbar button. */
    interface ActionCallback {
        void execute();
    }


    /** Handler for item operations. */
    interface ActionHandler {
        /** Operation on an item. */
        enum Operation {
            ADD,
            REMOVE,
            DELETE
        }

        void perform(Operation operation, Object info);
    }


}
