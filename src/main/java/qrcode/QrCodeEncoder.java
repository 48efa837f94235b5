/*
 * Turns a string into a QR code bit matrix of a requested size, acting as a zxing Writer. encode
 * checks the input, reads the error correction level and margin from the hints, and lets zxing's
 * Encoder build the module grid. renderScaled then enlarges each module to a square block and
 * centres the code in the output.
 */
package qrcode;

import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/** QR code encoding implementation. */
public final class QrCodeEncoder implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    // Null hints mean the defaults set below are used: level L and a margin of 4.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(
      String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
      throws WriterException {

    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
      throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    // Zero is allowed; renderScaled then enlarges the output to the size of the code plus its
    // margin.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions are too small: " + width + 'x' + height);
    }

    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // The hint is read through toString, so either an ErrorCorrectionLevel or its name as a
        // string works; an unknown name makes valueOf throw IllegalArgumentException.
        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.MARGIN)) {
        // Also parsed from text, so a margin that is not a number throws NumberFormatException.
        quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }
    }

    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return renderScaled(code, width, height, quietZone);
  }


  /**
   * Scales by the largest whole multiple that fits the code plus its margin in both directions.
   * For example, a 21 by 21 code with margin 4 needs 29. For a 100 by 100 request the multiple is
   * min(100/29, 100/29) = 3, the code covers 63 pixels, and the padding is (100 - 63) / 2 = 18 on
   * the left and top.
   */
  private static BitMatrix renderScaled(QRCode code, int outputWidth, int outputHeight, int quietZone) {
    ByteMatrix matrix = code.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }

    int codeWidth = matrix.getWidth();
    int codeHeight = matrix.getHeight();

    int scaledCodeWidth = codeWidth + (quietZone * 2);
    int scaledCodeHeight = codeHeight + (quietZone * 2);

    // The output is never smaller than the code plus its margin. With a width of 0 in the example
    // above, the output is 29 wide, the multiple is 1 and the padding is (29 - 21) / 2 = 4.
    int outputWidthScaled = Math.max(outputWidth, scaledCodeWidth);
    int outputHeightScaled = Math.max(outputHeight, scaledCodeHeight);

    int multiple = Math.min(outputWidthScaled / scaledCodeWidth, outputHeightScaled / scaledCodeHeight);

    // The padding centres the code itself, so space left over from rounding the multiple down
    // widens the margin beyond quietZone.
    int leftPadding = (outputWidthScaled - (codeWidth * multiple)) / 2;
    int topPadding = (outputHeightScaled - (codeHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidthScaled, outputHeightScaled);

    for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple) {
        if (matrix.get(inputX, inputY) == 1) {
          // Each dark module, with value 1, fills a multiple by multiple square; the other modules
          // stay unset.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }

    return output;
  }
}
