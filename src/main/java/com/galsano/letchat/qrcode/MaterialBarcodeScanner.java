/*
 * Starting a scan saves the builder's listener in the static sListener and adds a headless
 * ScanFragment. On its first creation the fragment opens the image picker. When the picker
 * returns, it removes itself, decodes the picture and either shows a toast or calls sListener.
 * sListener is the only state shared between the scanner and the fragment.
 */
package com.galsano.letchat.qrcode;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * Reads a QR code for the builder's activity. The camera is a device this app cannot reach here:
 * the code is read from a picture the user picks (the system image picker), decoded with zxing, and
 * handed to the result listener as a Barcode.
 */
public class MaterialBarcodeScanner {
    private static final String TAG = "MaterialBarcodeScanner";
    /**
     * Request code that onActivityResult checks, so it ignores results of other requests.
     */
    private static final int PICK_IMAGE = 4711;
    /**
     * Static because the fragment is created separately from the scanner and has no other way to
     * reach the listener. Each startScan overwrites it, so the most recent scan's listener gets
     * the result.
     */
    static OnResultListener sListener;
    private final MaterialBarcodeScannerBuilder builder;

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public void startScan() {
        sListener = builder.resultListener;
        ScanFragment fragment = new ScanFragment();
        // The fragment is added without a view, only under the tag. commitAllowingStateLoss lets
        // the add go through even after the activity has saved its state.
        builder.activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Headless fragment: asks for the picture and reads the code from it.
     */
    public static class ScanFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored with saved state is already waiting for the picker's result, so
            // the picker opens only on first creation.
            if (savedInstanceState == null) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The fragment removes itself before any check, so a cancelled pick leaves no
                // fragment behind.
                activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            // A cancelled pick, another request or an empty result returns quietly, with neither a
            // toast nor a listener call.
            if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                return;
            }
            String text = null;
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // One ARGB int per pixel, e.g. 640x480 gives 307200 ints.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                // If the reader finds no code it throws, and so do stream and bitmap failures. The
                // catch then leaves text null, which leads to the toast.
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (text == null) {
                Toast.makeText(activity, "No QR code found in the picture.", Toast.LENGTH_SHORT).show();
            } else if (sListener != null) {
                sListener.onResult(new Barcode(text));
            }
        }
    }
}
