/*
 * Callback interface with a single no-argument, no-result refresh notification method.
 */
package com.fendarel.dlink;

public interface RefreshListener {

    void onRefresh();
}
