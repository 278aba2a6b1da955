// Stand-in for com.google.android.gms.common.data.AbstractDataBuffer, a buffer of Google Play
// services results read from a DataHolder (not served by the registries here).
package com.google.android.gms.common.data;

public abstract class AbstractDataBuffer<T> {

    protected final DataHolder mDataHolder;

    protected AbstractDataBuffer(DataHolder dataHolder) {
        this.mDataHolder = dataHolder;
    }

    public abstract T get(int position);
}
