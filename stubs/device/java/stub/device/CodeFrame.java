// Stand-in for the device camera's view of a code: see the class comment.
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for the device camera's view of a code: the code (QR_CODE, EAN_13 or any format zxing
 * writes) drawn with zxing's writer, dark on light, into an NV21 frame of the camera's preview
 * size, and handed to the camera's preview callback as the camera would.
 */
final class CodeFrame {

    private CodeFrame() {
    }

    /** Shows the code to the camera: one preview frame holding it. */
    static void show(Camera camera, String format, String text) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(BarcodeFormat.valueOf(format), text, size.width, size.height));
    }

    /** An NV21 frame: the luminance plane with the code, then the chroma plane at grey. */
    static byte[] frame(BarcodeFormat format, String text, int width, int height) {
        BitMatrix code;
        try {
            code = new MultiFormatWriter().encode(text, format, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 4));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        byte[] nv21 = new byte[width * height * 3 / 2];
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left;
                int cy = y - top;
                boolean dark = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                nv21[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        return nv21;
    }
}
