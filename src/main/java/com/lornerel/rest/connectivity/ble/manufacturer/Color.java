/*
 * Holds one ARGB int whose alpha byte serves as the light's intensity, not as transparency. It is
 * built from an RRGGBBII hex string, a raw int, or intensity plus RGB parts, and intensity and RGB
 * can each be replaced without changing the other. toCommandString writes the color back as
 * RRGGBBII. The static helpers tint an ImageView from a Preset, a Program or a plain color, and
 * RAINBOW gets its own drawable instead of a tint.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.lornerel.rest.R;

public class Color {
  private int mColor;
  public static final int PINK = 0xfff763ab;
  public static final int ORANGE = 0xffeb8e48;
  public static final int YELLOW = 0xfffdd12d;
  public static final int GREEN = 0xff5dd39e;
  public static final int BLUE = 0xff2ac2d8;
  public static final int DK_BLUE = 0xff4a90e2;
  public static final int PURPLE = 0xffc779d7;
  public static final int RAINBOW = 0xfffefefe;
  public static final int WHITE = 0xffffffff;
  public static final int RED = 0xffee7674;
  public static final int NO_COLOR = 0xff000000;
  public static final int CUSTOM = 0xffffff9d;

  /**
   * The first six characters are RGB and characters 6 to 8 are the intensity, which is moved to
   * the front to form #AARRGGBB, e.g. "FF000080" becomes "#80FF0000"; a string shorter than eight
   * characters throws from substring.
   */
  public Color(final String hexString){
    mColor = android.graphics.Color.parseColor('#' + hexString.substring(6,8) + hexString.substring(0,6));
  }

  public Color(final int argb) {
    mColor = argb;
  }

  /**
   * Each part is masked to its low byte, so a signed byte such as -1 becomes 255.
   */
  public Color(final int i, final int r, final int g, final int b) {
    mColor = android.graphics.Color.argb(i & 0xFF, r & 0xFF, g & 0xFF, b & 0xFF);
  }

  public int getARGB() { return mColor; }

  /**
   * Sets alpha to 0xFF so the result shows only the hue, whatever the intensity.
   */
  public int getOpaqueARGB() {
    return android.graphics.Color.argb(0xFF,
      android.graphics.Color.red(mColor),
      android.graphics.Color.green(mColor),
      android.graphics.Color.blue(mColor));
  }

  public int getIntensity() { return android.graphics.Color.alpha(mColor);  }

  /**
   * Replaces the alpha byte and keeps the RGB channels.
   */
  public void setIntensity(int intensity) {
    mColor = android.graphics.Color.argb(intensity,
      android.graphics.Color.red(mColor),
      android.graphics.Color.green(mColor),
      android.graphics.Color.blue(mColor));
  }

  /**
   * Takes only the red, green and blue of rgb, ignores its alpha and keeps the current intensity.
   */
  public void setRGB(int rgb) {
    mColor = android.graphics.Color.argb(getIntensity(),
      android.graphics.Color.red(rgb),
      android.graphics.Color.green(rgb),
      android.graphics.Color.blue(rgb));
  }

  /**
   * Orders the output as red, green, blue, then intensity, e.g. 0xEE7674 at intensity 0x80 gives
   * "EE767480", which the hex-string constructor reads back.
   */
  public String toCommandString()
  {
    return Commands.format(
      android.graphics.Color.red(mColor)) +
      Commands.format(android.graphics.Color.green(mColor)) +
      Commands.format(android.graphics.Color.blue(mColor)) +
      Commands.format(getIntensity());
  }

  /**
   * rgb() forces alpha to 0xFF, so intensity does not affect the match; any color not in the
   * palette, CUSTOM included, falls to the custom drawable.
   */
  public int getDrawable() {
    final int rgb = android.graphics.Color.rgb(android.graphics.Color.red(mColor),
      android.graphics.Color.green(mColor), android.graphics.Color.blue(mColor));

    switch (rgb) {
      case 0xffee7674: return R.drawable.red;
      case 0xfffdd12d: return R.drawable.yellow;
      case 0xffeb8e48: return R.drawable.orange;
      case 0xfff763ab: return R.drawable.pink;
      case 0xff5dd39e: return R.drawable.green;
      case 0xff2ac2d8: return R.drawable.blue;
      case 0xff4a90e2: return R.drawable.dk_blue;
      case 0xffc779d7: return R.drawable.purple;
      case 0xfffefefe: return R.drawable.rainbow;
      case 0xffffffff: return R.drawable.white;
      case 0xff000000: return R.drawable.no_color;
      default: return R.drawable.custom;
    }
  }

  @Override public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof Color)) return false;

    Color color = (Color) o;

    return mColor == color.mColor;

  }

  /**
   * Uses the ARGB int itself, matching equals, so the same RGB at two intensities gives two
   * unequal values.
   */
  @Override public int hashCode()
  {
    return mColor;
  }

  @Override public String toString()
  {
    return "Color{" + Integer.toHexString(mColor) + "}";
  }

  /**
   * A null preset or a preset with no color falls back to NO_COLOR.
   */
  public static void setLightColorIndicator(final Preset _preset, final ImageView _lightColorIndicator) {
    if (_preset != null && _preset.getColor() != null) {
      setLightColorIndicator(_preset.getColor().getOpaqueARGB(), _lightColorIndicator);
    } else {
      setLightColorIndicator(NO_COLOR, _lightColorIndicator);
    }
  }

  public static void setLightColorIndicator(final Program _program, final ImageView _lightColorIndicator) {
    if (_program != null && _program.getColor() != null) {
      setLightColorIndicator(_program.getColor().getOpaqueARGB(), _lightColorIndicator);
    } else {
      setLightColorIndicator(NO_COLOR, _lightColorIndicator);
    }
  }

  /**
   * The int comparison is exact, so only an opaque RAINBOW matches, which is what getOpaqueARGB
   * supplies; other colors tint the white drawable with SRC_ATOP, which colors only its
   * non-transparent pixels.
   */
  public static void setLightColorIndicator(final int _color, final ImageView _lightColorIndicator) {
    if (_color != RAINBOW) {
      _lightColorIndicator.setImageResource(R.drawable.white);
      _lightColorIndicator.setColorFilter(_color, PorterDuff.Mode.SRC_ATOP);
    } else {
      // The filter is cleared first, otherwise a tint left from an earlier call would cover the
      // rainbow image.
      _lightColorIndicator.setColorFilter(null);
      _lightColorIndicator.setImageResource(R.drawable.rainbow);
    }
  }

  /**
   * Same choice as setLightColorIndicator, with glow selecting the glowing variant of the rainbow
   * or light shape.
   */
  public static void setLightColorMoonlight(final int color, final ImageView imageView, final boolean glow) {
    if (color == Color.RAINBOW) {
      imageView.setColorFilter(null);
      imageView.setImageResource(glow ? R.drawable.rainbow_glow : R.drawable.rainbow_shape);
    } else {
      imageView.setImageResource(glow ? R.drawable.light_shape_glow : R.drawable.light_shape);
      imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
  }

}
