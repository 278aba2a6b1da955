// Stand-in for com.google.android.gms.plus.internal.model.people.PersonRef, a Google+ person read
// in place from a row of a DataHolder (not served by the registries here).
package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.data.DataHolder;

public class PersonRef {

    protected final DataHolder mDataHolder;
    protected final int mDataRow;

    public PersonRef(DataHolder dataHolder, int dataRow) {
        this.mDataHolder = dataHolder;
        this.mDataRow = dataRow;
    }
}
