/*
 * Rebuilds HtcWeatherProviderData objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray forward to typed helpers that call the Parcel constructor or
 * allocate an empty array.
 */
package torvevan.xtended.settings.HTCWeather;

import android.os.Parcel;
import android.os.Parcelable;

final class HtcWeatherProviderDataCreator implements Parcelable.Creator
{
	public HtcWeatherProviderData readData(Parcel paramParcel)
	{
		return new HtcWeatherProviderData(paramParcel);
	}

	public HtcWeatherProviderData[] newDataArray(int paramInt)
	{
		return new HtcWeatherProviderData[paramInt];
	}

	@Override
	public Object createFromParcel(Parcel paramParcel)
	{
		return readData(paramParcel);
	}

	@Override
	public Object[] newArray(int paramInt)
	{
		return newDataArray(paramInt);
	}
}
