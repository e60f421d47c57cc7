/*
 * A single-method callback through which one component tells another to reload its data.
 */
package com.cyrilio.tnawalZba2Eh.helper;

public interface OrderIntefrace {
    public void refreshData();
}
