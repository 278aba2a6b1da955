/*
 * Rebuilds HtcWeatherProviderRequest objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray forward to typed helpers that call the package-private Parcel
 * constructor or allocate an empty array.
 */
package torvevan.xtended.settings.HTCWeather;

import android.os.Parcel;
import android.os.Parcelable;

final class HtcWeatherProviderRequestCreator implements Parcelable.Creator
{
	public HtcWeatherProviderRequest readRequest(Parcel paramParcel)
	{
		return new HtcWeatherProviderRequest(paramParcel);
	}

	public HtcWeatherProviderRequest[] newRequestArray(int paramInt)
	{
		return new HtcWeatherProviderRequest[paramInt];
	}

	@Override
	public Object createFromParcel(Parcel paramParcel)
	{
		return readRequest(paramParcel);
	}

	@Override
	public Object[] newArray(int paramInt)
	{
		return newRequestArray(paramInt);
	}
}
