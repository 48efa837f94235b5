package app.program;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.lornerel.rest.R;

/**
 * Цвет в формате Alpha Red Green Blue.
 */
public class Color2
{
    /**
     * Packed as 0xAARRGGBB, the layout android.graphics.Color works with.
     */
    private int argb;

    public Color2(int alpha, int red, int green, int blue)
    {
        // Masking lets signed bytes be passed in directly: a byte of -1 becomes 255.
        argb = Color.argb(alpha & 0xff, red & 0xff, green & 0xff, blue & 0xff);
    }

    public Color2(int argb)
    {
        this.argb = argb;
    }

    /**
     * Expects eight hex digits in RRGGBBAA order and reorders them into #AARRGGBB for parseColor,
     * so "11223380" becomes 0x80112233. Fewer than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    public Color2(String hex)
    {
        argb = Color.parseColor("#" + hex.substring(6, 8) + hex.substring(0, 6));
    }

    /**
     * Отрисовка иконки с цветом, заданным аргументом.
     * Если цвет 0xFFFEFEFE, то фильтр снимается и ставится
     * отдельная иконка вместо закраски.
     *
     * @param argb  Цвет
     * @param imageView фрейм
     */
    public static void showColorIcon(int argb, ImageView imageView)
    {
        // Only this exact value, with full alpha, switches to the black oval. The filter is
        // cleared so that no earlier tint stays on it.
        if (argb == 0xFFFEFEFE)
        {
            imageView.setColorFilter(null);
            imageView.setImageResource(R.drawable.oval_black);
        }
        else
        {
            imageView.setImageResource(R.drawable.oval_white_black);
            imageView.setColorFilter(argb, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Определение цвета устройства по полученным данным от устройства.
     * Если нет данных, то цветом по умолчанию является {@link Color#BLACK}.
     *
     * @param data Данные от устройства
     * @param view Иконка
     */
    public static void applyDeviceColor(Preset2 data, ImageView view)
    {
        // Null data and data without a color both fall back to black.
        if (data == null || data.getColor() == null)
        {
            showColorIcon(Color.BLACK, view);
        }
        else
        {
            showColorIcon(data.getColor().getRgb(), view);
        }
    }

    /**
     * Отрисовка иконки с цветом, заданным в data.
     * Если нет данных, то цветом по умолчанию является {@link Color#BLACK}.
     *
     * @param data Данные таймера
     * @param view Иконка
     */
    public static void applyEventColor(Program2 data, ImageView view)
    {
        if (data != null && data.getColor() != null)
        {
            showColorIcon(data.getColor().getRgb(), view);
        }
        else
        {
            showColorIcon(Color.BLACK, view);
        }
    }

    /**
     * Отрисовка иконки с цветом, заданным аргументом.
     * Если цвет 0xFFFEFEFE, то без наложения цвета ставится
     * соответствующая иконка, в зависимости от аргумента on.
     *
     * @param argb      Цвет
     * @param imageView Фрейм
     * @param on        Действие наложения
     */
    public static void setColorIconState(int argb, ImageView imageView, boolean on)
    {
        if (argb == 0xFFFEFEFE)
        {
            imageView.setColorFilter(null);
            imageView.setImageResource(on ? R.drawable.oval_black_on : R.drawable.oval_black_off);
        }
        else
        {
            imageView.setImageResource(on ? R.drawable.oval_white_on : R.drawable.oval_white_off);
            imageView.setColorFilter(argb, PorterDuff.Mode.SRC_ATOP);
        }
    }


    public int getAlpha()
    {
        return Color.alpha(argb);
    }

    public int getColor()
    {
        return argb;
    }

    /**
     * Returns the same color with alpha forced to 0xFF, so a stored alpha never reaches the icon
     * tint.
     */
    public int getRgb()
    {
        return Color.argb(0xff, Color.red(argb), Color.green(argb), Color.blue(argb));
    }

    public void setAlpha(int alpha)
    {
        // Keeps red, green and blue. Color.argb expects alpha in 0–255.
        argb = Color.argb(alpha, Color.red(argb), Color.green(argb), Color.blue(argb));
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Color2)) return false;

        Color2 color = (Color2) o;

        // Compares the full ARGB value, alpha included.
        return argb == color.argb;
    }

    @Override
    public int hashCode()
    {
        return argb;
    }

    /**
     * Writes RRGGBBAA, the same order the String constructor reads, so new Color2(c.toHex())
     * equals c.
     */
    public String toHex()
    {
        return HexFormat.toHexByte(Color.red(argb))
                + HexFormat.toHexByte(Color.green(argb))
                + HexFormat.toHexByte(Color.blue(argb))
                + HexFormat.toHexByte(getAlpha());
    }

    @Override
    public String toString()
    {
        return "Color{" + Integer.toHexString(argb) + "}";
    }
}
