/*
 * Declares cache operations keyed by a string: storing a stream or a bitmap, looking up a key's
 * file, and clearing everything.
 */
package garvetia;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.nostra13.universalimageloader.utils.IoUtils;

public interface ImageCache {

  boolean putStream(String cacheKey, InputStream data, IoUtils.CopyListener entryInfo)
      throws IOException;

  File getCacheFile(String cacheKey);

  boolean putBitmap(String cacheKey, Bitmap bitmap) throws IOException;

  void clear();

}
