/*
 * Hosts two child fragments in one container and switches between them with two tabs.
 * onViewCreated first wires the back button and the tab clicks, then initFragments picks up any
 * children already registered under their tags and selects currentTab. selectTab sets the tabs'
 * selected flags and currentTab, and showTabFragment hides the other child and then shows or
 * lazily adds the chosen one, all in one transaction. The fragment manager and both children are
 * shared fields filled in by initFragments, so showTabFragment can only run after it.
 */
package app.frp.download;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseFragment2;
import app.binding.LinearFrameBinding;

import com.obderix.jaldetra.R;

/**
 * 描述：我的共享状态Fragment，通过两个Tab切换显示子Fragment
 */
public class MyEnjoyStateFragment extends BaseFragment2 {

  public LinearFrameBinding binding;

  public SharedFileFragment firstTabFragment;        // 第一个Tab的Fragment
  public AlbumListFragment secondTabFragment;   // 第二个Tab的Fragment
  public FragmentManager fragmentManager;
  /**
   * Holds the selected tab. Only 0 (first) and 1 (second) are used, and any other value is treated
   * as the second tab by selectTab.
   */
  public int currentTab = 0;
  
  @Override
  public String getPageName() {
    return "MyEnjoyStateFragment";
  }

  //====================================================================
  // 事件处理器（Event Handlers）
  //====================================================================
  /**
   * 初始化Fragment管理器并显示当前Tab对应的Fragment
   */
  public void initFragments() {
    // 初始化Fragment管理器
    fragmentManager = getChildFragmentManager();
    // Looking the children up by tag reuses instances the child fragment manager already holds,
    // for example after recreation, instead of adding second copies. The tags must match those
    // passed to add in showTabFragment.
    firstTabFragment = (SharedFileFragment) fragmentManager.findFragmentByTag("firstTabFragment");
    secondTabFragment = (AlbumListFragment) fragmentManager.findFragmentByTag("secondTabFragment");

    // 显示当前Tab
    selectTab(currentTab);
  }



  //====================================================================
  // 业务逻辑处理（Business Logic）
  //====================================================================

  /**
   * 绑定Tab点击事件
   */
  public final void bindTabClicks() {


    binding.tvTitle.setText(R.string.invite_state_title1);
    binding.btnBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 处理返回按钮点击事件
            popBackStack();
        }
    });



 
    // Tab1点击事件
    binding.tabFirst.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the tab that is already selected is ignored, so no redundant transaction
            // is committed.
            if (currentTab != 0) {
                selectTab(0);
            }
        }
    });

    
    // Tab2点击事件
    binding.tabSecond.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (currentTab != 1) {
                selectTab(1);
            }
        }
    });


  }



  //====================================================================
  // UI相关方法（UI Methods）
  //====================================================================
  public final void showTabFragment(int position) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();

    // A position other than 0 or 1 matches no case, so only an empty transaction is committed.
    switch (position) {
        case 0:
            // 隐藏当前Fragment
            if (secondTabFragment != null) {
                transaction.hide(secondTabFragment);
            }

    
            // 显示或添加Fragment1
            if (firstTabFragment == null) {
                // The child is created on the first visit to the tab. Later visits only show it
                // again, so its view and state survive tab switches.
                firstTabFragment = SharedFileFragment.newInstance(null,false);
                transaction.add(R.id.hiEnjoyFileContainer, firstTabFragment, "firstTabFragment");
            } else {
                transaction.show(firstTabFragment);
            }
            break;
        case 1:


            // 隐藏已显示的Fragment1
            if (firstTabFragment != null) {
                transaction.hide(firstTabFragment);
            }
          

            // 显示或添加Fragment2
            if (secondTabFragment == null) {
                  secondTabFragment=AlbumListFragment.newInstance(false);
                transaction.add(R.id.hiEnjoyFileContainer, secondTabFragment, "secondTabFragment");
            } else {
                transaction.show(secondTabFragment);
            }
            break;
    }

    transaction.commit();
  }

  /**
   * 选择指定Tab并显示对应Fragment
   */
  public final void selectTab(int position) {
    // 更新UI选中状态
        if (position == 0) {
          binding.tabFirst.setSelected(true);
          binding.tabSecond.setSelected(false);
      } else {
        binding.tabFirst.setSelected(false);
          binding.tabSecond.setSelected(true);
      }
    
    // 更新当前选中Tab
    currentTab = position;

    // 显示对应Fragment
    showTabFragment(position);
  }

  @Override
  public View onCreateView() {
      // 实例化ViewBinding
      binding = LinearFrameBinding.inflate(getLayoutInflater());
      return binding.getRoot();
  }
  


  @Override
  public void onViewCreated(@NonNull View view) {
      // Click binding must come before initFragments, because selectTab writes to the same binding
      // views that the listeners are attached to.
      super.onViewCreated(view);
      // 绑定Tab点击事件
      bindTabClicks();
      // 初始化Fragment
      initFragments();
  }




}
