// Stand-in for com.google.android.gms.common.data.DataBufferSafeParcelable, a buffer whose rows
// hold parcelled objects in their "data" column (not served by the registries here).
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataBufferSafeParcelable<T extends Parcelable> extends AbstractDataBuffer<T> {

    private final Parcelable.Creator<T> creator;

    public DataBufferSafeParcelable(DataHolder dataHolder, Parcelable.Creator<T> creator) {
        super(dataHolder);
        this.creator = creator;
    }

    @Override
    public T get(int position) {
        byte[] data = mDataHolder.getByteArray("data", position);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
