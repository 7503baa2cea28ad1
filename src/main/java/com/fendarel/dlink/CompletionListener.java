/*
 * Single-method callback interface with no arguments and no result, for notifying completion.
 */
package com.fendarel.dlink;

public interface CompletionListener {

    void onComplete();
}
