package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.obderix.jaldetra.view.CustomViewfinderView;
import com.journeyapps.barcodescanner.BarcodeView;
import com.obderix.jaldetra.R;

/**
 * View binding for a barcode scanning layout.
 */

public final class BarcodeScanBinding implements ViewBinding {

    // Root view
    @NonNull
    public final View root;

    // Content views
    @NonNull
    public final BarcodeView barcodeView;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final CustomViewfinderView viewfinder;

    // Constructor
    public BarcodeScanBinding(@NonNull View rootView,
        @NonNull BarcodeView barcodeView, @NonNull TextView hintText, @NonNull CustomViewfinderView viewfinder) {

        // The root is kept as a plain View. Unlike the other bindings, no root type is required or
        // cast.
        this.root = rootView;
        this.barcodeView = barcodeView;
        this.hintText = hintText;
        this.viewfinder = viewfinder;
    }

    /**
     * Bind an Android View to a View Binding.
     * @param rootView The View to be bound; this will create a new view binding.
     */
    @NonNull
    public static BarcodeScanBinding bind(@NonNull View rootView) {

        // Keeps the ID of the current lookup, so the exception can name the first missing view.
        int id;

        // A null from any lookup breaks here, and the remaining lookups are skipped.
        missingId: {
            // Bind sub-views
            id = R.id.barcode_view_2; // barcode view
            // A view of another type under this ID throws ClassCastException instead of taking the
            // missing-view path.
            BarcodeView barcodeView = (BarcodeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (barcodeView == null) {
                break missingId;
            }

            id = R.id.hint_text_2;
            TextView hintText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.viewfinder; // viewfinder view
            CustomViewfinderView viewfinder = (CustomViewfinderView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewfinder == null) {
                break missingId;
            }

            // Success
            return new BarcodeScanBinding(rootView, 
                barcodeView, hintText, viewfinder);

        }
        // Failure
        // Missing a required view, so bail with error message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only reached by a break. This class offers bind alone, so the caller must inflate the
        // layout itself.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Get the root View.
     * View corresponding to the binding (BarcodeScanBinding).
     * 
     * @return The root {@link View} of the binding (BarcodeScanBinding).
     */
    @NonNull
    @Override
    public View getRoot() {
        // Returns the view passed to bind, without a cast.
        return root;
    }


}
