/*
 * Runs a barcode scanning screen by handing camera control and decoding to a CaptureManager bound
 * to the layout's DecoratedBarcodeView, and by forwarding each lifecycle, key, permission and
 * save-state callback to it. The overlay image also works as the torch switch. Its tag string
 * records the torch state, which the torch listener callbacks set and each click reads to choose
 * the opposite state. Tapping the icon image closes the screen.
 */
package com.obderix.jaldetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.binding.BarcodeScanBinding;
import app.binding.BarcodeScannerBinding;
import com.obderix.jaldetra.R;

public class ScanQrCodeActivity extends Activity implements DecoratedBarcodeView.TorchListener {
    public BarcodeScannerBinding binding;
    public BarcodeScanBinding includeBinding;
    public CaptureManager captureManager;

    @Override
    public void onTorchOn() {
        // The tag is set here, from the view's own torch report, so the click handler always reads
        // the state the torch really reached.
        binding.overlayImage.setTag("torch_on");
        binding.overlayImage.setImageResource(R.drawable.scan_overlay_light_on);
    }

    @Override
    public void onTorchOff() {
        binding.overlayImage.setTag("torch_off");
        binding.overlayImage.setImageResource(R.drawable.scan_overlay_light_off);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BarcodeScannerBinding.inflate(getLayoutInflater());
        // The included scan layout is bound to the same inflated root, which also holds the
        // viewfinder used below.
        includeBinding = BarcodeScanBinding.bind(binding.getRoot());
        setContentView(binding.getRoot());
        binding.barcodeView.setTorchListener(this);
        captureManager = new CaptureManager(this, binding.barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // The manager shows no dialog of its own when camera permission is missing.
        captureManager.setShowMissingCameraPermissionDialog(false);
        captureManager.decode();
        includeBinding.viewfinder.setLaserVisibility(true);
        binding.overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the current torch state; a click toggles it
                Object object = binding.overlayImage.getTag();
                // A null tag means no torch callback has fired yet; it counts as off, so the first
                // tap turns the torch on.
                if(object != null && TextUtils.equals("torch_on",(String) object)){
                    binding.barcodeView.setTorchOff();
                }else{
                    binding.barcodeView.setTorchOn();
                }
            }
        });
        binding.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first, and only keys it does not consume reach the
        // default handling.
        return binding.barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result goes to the manager so it can react to the camera permission
        // request.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }
}
