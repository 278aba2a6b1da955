package garvetia;

/**
 * The signed-in person as the app shows it: a name, a profile image and a cover photo. Each has*()
 * reports whether the value is there before its getter is used.
 */
public interface PersonItem {

  /**
   * A picture on the server; its URL ends in a size parameter that callers may swap.
   */
  interface Image {
    String getUrl();
  }

  /**
   * The cover photo shown behind the person's header.
   */
  interface Photo {
    Image getImage();
  }

  boolean isLoggedIn();

  boolean hasName();

  String getName();

  boolean hasImage();

  Image getImage();

  boolean hasPhoto();

  Photo getPhoto();
}
