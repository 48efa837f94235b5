package resources;

/** Binding variable ids of the bindings in package binding, in alphabetical order of the names. */
public class BR {
  public static final int _all = 0;

  public static final int hasAlert = 1;

  public static final int hasBadge = 2;

  public static final int hasDetail = 3;

  public static final int hasFlag = 4;

  public static final int hasLink = 5;

  public static final int hasStatus = 6;

  public static final int presenter = 7;

  public static final int primaryText = 8;

  public static final int secondaryText = 9;

  public static final int theme = 10;
}
