/*
 * Inflates the barcode_scanner layout and keeps typed references to its views: a RelativeLayout
 * root, two ImageViews and a DecoratedBarcodeView. Both inflate overloads end in bind. bind looks
 * up each child by id in a fixed order. It then either returns a binding with every field set or
 * throws with the name of the first id it could not find, so bind never returns a binding with a
 * null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.obderix.jaldetra.R;

/**
 * ZXing条码扫描界面
 */
public final class BarcodeScannerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final DecoratedBarcodeView barcodeView;

  @NonNull
  public final ImageView overlayImage;

  public BarcodeScannerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage,
      @NonNull DecoratedBarcodeView barcodeView, @NonNull ImageView overlayImage) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.barcodeView = barcodeView;
    this.overlayImage = overlayImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and the inflated root is what this
    // returns; attaching is done separately below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.barcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeScannerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.id;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.barcode_view;
      DecoratedBarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.overlay_image;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root throws
      // ClassCastException here, even when all three children were found.
      return new BarcodeScannerBinding((RelativeLayout) rootView, iconImage, barcodeView,
          overlayImage);
    }
    // getResourceName gives the full package:type/entry name, so a missing overlay_image appears
    // as <package>:id/overlay_image in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
