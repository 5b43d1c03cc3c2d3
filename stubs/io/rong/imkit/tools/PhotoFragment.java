// Stands in for io.rong.imkit.tools.PhotoFragment of the RongCloud IM SDK: a support Fragment
// showing one picture full size (the app's ui/PhotoActivity declares it in its layout). A picture
// on a server is downloaded to the cache first; the listener gets the local copy.
package io.rong.imkit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PhotoFragment extends Fragment {

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView image;
    private Uri photo;
    private Uri thumbnail;
    private PhotoDownloadListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is a plain ImageView fitted to the screen, so the picture can't be zoomed or
        // panned. The SDK's photo fragment lets the user pinch to zoom.
        image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(0xFF000000);
        if (photo != null) {
            load();
        }
        return image;
    }

    /** thumbnail (may be null) shows while the photo loads. */
    public void initPhoto(Uri photo, Uri thumbnail, PhotoDownloadListener listener) {
        this.photo = photo;
        this.thumbnail = thumbnail;
        this.listener = listener;
        if (image != null) {
            load();
        }
    }

    private void load() {
        final ImageView target = image;
        final Context context = target.getContext().getApplicationContext();
        final Uri photoUri = photo;
        final Uri thumbnailUri = thumbnail;
        final PhotoDownloadListener downloadListener = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (thumbnailUri != null) {
                final Bitmap small = decode(context, thumbnailUri);
                if (small != null) {
                    main.post(() -> target.setImageBitmap(small));
                }
            }
            Uri local = photoUri;
            try {
                if ("http".equals(photoUri.getScheme()) || "https".equals(photoUri.getScheme())) {
                    File file = new File(context.getCacheDir(), "photo_" + Integer.toHexString(photoUri.toString().hashCode()));
                    if (!file.exists()) {
                        download(photoUri, file);
                    }
                    local = Uri.fromFile(file);
                }
            } catch (IOException e) {
                local = null;
            }
            final Uri shown = local;
            final Bitmap picture = shown == null ? null : decode(context, shown);
            main.post(() -> {
                if (picture != null) {
                    target.setImageBitmap(picture);
                    if (downloadListener != null) {
                        downloadListener.onDownloaded(shown);
                    }
                } else if (downloadListener != null) {
                    downloadListener.onDownloadError();
                }
            });
        }, "photo-load").start();
    }

    private static void download(Uri uri, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        InputStream in = new URL(uri.toString()).openStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot keep " + file);
        }
    }

    /** At most 2048 pixels a side; null when it can't be read. */
    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
