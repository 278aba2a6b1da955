// Stand-in for com.google.android.gms.common.data.DataHolder, the rows of a Google Play services
// result (not served by the registries here): rows of named values and a metadata bundle.
package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

public final class DataHolder {

    private final ContentValues[] rows;
    private final Bundle metadata;

    public DataHolder(ContentValues[] rows, Bundle metadata) {
        this.rows = rows;
        this.metadata = metadata;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    public byte[] getByteArray(String column, int row) {
        return rows[row].getAsByteArray(column);
    }
}
