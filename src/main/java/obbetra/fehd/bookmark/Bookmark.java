/*
 * Holds one bookmark's tag, type, name and path as BookmarkDatabase stores them. type has no
 * getter, so it can only be set through the constructor.
 */
package obbetra.fehd.bookmark;

public class Bookmark {

  private String tag;
  private String name;
  private int type;
  private String path;

  public Bookmark(String tag, int type, String name, String path) {
    this.tag = tag;
    this.type = type;
    this.name = name;
    this.path = path;
  }

  public Bookmark() {
  }

  public String getTag() {
    return tag;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

}
