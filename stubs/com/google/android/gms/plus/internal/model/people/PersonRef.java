// Stand-in for com.google.android.gms.plus.internal.model.people.PersonRef, a Google+ person read
// in place from a row of a DataHolder (not served by the registries here).
package com.google.android.gms.plus.internal.model.people;

import com.google.android.gms.common.data.DataHolder;

public class PersonRef {

    public PersonRef(DataHolder dataHolder, int dataRow) {
    }
}
