/*
 * Single-method callback interface with no arguments and no result, for notifying a dismissal.
 */
package com.fendarel.dlink;

public interface DismissListener {

    void onDismiss();
}
