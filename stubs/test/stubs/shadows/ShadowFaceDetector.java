/*
 * Stand-in for the device's face detector (android.media.FaceDetector), whose native code
 * Robolectric doesn't run (it finds no face in any picture). Plain rule: the skin-coloured pixels
 * of the picture (r > 95, g > 40, b > 20, r > g, r > b, r - min(g, b) > 15) are a face when they
 * cover at least 2% of it; the face is centred on their bounding box and its eyes are a third of
 * the box's width apart. A blank picture has none. Used by the tests and the start command
 * through @Config(shadows = ShadowFaceDetector.class).
 */
package stubs.shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @RealObject
    private FaceDetector realDetector;

    @Implementation
    protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int count = 0, left = w, top = h, right = -1, bottom = -1;
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
            if (r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) {
                int x = i % w, y = i / w;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        if (faces.length == 0 || count * 50 < pixels.length) {
            return 0;
        }
        FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
                ClassParameter.from(FaceDetector.class, realDetector));
        ReflectionHelpers.setField(face, "mConfidence", 0.6f);
        ReflectionHelpers.setField(face, "mMidPointX", (left + right) / 2f);
        ReflectionHelpers.setField(face, "mMidPointY", (top + bottom) / 2f);
        ReflectionHelpers.setField(face, "mEyesDist", (right - left + 1) / 3f);
        faces[0] = face;
        return 1;
    }
}
