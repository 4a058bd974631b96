/*
 * Lets the user scan a QR code and passes codes with the expected marker text to the Transfers
 * screen. Tapping the scan panel calls startScan. The scan listener stores the barcode, shows its
 * raw value, then either opens Transfers or shows a toast. The last barcode is saved to the Bundle
 * under BARCODE_KEY and restored in onCreateView.
 */
package com.galsano.letchat.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.galsano.letchat.R;
import com.galsano.letchat.Transfers;
import com.galsano.letchat.qrcode.MaterialBarcodeScanner;
import com.galsano.letchat.qrcode.MaterialBarcodeScannerBuilder;
import com.galsano.letchat.utils.Util;

import junit.framework.Assert;

public class QrCodeFragment extends Fragment {

    /**
     * The Bundle key used by onSaveInstanceState to save the barcode and by onCreateView to read
     * it back.
     */
    public static final String BARCODE_KEY = "BARCODE";

    private TextView result;

    /**
     * Stays null until a scan succeeds, and a null value is saved and restored as such.
     */
    private Barcode barcodeResult;

    private View rootview;

    private TextView tv_qrcode,tv_qrcode_desc;

    private LinearLayout ll_qrcode_letcoin;

    private Context mContext;

    private Typeface mRegular;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receive and start-over fragments inflate the same fragment_letcoin layout, and each
        // makes only its own panel visible, here the QR code panel.
        rootview = inflater.inflate(R.layout.fragment_letcoin, container, false);
        mContext = getActivity();
        mRegular = Util.getBold(mContext);

        ll_qrcode_letcoin = (LinearLayout) rootview.findViewById(R.id.ll_qrcode_letcoin);
        ll_qrcode_letcoin.setVisibility(View.VISIBLE);

        tv_qrcode = (TextView) rootview.findViewById(R.id.tv_qrcode);
        tv_qrcode.setTypeface(mRegular);

        tv_qrcode_desc = (TextView) rootview.findViewById(R.id.tv_qrcode_desc);
        tv_qrcode_desc.setTypeface(mRegular);

        result = (TextView) rootview.findViewById(R.id.barcodeResult);

        // Fails at once if the layout lacks the result view, since both the scan listener and the
        // restore step write to it.
        Assert.assertNotNull(result);

        ll_qrcode_letcoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();

            }
        });

        // The Bundle is null on first creation, and a restored Bundle may hold no barcode if
        // nothing was scanned before saving.
        if (savedInstanceState != null) {
            Barcode restoredBarcode = savedInstanceState.getParcelable(BARCODE_KEY);
            if (restoredBarcode != null) {
                result.setText(restoredBarcode.rawValue);
                barcodeResult = restoredBarcode;
            }
        }


        return rootview;
    }

    private void startScan() {
        final MaterialBarcodeScanner materialBarcodeScanner = new MaterialBarcodeScannerBuilder()
                .withActivity(getActivity())
                .withEnableAutoFocus(true)
                .withBleepEnabled(true)
                .withBackfacingCamera()
                .withCenterTracker()
                .withText("Scanning...")
                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                    @Override
                    public void onResult(Barcode barcode) {
                        barcodeResult = barcode;
                        result.setText(barcode.rawValue);
                        // From here on, result names this local String, not the TextView field,
                        // which was already updated above.
                        String result = barcode.rawValue;
                        // Only raw text containing the marker substring opens Transfers, with the
                        // text passed as the "result" extra; any other code stays on screen but
                        // shows a toast.
                        if (result.contains("Everus"))
                        {
                            Intent i = new Intent(mContext,Transfers.class);
                            i.putExtra("result",result);
                            startActivity(i);
                        }
                        else
                        Toast.makeText(mContext,"Please scan valid QR code.", Toast.LENGTH_SHORT).show();

                    }
                })
                .build();
        materialBarcodeScanner.startScan();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // May store null; onCreateView checks for that before using it.
        outState.putParcelable(BARCODE_KEY, barcodeResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 2 is the camera permission request code
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty grantResults array is handled the same as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();

        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // OK only dismisses the dialog, and the scan runs again only when the panel is
                    // tapped.
                    dialog.cancel();
                }
            };

            new AlertDialog.Builder(getActivity())
                    .setTitle("Error")
                    .setMessage(R.string.no_camera_permission)
                    .setPositiveButton(android.R.string.ok, listener)
                    .show();
        }
    }
}
