/*
 * Lists one local directory and lets the user pick files to send to a destination folder. initData
 * reads the folder and the destination from the arguments. setupViews wires the top bar, action
 * buttons, pull-to-refresh, the list and drag selection, and reloadData asks fileViewModel to load
 * rootPath. Selection changes go into the view model, whose count drives the action button label.
 * Opening a subfolder builds a new instance through createFragment with the same destination
 * values, and the action button posts the selection with them.
 */
package app.fileui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.ListScreenBinding;
import app.util.ResourceUtils;

import com.obderix.jaldetra.R;
import com.obderix.jaldetra.bean.LocalFileItem;
import com.qmuiteam.qmui.arch.QMUIFragment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import com.obderix.jaldetra.view.HiDraggableScrollBarRev;
import com.obderix.jaldetra.viewModel.add.LocalFileViewModel;

public class LocalFileFragment extends FileListBaseFragment {

    public ListScreenBinding binding;

    /**
     * Used when no fileItem is passed: the external storage root.
     */
    public String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String title;
    public LocalFileItem fileItem;
    /**
     * These destination values come from the arguments. They are not used for listing; they are
     * only forwarded to child folders and to postSelection.
     */
    public String dstPath;
    public String dstFid;
    public String owner;
    public String trumpId;

    public String dstFolderName;
    public app.recycler.SelectionHelper selectionHelper;


