/*
 * Wraps a Play services DataHolder of people results and returns each row as a PersonItem. When
 * the holder's metadata sets the safe-parcelable flag, rows are decoded through a
 * DataBufferSafeParcelable using PersonEntity.CREATOR. Otherwise each get builds a PersonRef over
 * that holder row.
 */
package garvetia;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.plus.internal.model.people.PersonEntity;

/**
 * Data structure for plus people data results.
 */
public final class PersonBuffer extends com.google.android.gms.common.data.AbstractDataBuffer {

  private final com.google.android.gms.common.data.DataBufferSafeParcelable buffer;

  public PersonBuffer(DataHolder holder) {
    super(holder);
    // Metadata that is missing counts as not flagged.
    if ((holder.getMetadata() != null)
        && (holder.getMetadata().getBoolean("com.google.android.gms.plus.IsSafeParcelable", false))) {
      buffer = new com.google.android.gms.common.data.DataBufferSafeParcelable(holder, PersonEntity.CREATOR);
    } else {
      buffer = null;
    }
  }

  public PersonItem getPerson(int i) {
    return buffer != null ? (PersonItem) buffer.get(i)
        : (PersonItem) new com.google.android.gms.plus.internal.model.people.PersonRef(mDataHolder, i);
  }

  @Override
  public PersonItem get(int i) {
    return getPerson(i);
  }

}
