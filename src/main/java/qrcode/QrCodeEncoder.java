package qrcode;

import com.google.zxing.WriterException;
import com.google.zxing.a_2;
import com.google.zxing.c_2;
import com.google.zxing.e_2;

import java.util.Map;

import correction.CorrectionLevel;

import matrix.BitGrid;

import symbol.ModuleMatrix;
import symbol.QrSymbol;
import symbol.SymbolEncoder;

/** QR code encoding implementation. */
public final class QrCodeEncoder implements e_2 {

  /**
   * Validates arguments first. Blank contents, any format other than QR_CODE, or a negative size
   * throw IllegalArgumentException.
   */
  @Override
  public BitGrid a(
      String contents, a_2 format, int width, int height, Map<c_2, ?> hints)
      throws WriterException {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != a_2.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + width + 'x' + height);
    }

    // Defaults are error correction L and a four-module quiet zone, used when hints is null or
    // lacks a key.
    CorrectionLevel errorCorrectionLevel = CorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(c_2.ERROR_CORRECTION)) {
        // valueOf throws IllegalArgumentException if the hint's text does not name a
        // CorrectionLevel constant.
        errorCorrectionLevel = CorrectionLevel.valueOf(hints.get(c_2.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(c_2.MARGIN)) {
        quietZone = Integer.parseInt(hints.get(c_2.MARGIN).toString());
      }
    }

    QrSymbol code = SymbolEncoder.encode(contents, errorCorrectionLevel, hints);
    return renderScaled(code, width, height, quietZone);
  }


  private static BitGrid renderScaled(QrSymbol code, int outputWidth, int outputHeight, int quietZone) {
    ModuleMatrix matrix = code.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }

    int codeWidth = matrix.getWidth();
    int codeHeight = matrix.getHeight();

    // The quiet zone is added on both sides, so a 21-module code with margin 4 needs 29 modules.
    int scaledCodeWidth = codeWidth + (quietZone * 2);
    int scaledCodeHeight = codeHeight + (quietZone * 2);

    // A requested size of 0, or anything smaller than code plus quiet zone, grows to that minimum.
    int outputWidthScaled = Math.max(outputWidth, scaledCodeWidth);
    int outputHeightScaled = Math.max(outputHeight, scaledCodeHeight);

    // The same integer scale is used on both axes, so modules stay square. For a 29-module span at
    // 200x100, this gives min(6, 3) = 3.
    int multiple = Math.min(outputWidthScaled / scaledCodeWidth, outputHeightScaled / scaledCodeHeight);

    // Centers the code, so the leftover becomes the margin. With 21 modules at scale 3 in 200x100,
    // the padding is 68 left and 18 top.
    int leftPadding = (outputWidthScaled - (codeWidth * multiple)) / 2;
    int topPadding = (outputHeightScaled - (codeHeight * multiple)) / 2;

    BitGrid output = new BitGrid(outputWidthScaled, outputHeightScaled);

    for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple) {
        // Only modules equal to 1 are filled; every other cell stays unset.
        if (matrix.get(inputX, inputY) == 1) {
          output.fillRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }
}
