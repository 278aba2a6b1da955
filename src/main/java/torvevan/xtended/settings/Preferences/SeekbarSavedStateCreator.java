/*
 * Rebuilds seekbar SavedState objects for the Parcelable machinery. The raw-typed createFromParcel
 * and newArray delegate to newState and newStateArray, which construct the state from the parcel
 * or return an empty array of the requested size.
 */
package torvevan.xtended.settings.Preferences;

import android.os.Parcel;
import android.os.Parcelable;

final class SeekbarSavedStateCreator implements Parcelable.Creator {
public Xtended_Seekbar_Preference.SavedState newState(Parcel input) {
	return new Xtended_Seekbar_Preference.SavedState(input);
}

public Xtended_Seekbar_Preference.SavedState[] newStateArray(int size) {
	return new Xtended_Seekbar_Preference.SavedState[size];
}

public Object createFromParcel(Parcel parcel) {
	return newState(parcel);
}

public Object[] newArray(int size) {
	return newStateArray(size);
}
}
