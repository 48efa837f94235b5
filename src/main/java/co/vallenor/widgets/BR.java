package co.vallenor.widgets;

/** The widgets module's binding variable ids, with the values the app's BR gives the same names. */
public class BR {
  public static final int _all = 0;

  public static final int hasColorCircle = 6;

  public static final int hasColorSquare = 7;

  public static final int hasSoundCircle = 8;

  public static final int hasSoundSquare = 9;

  public static final int innerClick = 10;

  public static final int innerRingDrawable = 11;

  public static final int outerClick = 21;

  public static final int outerRingDrawable = 22;

  public static final int titleText = 28;

  public static final int viewSize = 32;
}
