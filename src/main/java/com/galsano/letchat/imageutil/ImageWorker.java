package com.galsano.letchat.imageutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galsano.letchat.utils.MethodHelper;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads a chat picture into an ImageView off the main thread: the file at the given path when it is
 * there (scaled down to the view), else the base64 thumbnail the message carries. A view that was
 * bound again meanwhile (its tag changed) keeps its newer picture.
 */
public class ImageWorker {

    private static final int MAX_SIZE = 800;

    public void loadImage(final String baseThumb, final String path, ImageView imageView) {
        final WeakReference<ImageView> viewReference = new WeakReference<ImageView>(imageView);
        final String key = path + "|" + (baseThumb == null ? 0 : baseThumb.length());
        imageView.setTag(com.galsano.letchat.R.id.image_worker_key, key);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    bitmap = decodeFile(path);
                }
                if (bitmap == null && !TextUtils.isEmpty(baseThumb)) {
                    bitmap = MethodHelper.decodeBase64(baseThumb);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                ImageView view = viewReference.get();
                if (bitmap != null && view != null
                        && key.equals(view.getTag(com.galsano.letchat.R.id.image_worker_key))) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    private static Bitmap decodeFile(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
