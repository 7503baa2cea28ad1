/*
 * Single-method callback interface with no arguments and no result, for notifying an action.
 */
package com.fendarel.dlink;

public interface ActionListener {

    void onAction();
}
