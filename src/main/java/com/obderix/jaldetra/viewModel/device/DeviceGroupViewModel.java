/*
 * Holds the state for a device group screen: DeviceRepository access, a single-thread executor for
 * background work and two one-shot events. GroupItem describes one group entry, and GroupLive
 * carries the list of entries and text messages to the screen.
 */
package com.obderix.jaldetra.viewModel.device;

import android.app.Application;

import androidx.annotation.NonNull;

import jaldetra.api.DeviceRepository;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import me.goldze.mvvmhabit.base.BaseViewModel;

public class DeviceGroupViewModel extends BaseViewModel {
  public DeviceGroupViewModel.GroupLive liveData = new DeviceGroupViewModel.GroupLive();

  /**
   * A single thread runs submitted tasks one at a time in submission order.
   */
  public Executor executor = Executors.newSingleThreadExecutor();

  public DeviceRepository api = DeviceRepository.getInstance();

  public DeviceGroupViewModel(@NonNull Application application) {
    super(application);
  }

  public static class GroupItem {
    public String name;
    /**
     * Entries start unselected with empty strings rather than null for avatar, description and
     * subtitle; only name starts null.
     */
    public boolean selected = false;
    public String avatar = "";
    public String description = "";
    public String subtitle = "";

    public String getName() {
      return name;
    }

    public String getAvatar() {
      return avatar;
    }

    public String getDescription() {
      return description;
    }

    public String getSubtitle() {
      return subtitle;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public void setDescription(String description) {
      this.description = description;
    }

    public void setSubtitle(String subtitle) {
      this.subtitle = subtitle;
    }
  }

  public class GroupLive {
    /**
     * One-shot events: the group list and a message string for the screen.
     */
    public final SingleLiveEvent<List<DeviceGroupViewModel.GroupItem>> groupsLive = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> messageLive = new SingleLiveEvent<>();
  }
}
