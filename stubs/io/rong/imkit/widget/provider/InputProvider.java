// Stands in for io.rong.imkit.widget.provider.InputProvider of the RongCloud IM SDK: the input
// extensions the conversation screen shows as buttons under its input bar (set per conversation
// type through RongIM.resetInputExtensionProvider).
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class InputProvider {
    private final RongContext context;
    private ConversationFragment fragment;
    private int requestCode;

    public InputProvider(RongContext context) {
        this.context = context;
    }

    public RongContext getContext() {
        return context;
    }

    /** Called by the conversation screen before it hands this provider a click or a result. */
    public void attach(ConversationFragment fragment, int requestCode) {
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    protected ConversationFragment getCurrentFragment() {
        return fragment;
    }

    /** The result comes back to onActivityResult. */
    protected void startActivityForResult(Intent intent) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getActivity(), "没有可用的应用", Toast.LENGTH_SHORT).show();
        }
    }

    public void onActivityResult(int resultCode, Intent data) {
    }

    /** Uploads the picture to the IM relay and sends it, with a thumbnail, to the current conversation. */
    protected void sendImage(final Uri localUri) {
        final ConversationFragment target = fragment;
        final Context appContext = target.getActivity().getApplicationContext();
        new Thread(() -> {
            try {
                byte[] picture = jpeg(appContext, localUri, 1280, 85);
                final String thumbnail = Base64.encodeToString(jpeg(appContext, localUri, 160, 60), Base64.NO_WRAP);
                RongIMClient.getInstance().uploadFile(picture, "image/jpeg", new RongIMClient.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String url) {
                        target.sendMessage(ImageMessage.obtain(Uri.parse(url), thumbnail));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(appContext, "图片发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                new Handler(Looper.getMainLooper()).post(
                        () -> Toast.makeText(appContext, "图片读取失败", Toast.LENGTH_SHORT).show());
            }
        }, "im-image").start();
    }

    private static byte[] jpeg(Context context, Uri uri, int maxSide, int quality) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(context, uri, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + uri);
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * This stub's ExtendProvider declares only getTitle and onPluginClick; the real kit's
     * ExtendProvider also asks each extension for its button's icon through getPluginDrawable.
     */
    public static abstract class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        /** The button's text. */
        public abstract CharSequence getTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
