// Stand-in for Fresco's SimpleDraweeView (Fresco cannot start under Robolectric on SDK 35): an
// ImageView that shows the image a URI or a DraweeController names. http(s), file:// and
// content:// images are read and decoded on a background thread and kept in a small memory cache;
// android.resource:// URIs are shown at once. The drawable the layout gives (android:src) is shown
// while loading and when a load fails.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Both setImageURI and setController go through load, which records the latest URI and serves a
 * bitmap from a cache shared by every view, keyed by URI, resize size and rotation. On a miss it
 * shows the placeholder and decodes on a pool of three daemon threads. The result is posted to the
 * main looper and shown only if the view still asks for that URI. Unlike Fresco, which must first
 * set up the pipeline, nothing here depends on Fresco.initialize.
 */
public class SimpleDraweeView extends ImageView {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SimpleDraweeView");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final Drawable placeholder;
    private DraweeController controller;
    private Uri requested;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = getDrawable();
    }

    @Override
    public void setImageURI(Uri uri) {
        // This differs from Fresco, whose setImageURI builds and installs a controller. Here
        // getController returns null after setImageURI.
        controller = null;
        load(uri, null, false);
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        ImageRequest request = controller == null ? null : controller.getImageRequest();
        if (request == null) {
            load(null, null, false);
        } else {
            load(request.getSourceUri(), request.getResizeOptions(), request.isAutoRotateEnabled());
        }
    }

    public DraweeController getController() {
        return controller;
    }

    private void load(final Uri uri, final ResizeOptions resize, final boolean autoRotate) {
        requested = uri;
        if (uri == null) {
            setImageDrawable(placeholder);
            return;
        }
        if ("android.resource".equals(uri.getScheme())) {
            super.setImageURI(uri);
            return;
        }
        final String key = uri + (resize == null ? "" : " " + resize.width + "x" + resize.height)
                + (autoRotate ? " rotated" : "");
        Bitmap cached = CACHE.get(key);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageDrawable(placeholder);
        final Context context = getContext().getApplicationContext();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    bitmap = decode(context, uri, resize, autoRotate);
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                if (bitmap == null) {
                    return;
                }
                CACHE.put(key, bitmap);
                final Bitmap loaded = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later request for this view wins over this one.
                        if (uri.equals(requested)) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(Context context, Uri uri, ResizeOptions resize, boolean autoRotate) throws IOException {
        byte[] bytes = read(context, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap != null && autoRotate && "file".equals(uri.getScheme())) {
            int degrees;
            switch (new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    /** The bytes behind an http(s), file:// or content:// URI. */
    private static byte[] read(Context context, Uri uri) throws IOException {
        HttpURLConnection connection = null;
        InputStream in;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            in = connection.getInputStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