    /**
     * createFragment calls this with the current destination values, so each folder opened from
     * here posts to the same target.
     */
    public static LocalFileFragment newInstance(LocalFileItem fileItem, String dstFid, String dstPath, String owner, String trumpid, String dstFolderName) {
        LocalFileFragment fragment = new LocalFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("fileItem", fileItem);
        args.putString("dstFid", dstFid);
        args.putString("dstPath", dstPath);
        args.putString("owner", owner);
        args.putString("trumpid", trumpid);
        args.putString("dstFolderName", dstFolderName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public QMUIFragment createFragment(LocalFileItem item) {
        return newInstance(item, dstFid, dstPath, owner, trumpId, dstFolderName);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Default title when no folder item is passed. With an item, its name and path replace the
        // title and the storage root.
        title = getString(R.string.emty_hint_no_file_dir);
        if (args != null) {
            fileItem = (LocalFileItem) args.getSerializable("fileItem");
            if (fileItem != null) {
                title = fileItem.getName();
                rootPath = fileItem.getPath();
            }
            dstPath = args.getString("dstPath");
            dstFid = args.getString("dstFid");
            owner = args.getString("owner");
            trumpId = args.getString("trumpid");
            dstFolderName = args.getString("dstFolderName");
        }
    }

    @Override
    public void reloadData() {
        adapter.setUseEmpty(false);
        // Also called from onPullRefresh; loadDirectory receives the current rootPath each time.
        fileViewModel.loadDirectory(rootPath);
    }

    @Override
    public void setupViews() {
        setupTopBar();
        bindDestActions();
        // setupPullRefresh, the layout manager and setupAdapter come before setAdapter so the empty view and
        // list are wired to a configured RecyclerView.
        setupPullRefresh(binding.refreshLayout);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter(binding.recyclerView, getString(R.string.emptypage));
        binding.recyclerView.setAdapter(adapter);
        // Attaches a draggable scroll bar decoration that uses a 2dp value converted to pixels for
        // this screen's density, fades in and out, and draws with line_shape.
        HiDraggableScrollBarRev decorationConfig = new HiDraggableScrollBarRev(0, 0, QMUIDisplayHelper.dp2px(getContext(), 2));
        decorationConfig.setEnableScrollBarFadeInOut(true);
        decorationConfig.setEnableScrollBar(true);
        decorationConfig.setScrollBarDrawable(getContext().getResources().getDrawable(R.drawable.line_shape, null));
        decorationConfig.attachToRecyclerView(binding.recyclerView);
        setupSelectionHelper();
    }


    @Override
    public void observeData() {
        super.observeData();
        // The count shown comes from fileViewModel.selectedCount(), not from the emitted integer, so
        // the label always reflects the model's current total.
        fileViewModel.events.selectedCountLive.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                String txt = getString(R.string.select_numbers, fileViewModel.selectedCount());
                binding.actionButton.setText(txt);
            }
        });
    }

    @Override
    public View onCreateView() {
        binding = ListScreenBinding.inflate(getLayoutInflater());

        return binding.getRoot();
    }

    @Override
    public void onCountChanged(int count) {
        // Formats the count into the all_photos string shown in the refresh layout's header.
        String txt = ResourceUtils.getFormattedString(R.string.all_photos, count);
        binding.refreshLayout.setPhotoNumText(txt);
    }

    @Override
    public void onPullRefresh() {
        reloadData();
    }

    @Override
    public String getFragmentTag() {
        return "LocalFileFragment";
    }

    /**
     * Passed to postSelection as its last argument; this screen always reports false.
     */
    public boolean isFolderOnly() {
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Labels are re-read from the view model on every resume, so they match state changed
        // while another screen was shown.
        String txt = getString(R.string.select_numbers, fileViewModel.selectedCount());
        binding.actionButton.setText(txt);
        // A dstFid of "0" shows the my_space label instead of the folder name.
        if (TextUtils.equals("0", dstFid)) {
            binding.headerText.setText(R.string.my_space);
        } else {
            binding.headerText.setText(dstFolderName);
        }
        if (fileViewModel.isVideoMode()) {
            binding.labelFour.setText(R.string.menu_video_mode);
            binding.backButton.setImageResource(R.drawable.ic_list_mode);
        } else {
            binding.labelFour.setText(R.string.menu_list_mode);
            binding.backButton.setImageResource(R.drawable.ic_pic_mode);
        }
    }


    /**
     * The view's tag records what the next tap does. "selectall" selects every item and switches
     * the label to cancel; "cancelall" clears the selection and switches back. The tag is seeded
     * after the listener is set, so the first tap selects all.
     */
    public void setupSelectAll() {
        binding.labelOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("selectall".equals(binding.labelOne.getTag())) {
                    binding.labelOne.setTag("cancelall");
                    binding.labelOne.setText(R.string.rename_cancel);
                    selectAll();
                } else {
                    binding.labelOne.setTag("selectall");
                    binding.labelOne.setText(R.string.menu_select_all);
                    clearSelection();
                }
            }
        });
        binding.labelOne.setTag("selectall");
    }

    public final void bindDestActions() {
        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends LocalFileViewModel's class-wide selectedItems list, not this fragment's
                // own items, together with the destination values and isFolderOnly.
                fileViewModel.postSelection(LocalFileViewModel.selectedItems, dstFid, dstPath, owner, trumpId, isFolderOnly());
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles video mode and sets the label and icon to the same pairs onResume uses,
                // so the two stay in agreement.
                if (fileViewModel.isVideoMode()) {
                    fileViewModel.setVideoMode(false);
                    binding.labelFour.setText(R.string.menu_list_mode);
                    binding.backButton.setImageResource(R.drawable.ic_pic_mode);
                } else {
                    fileViewModel.setVideoMode(true);
                    binding.labelFour.setText(R.string.menu_video_mode);
                    binding.backButton.setImageResource(R.drawable.ic_list_mode);
                }
            }
        });
    }

    /**
     * Drag selection reads and writes the isSelected flag on the adapter's items, and a write adds
     * the item to or removes it from the view model's selection, as a tap does. Positions that
     * return no item are reported as unselected and ignored on write.
     */
    public final void setupSelectionHelper() {
        selectionHelper= new app.recycler.SelectionHelper(binding.recyclerView, new app.recycler.SelectionHelper.SelectionCallback() {
            @Override
            public boolean isItemSelected(int position) {
                if (adapter != null) {
                    LocalFileItem data = adapter.getItemOrNull(position);
                    if (data != null) {
                        return data.isSelected();
                    }
                }
                return false;
            }

            @Override
            public void onEnableSelect() {
                // The refresh layout's enabled state follows the helper's callbacks: on with
                // onEnableSelect, off with onDisableSelect.
                binding.refreshLayout.setEnabled(true);
            }

            @Override
            public void onDisableSelect() {
                binding.refreshLayout.setEnabled(false);
            }

            @Override
            public void setItemSelected(int position, boolean selected) {
                if (adapter != null) {
                    LocalFileItem data = adapter.getItemOrNull(position);
                    if (data != null) {
                        data.setSelected(selected);
                        if (selected) {
                            fileViewModel.addSelected(data);
                        } else {
                            fileViewModel.removeSelected(data);
                        }
                        // Redraws only the changed row so its check state matches the flag just
                        // written.
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
        selectionHelper.setSelectEnabled(true);
    }

    public void setupTopBar() {
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // title is set in initData, which has to run before this for the folder name to show.
        binding.labelTwo.setText(title);
        setupSelectAll();
    }

}
