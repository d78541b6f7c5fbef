/*
 * Hosts two tabbed child screens in one container: tab 0 shows a SharedFileFragment in share-list
 * mode and tab 1 shows an AlbumListFragment. onCreateView inflates the binding first, then
 * onViewCreated wires the header and tab clicks and only after that selects the first tab, so
 * initViews relies on the binding already being set. Each child is created the first time its tab
 * is selected and is afterwards only hidden or shown, so both keep their state across tab
 * switches.
 */
package app.frp.download;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.binding.LinearFrameBinding;

import com.obderix.jaldetra.R;

public class MyShareStateFragment extends BaseFragment2 {

    public LinearFrameBinding binding;
    /**
     * Index of the visible tab, 0 on first display; the click handlers compare against it so that
     * tapping the current tab does nothing.
     */
    public int currentTab = 0;

    public FragmentManager childFragmentManager;
    public SharedFileFragment sharedFragment;
    public AlbumListFragment otherFragment;

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        initViews();
        initFragments();
    }

    /**
     * The child manager must be stored before selectTab runs, because showFragment begins its
     * transaction on it.
     */
    public void initFragments() {
        childFragmentManager = getChildFragmentManager();
        selectTab(currentTab);
    }

    @Override
    public View onCreateView() {
        binding = LinearFrameBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    public final void initViews() {
        binding.captionText.setText(R.string.leftmenu_shareto);
        binding.firstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        //设置监听
        binding.rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 0) selectTab(0);
            }
        });
        // Note the mapping: leftLayout leads to tab 1, while rightLayout above leads to tab 0.
        binding.leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != 1) selectTab(1);
            }
        });
    }

    /**
     * Hides the other child if it exists, then adds the requested one on first use or shows the
     * existing instance; a tab value other than 0 or 1 commits an empty transaction.
     */
    public final void showFragment(int tab) {
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        switch (tab) {
            case 0:
                if (otherFragment != null) transaction.hide(otherFragment);
                if (sharedFragment == null)
                    transaction.add(R.id.fragment_container, sharedFragment = SharedFileFragment.newInstance(null, true));
                else transaction.show(sharedFragment);
                break;
            case 1:
                if (sharedFragment != null) transaction.hide(sharedFragment);
                if (otherFragment == null)
                    transaction.add(R.id.fragment_container, otherFragment = AlbumListFragment.newInstance(true));
                else transaction.show(otherFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Any index other than 0 marks leftLayout as selected, but showFragment only acts on 0 and 1.
     */
    public final void selectTab(int tabIndex) {
        //设置选中和取消选中
        if (tabIndex == 0) {
            binding.rightLayout.setSelected(true);
            binding.leftLayout.setSelected(false);
        } else {
            binding.rightLayout.setSelected(false);
            binding.leftLayout.setSelected(true);
        }
        currentTab = tabIndex;
        //切换Fragment
        showFragment(tabIndex);
    }

    @Override
    public String getPageName() {
        return "MyShareStateFragment";
    }
}
