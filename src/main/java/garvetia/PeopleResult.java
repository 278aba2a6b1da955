package garvetia;

import com.google.android.gms.common.api.Result;

/**
 * Result of loading people through PlusApis.PEOPLE: its status and the people found.
 */
public interface PeopleResult extends Result {

  PersonBuffer getPeople();
}
