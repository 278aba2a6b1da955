// Stand-in for com.google.android.gms.plus.internal.model.people.PersonEntity, a Google+ person
// parcelled in a Google Play services result (not served by the registries here).
package com.google.android.gms.plus.internal.model.people;

import android.os.Parcel;
import android.os.Parcelable;

public final class PersonEntity implements Parcelable {

    public static final Parcelable.Creator<PersonEntity> CREATOR = new Parcelable.Creator<PersonEntity>() {
        @Override
        public PersonEntity createFromParcel(Parcel in) {
            return new PersonEntity(in.readString(), in.readString());
        }

        @Override
        public PersonEntity[] newArray(int size) {
            return new PersonEntity[size];
        }
    };

    private final String id;
    private final String displayName;

    public PersonEntity(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(displayName);
    }
}
