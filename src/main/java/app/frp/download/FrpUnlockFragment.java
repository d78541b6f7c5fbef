/*
 * Shows an input screen where the user types a string and submits it to FrpViewModel.addTask. The
 * confirm button becomes usable only after at least two characters are typed. The fragment gets
 * its own view model instance and observes uiState.addResult, and a result of "ok" pops the
 * fragment off the back stack. onCreateView inflates the binding that onViewCreated later wires,
 * so the binding has to exist before bindViews runs.
 */
package app.frp.download;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base.BaseFragment2;
import app.binding.InputDialogBinding;
import app.util.CallThrottle;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.utils.AnimUtil;
import com.obderix.jaldetra.viewModel.device.FrpViewModel;

import com.obderix.jaldetra.utils.LogUtils;

public class FrpUnlockFragment extends BaseFragment2 {
    public InputDialogBinding binding;
    public FrpViewModel viewModel;

    @Override
    public void onViewCreated(@NonNull View view) {

        super.onViewCreated(view);
        // initViewModel must run before observeUnlockResult, which dereferences viewModel;
        // bindViews relies on the binding inflated in onCreateView.
        initViewModel();
        observeUnlockResult();
        bindViews();
    }

    public void initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, and adding it as a
        // lifecycle observer lets it receive this fragment's lifecycle events.
        viewModel = new ViewModelProvider(this).get(FrpViewModel.class);
        getLifecycle().addObserver(viewModel);
        viewModel.injectLifecycleProvider(this);
    }

    public void observeUnlockResult() {
        // With the fragment as owner, results are delivered only while it is started.
        viewModel.uiState.addResult.observe(this, this::onUnlockResult);
    }

    public final void bindViews() {
        binding.iconImage.setOnClickListener(v -> popBackStack());

        binding.confirmButton.setOnClickListener(v -> {
            // A tap is dropped while CallThrottle reports a recent call for this view id, so a
            // quick burst of taps submits once.
            if (CallThrottle.isRecentCall(v.getId())) return;
            hideKeyboard(getActivity());
            AnimUtil.setScaleAnimationClickView(v);
            // The empty check still guards submission, even though the button is only clickable
            // once two characters have been typed.
            String text = binding.inputField.getText().toString();
            if (!TextUtils.isEmpty(text)) viewModel.addTask(text);
        });

        // setOnClickListener makes a view clickable, so disabling has to come after it; the button
        // then stays off until the watcher sees enough input.
        binding.confirmButton.setClickable(false);
        binding.confirmButton.setSelected(false);

        binding.inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button turns on only for two or more characters. For example, "a" keeps it
                // off, "ab" turns it on, and deleting back to one character turns it off again.
                if (null != s && s.length() > 1) {
                    binding.confirmButton.setSelected(true);
                    binding.confirmButton.setClickable(true);
                } else {
                    binding.confirmButton.setSelected(false);
                    binding.confirmButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The hint names a path built from the localized download menu name plus
        // /public/NTDownload/, and frp_input_msg1 formats that path into the label.
        String ntDownload = ResourceUtils.getString2(R.string.download_menu_name) + "/public/NTDownload/";
        binding.labelText.setText(ResourceUtils.getFormattedString(R.string.frp_input_msg1, ntDownload));
    }

    private void onUnlockResult(String result) {
        // Only the exact result "ok" closes the screen; any other value, including null, leaves it
        // open.
        if (TextUtils.equals("ok", result)) {
            popBackStack();
        }
    }

    @Override
    public View onCreateView() {
        binding = InputDialogBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("onBackPressed fragment = " + FrpUnlockFragment.this);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
