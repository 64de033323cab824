// Stand-in for CameraX's ImageCapture: the still-capture use case. The device stand-in's sensor is
// an image file: the system property "dralaro.camera.image" names a JPEG, and a capture delivers
// that file's bytes unchanged, as CameraX delivers a JPEG capture (the whole file in plane 0), with
// the rotation its EXIF orientation asks for. With no camera bound, no camera permission, or no
// readable file, the capture fails through onError.
package androidx.camera.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/**
 * takePicture checks the camera binding, then the CAMERA permission, then reads the file, all on
 * the given executor, and reports through onCaptureSuccess or onError.
 */
public final class ImageCapture extends UseCase {
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAPTURE_FAILED = 2;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    /** The setting that names the image file the device's sensor sees. */
    static final String IMAGE_PROPERTY = "dralaro.camera.image";

    ImageCapture() {
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }

        public void onCaptureProcessProgressed(int progress) {
        }
    }

    /** Told by the app's screen-flash UI that the flash is showing. */
    public interface ScreenFlashListener {
        void onCompleted();
    }

    public void takePicture(Executor executor, final OnImageCapturedCallback callback) {
        final Camera camera = getCamera();
        final Context context = getContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    callback.onError(new ImageCaptureException(ERROR_INVALID_CAMERA,
                            "Not bound to a valid Camera [" + ImageCapture.this + "]", null));
                    return;
                }
                if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    callback.onError(new ImageCaptureException(ERROR_CAMERA_CLOSED, "Camera is closed.", null));
                    return;
                }
                byte[] jpeg;
                try {
                    jpeg = readSensorImage();
                } catch (IOException e) {
                    callback.onError(new ImageCaptureException(ERROR_CAPTURE_FAILED, "Capture failed: " + e.getMessage(), e));
                    return;
                }
                callback.onCaptureSuccess(new JpegImageProxy(jpeg, rotationOf(jpeg)));
            }
        });
    }

    private static byte[] readSensorImage() throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("no image reaches the sensor (" + IMAGE_PROPERTY + " is not set)");
        }
        return Files.readAllBytes(new File(path).toPath());
    }

    private static int rotationOf(byte[] jpeg) {
        try {
            int orientation = new ExifInterface(new ByteArrayInputStream(jpeg))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Takes no settings, unlike CameraX's builder, which sets capture mode, flash mode, target
     * rotation and more; each build gives a plain use case.
     */
    public static final class Builder {
        public Builder() {
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    private static final class JpegImageProxy implements ImageProxy {
        private final ByteBuffer buffer;
        private final int rotationDegrees;
        private final int width;
        private final int height;
        private boolean closed;

        JpegImageProxy(byte[] jpeg, int rotationDegrees) {
            this.buffer = ByteBuffer.wrap(jpeg).asReadOnlyBuffer();
            this.rotationDegrees = rotationDegrees;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // A readable file that does not decode as an image still succeeds here, with width and
            // height of -1, where CameraX takes the size from the captured frame.
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            this.width = bounds.outWidth;
            this.height = bounds.outHeight;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public synchronized PlaneProxy[] getPlanes() {
            if (closed) {
                throw new IllegalStateException("Image is already closed");
            }
            return new PlaneProxy[] {new PlaneProxy() {
                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override
                public int getRotationDegrees() {
                    return rotationDegrees;
                }
            };
        }

        @Override
        public synchronized void close() {
            closed = true;
        }
    }
}
