/*
 * Keeps the state of a local file picker: a process-wide selection of local files, destination
 * values and mode flags, plus file lists handed to screens through LiveData events. Each load
 * builds an RxJava Observable that lists files from the document scanner, a folder or the media
 * store. It converts them to LocalFileItem entries, usually marking those whose path is already
 * selected, and posts the result on a FileEvents field. On confirm, submitSelection expands
 * selected folders through scanFolders, and postSelection packs the files and options into a
 * FileQuery posted on queryLive. Because the selection and flags are static, every instance reads
 * and changes the same values.
 */
package com.obderix.jaldetra.viewModel.add;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import jaldetra.api.FileRepository;
import com.obderix.jaldetra.repository.FileProcRepository;

import com.obderix.jaldetra.bean.LocalFileItem;
import com.obderix.jaldetra.bean.SelectImageBucketBean;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import app.document.scan.DocumentScanner;

import app.document.scan.FileItem;

import com.obderix.jaldetra.utils.LogUtils;
import me.goldze.mvvmhabit.utils.RxUtils;
import com.obderix.jaldetra.utils.ToastUtils;

import app.util.FileUtils;
import app.util.MediaSelectQuery;
import com.obderix.jaldetra.R;

public class LocalFileViewModel extends BaseViewModel {
  /**
   * Shared by every instance for the life of the process; addSelected keeps entries unique by
   * path, so two items with the same path count once.
   */
  public static List<LocalFileItem> selectedItems = new ArrayList<>();
  /**
   * Static like the selection; postSelection copies this flag into the query's includeHidden
   * field.
   */
  public static boolean videoMode = false;
  /**
   * Copied by postSelection into the query's multiSelect field.
   */
  public static boolean imageMode = false;
  public FileEvents events = new FileEvents();
  /**
   * The older pickers' names for the events above; declared after events, whose fields it shares.
   */
  public UIChangeObservable uiChangeObservable = new UIChangeObservable();
  /**
   * Upload destination and flags of the older pickers. Static like the selection, because the nav
   * fragment, each picker screen and the folder picker each hold their own instance of this view
   * model and pass the choice on through these fields.
   */
  public static String dstPath;
  public static String dstFid;
  public static boolean isInsafebox = false;
  public static boolean isInBabyFav = false;
  public FileRepository repository;
  /**
   * Read once from the repository at construction; later device changes are not picked up by an
   * existing instance.
   */
  public String cacheKey;
  /**
   * Reset to false at the start of each scanFolders run and set true once any selected folder
   * yields files; the value becomes the query's forceRefresh.
   */
  public boolean scanning = false;

  public LocalFileViewModel(@NonNull Application application) {
    super(application);
    repository = FileRepository.getInstance();
    cacheKey = repository.getCurrentDevice();
  }

  /**
   * Emits one list and no onComplete, so the chain ends only through disposal or an error.
   */
  public static void emitImageFolders(ObservableEmitter<List<FileItem>> emitter) throws Exception {
    DocumentScanner documentScanner = DocumentScanner.getInstance();
    List<FileItem> fileItems = documentScanner.listFilesByType(1);
    emitter.onNext(fileItems);
  }

  /**
   * Turns scanner records into non-directory items and marks each one selected when
   * indexOfSelected finds its path; an empty input returns a new empty list rather than null.
   */
  private List<LocalFileItem> toItemsFromRecords(List<FileItem> records) throws Exception {
    List<LocalFileItem> localFileItems = new ArrayList<>();
    if (records.size() == 0) {
      return localFileItems;
    }
    for (FileItem record : records) {
      LocalFileItem item = new LocalFileItem();
      item.setDir(false);
      item.setName(record.getTitle());
      item.setPath(record.getPath());
      item.setModifiedTime(record.getLastModified());
      item.setSize(record.getFileSize());
      int index = indexOfSelected(item);
      if (index != -1) {
        item.setSelected(true);
      }
      localFileItems.add(item);
    }
    return localFileItems;
  }

  /**
   * Error consumer for loadImages: a failure is dropped and no list is posted, so the screen keeps
   * whatever it showed before.
   */
  public static void ignoreError(Object param) throws Exception {
  }

  private void postRecords(List<LocalFileItem> param) throws Exception {
    events.selectedFiles.setValue(param);
  }

  /**
   * Lists the item's folder with listing mode 1, while emitDirectoryFiles uses mode 0.
   */
  public static void emitFilePath(LocalFileItem fileItem, ObservableEmitter<List<File>> emitter) throws Exception {
    int mode = 1;
    List<File> fileList = FileUtils.listSortedFiles(fileItem.getPath(), mode);
    emitter.onNext(fileList);
  }

  public static void ignoreErrorQuietly(Object param) throws Exception {
  }

  /**
   * Unlike toFileItemsWithSelection, this leaves every item unselected, so a folder opened through
   * loadFiles shows no checks even for files already in the selection.
   */
  public static List<LocalFileItem> toFileItems(List<File> files) throws Exception {
    List<LocalFileItem> fileItems = new ArrayList<>();
    if (files.size() == 0) {
      return fileItems;
    }
    for (File file : files) {
      LocalFileItem localFileItem = new LocalFileItem();
      localFileItem.setDir(file.isDirectory());
      localFileItem.setName(file.getName());
      localFileItem.setPath(file.getAbsolutePath());
      localFileItem.setModifiedTime(file.lastModified());
      localFileItem.setSize(file.length());
      fileItems.add(localFileItem);
    }
    return fileItems;
  }

  private void postFiles(List<LocalFileItem> param) throws Exception {
    events.selectedFiles.setValue(param);
  }

  /**
   * Posts null on failure, so observers of selectedFiles must handle a null list as well as an
   * empty one.
   */
  private void postEmptyFiles(Object param) throws Exception {
    events.selectedFiles.setValue(null);
  }

  public static void emitDirectoryFiles(String directoryPath, ObservableEmitter<List<File>> emitter) throws Exception {
    List<File> files = FileUtils.listSortedFiles(directoryPath, 0);
    emitter.onNext(files);
  }

  /**
   * Same conversion as toFileItems, plus a selected mark for each file whose path is already in
   * selectedItems, so checks survive moving between folders.
   */
  private List<LocalFileItem> toFileItemsWithSelection(List<File> files) throws Exception {
    List<LocalFileItem> fileItems = new ArrayList<>();
    if (files.size() == 0) {
      return fileItems;
    }
    for (File file : files) {
      LocalFileItem item = new LocalFileItem();
      item.setDir(file.isDirectory());
      item.setName(file.getName());
      item.setPath(file.getAbsolutePath());
      item.setModifiedTime(file.lastModified());
      item.setSize(file.length());
      int index = indexOfSelected(item);
      if (index != -1) {
        item.setSelected(true);
      }
      fileItems.add(item);
    }
    return fileItems;
  }

  private void postDirectoryFiles(List<LocalFileItem> param) throws Exception {
    events.selectedFiles.setValue(param);
  }

  /**
   * A second add of the same path is ignored and posts no count; postValue lets this run off the
   * main thread.
   */
  public void addSelected(LocalFileItem item) {
    int i = indexOfSelected(item);
    if (i == -1) {
      selectedItems.add(item);
      events.selectedCountLive.postValue(selectedItems.size());
    }
  }

  /**
   * Clears the selection for every instance, since the list is static, and posts a count of 0.
   */
  public void clearSelected() {
    selectedItems.clear();
    events.selectedCountLive.postValue(0);
  }

  /**
   * The scanner's records go through toItemsFromRecords, so documents already picked come back
   * marked selected.
   */
  public void loadImages() {
    Observable.create(new ObservableOnSubscribe<List<FileItem>>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<List<FileItem>> emitter) throws Exception {
        emitImageFolders(emitter);
      }
    }).map(files -> LocalFileViewModel.this.toItemsFromRecords(files))
      .compose(RxUtils.nomalTransformer(this, LocalFileViewModel.this.getLifecycleProvider()))
      .subscribe(param -> LocalFileViewModel.this.postRecords(param),
        error -> LocalFileViewModel.ignoreError(error));
  }

  /**
   * A null item means the top level: the document and photo root folders are listed directly,
   * without Rx, and each appears only if it exists on disk.
   */
  public void loadFiles(LocalFileItem fileItem) {
    if (fileItem == null) {
      String photoRootPath = FileRepository.getPhotoDir();
      String docRootPath = FileRepository.getDocDir();
      List<LocalFileItem> list = new ArrayList<>();
      File docFile = new File(docRootPath);
      if(docFile.exists())
      {
        // The document root comes first in the list and is the only entry flagged as the download
        // doc folder.
        LocalFileItem fileItem1 = new LocalFileItem();
        fileItem1.setDir(docFile.isDirectory());
        fileItem1.setName(docFile.getName());
        fileItem1.setPath(docFile.getAbsolutePath());
        fileItem1.setModifiedTime(docFile.lastModified());
        fileItem1.setSize(docFile.length());
        fileItem1.setDownloadDocFolder(true);
        list.add(fileItem1);
      }

      File photoFile = new File(photoRootPath);
      if(photoFile.exists())
      {
        LocalFileItem fileItem1 = new LocalFileItem();
        fileItem1.setDir(photoFile.isDirectory());
        fileItem1.setName(photoFile.getName());
        fileItem1.setPath(photoFile.getAbsolutePath());
        fileItem1.setModifiedTime(photoFile.lastModified());
        fileItem1.setSize(photoFile.length());
        list.add(fileItem1);
      }

      // setValue is synchronous and, being LiveData, must be called on the main thread.
      events.selectedFiles.setValue(list);
      return;
    }
    // A concrete folder is listed asynchronously; on failure postEmptyFiles posts null instead of
    // a list.
    Observable.create(new ObservableOnSubscribe<List<File>>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<List<File>> emitter) throws Exception {
        emitFilePath(fileItem, emitter);
      }
    }).map(files -> LocalFileViewModel.toFileItems(files))
      .compose(RxUtils.nomalTransformer(this, LocalFileViewModel.this.getLifecycleProvider()))
      .subscribe(param -> LocalFileViewModel.this.postFiles(param),
        error -> LocalFileViewModel.this.postEmptyFiles(error));
  }

  /**
   * Lists a folder with mode 0 and keeps selection marks; errors go to ignoreErrorQuietly, so a
   * failed listing posts nothing.
   */
  public void loadDirectory(String directoryPath) {
    Observable.create(new ObservableOnSubscribe<List<File>>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<List<File>> emitter) throws Exception {
        emitDirectoryFiles(directoryPath, emitter);
      }
    }).map(files -> LocalFileViewModel.this.toFileItemsWithSelection(files))
      .compose(RxUtils.nomalTransformer(this, LocalFileViewModel.this.getLifecycleProvider()))
      .subscribe(param -> LocalFileViewModel.this.postDirectoryFiles(param),
        error -> LocalFileViewModel.ignoreErrorQuietly(error));
  }

  /**
   * Compares paths with equals, so two item objects for the same file match; returns the first
   * matching index, or -1 when none does or the selection is empty.
   */
  public final int indexOfSelected(LocalFileItem item) {
    int result = -1;
    if (selectedItems.size() == 0) {
      return result;
    }
    for (int i = 0; i < selectedItems.size(); i++) {
      if (selectedItems.get(i).getPath().equals(item.getPath())) {
        result = i;
        break;
      }
    }
    return result;
  }

  public int selectedCount() {
    return selectedItems.size();
  }

  public boolean isImageMode() {
    return imageMode;
  }

  public boolean isVideoMode() {
    return videoMode;
  }

  public void loadBuckets(final Context context, final String type) {
    Observable.create(new ObservableOnSubscribe<List<SelectImageBucketBean>>() {
      @Override
      public void subscribe(ObservableEmitter<List<SelectImageBucketBean>> e) throws Exception {
        LogUtils.e("getimage", "--------------subscribe-------:");
        // Only "show_image" and "show_video" fill the list; for any other type it stays null,
        // RxJava 2 turns a null onNext into an error, and bucketsLive receives null either way.
        List<SelectImageBucketBean> nameList = null;
        switch (type) {
          case "show_image":
            nameList = MediaSelectQuery.getBuckets(context);
            break;
          case "show_video":
            nameList = MediaSelectQuery.getVideoBuckets(context);
            break;
        }
        e.onNext(nameList);
        e.onComplete();
      }
    }).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
      .compose(RxUtils.schedulersTransformer())
      .subscribe(new Consumer<List<SelectImageBucketBean>>() {
        @Override
        public void accept(List<SelectImageBucketBean> imageBuckets) throws Exception {
          events.bucketsLive.setValue(imageBuckets);
          return;
        }
      }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          events.bucketsLive.setValue(null);
        }
      });
  }

  /**
   * Removes by path, so any item object for the same file works; an item not in the selection
   * changes nothing and posts no count.
   */
  public void removeSelected(LocalFileItem item) {
    int i = indexOfSelected(item);
    if (i != -1) {
      selectedItems.remove(i);
      events.selectedCountLive.postValue(selectedItems.size());
    }
  }

  public void setImageMode(boolean imageMode) {
    // Writes the static field through this, so the mode changes for every instance.
    this.imageMode = imageMode;
  }

  public void setVideoMode(boolean videoMode) {
    this.videoMode = videoMode;
  }

  /**
   * What the transfer service uploads: the chosen local files and the destination folder on the
   * device, with the flags saved in each upload record.
   */
  public static class UploadOption {
    public List<LocalFileItem> seletedFiles;
    public String dstPath;
    public String dstFid;
    public boolean insafebox;
    public boolean autoBackUp;
    public boolean inBabyFav;

    public List<LocalFileItem> getSeletedFiles() {
      return seletedFiles;
    }

    public void setSeletedFiles(List<LocalFileItem> seletedFiles) {
      this.seletedFiles = seletedFiles;
    }

    public String getDstPath() {
      return dstPath;
    }

    public void setDstPath(String dstPath) {
      this.dstPath = dstPath;
    }

    public String getDstFid() {
      return dstFid;
    }

    public void setDstFid(String dstFid) {
      this.dstFid = dstFid;
    }

    public boolean isInsafebox() {
      return insafebox;
    }

    public void setInsafebox(boolean insafebox) {
      this.insafebox = insafebox;
    }

    public boolean isAutoBackUp() {
      return autoBackUp;
    }

    public void setAutoBackUp(boolean autoBackUp) {
      this.autoBackUp = autoBackUp;
    }

    public boolean isInBabyFav() {
      return inBabyFav;
    }
  }

  /**
   * Carries the selection and options to the observer of queryLive; sortOrder starts as "0" and
   * keyword as "" when no setter is called.
   */
  public static class FileQuery {
    public String sortOrder = "0";
    public String keyword = "";
    public java.util.List<com.obderix.jaldetra.bean.LocalFileItem> files;
    public String rootPath;
    public String targetPath;
    public boolean forceRefresh;
    public boolean includeHidden = false;
    public boolean recursive = false;
    public boolean multiSelect = false;

    public String getSortOrder() {
      return sortOrder;
    }

    public String getKeyword() {
      return keyword;
    }

    public String getRootPath() {
      return rootPath;
    }

    public java.util.List<com.obderix.jaldetra.bean.LocalFileItem> getFiles() {
      return files;
    }

    public String getTargetPath() {
      return targetPath;
    }

    public boolean isForceRefresh() {
      return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
      this.forceRefresh = forceRefresh;
    }

    public void setSortOrder(String sortOrder) {
      this.sortOrder = sortOrder;
    }

    public void setKeyword(String keyword) {
      this.keyword = keyword;
    }

    public void setMultiSelect(boolean multiSelect) {
      this.multiSelect = multiSelect;
    }

    public void setIncludeHidden(boolean includeHidden) {
      this.includeHidden = includeHidden;
    }

    public void setRootPath(String rootPath) {
      this.rootPath = rootPath;
    }

    public void setFiles(java.util.List<com.obderix.jaldetra.bean.LocalFileItem> files) {
      this.files = files;
    }

    public void setTargetPath(String targetPath) {
      this.targetPath = targetPath;
    }
  }


  /**
   * Replaces each selected folder by the files FileUtils.scanFolder finds in it and keeps plain
   * files as they are, then posts the combined list through postSelection.
   */
  public void scanFolders(final String sortOrder, final String keyword, final String rootPath, final String targetPath) {
    scanning = false;
    // Copies the selection before the work is scheduled, so changes to the static list during the
    // scan do not affect this run.
    final List<LocalFileItem> items = new ArrayList<>(selectedItems);
    Observable.create(new ObservableOnSubscribe<List<LocalFileItem>>() {
      @Override
      public void subscribe(ObservableEmitter<List<LocalFileItem>> e) throws Exception {
        LogUtils.e("getimage", "--------------subscribe-------:");
        List<LocalFileItem> nameList = null;
        nameList = new ArrayList();
        // Any failure stops the expansion and emits nothing, so a partial list is never posted.
        try {
        for (LocalFileItem item : items) {
          if (item.isDir()) {
            List<LocalFileItem> itemList = FileUtils.scanFolder(item.getPath(), item.getName());
            // A folder whose scan returns null or nothing is left out entirely; with one folder
            // and one plain file, an empty folder gives a list of just the file.
            if (itemList != null && itemList.size() > 0) {
              nameList.addAll(itemList);
              // One folder yielding files is enough for the query's forceRefresh to be true.
              scanning = true;
            }
          } else {
            nameList.add(item);
          }
        }
        }catch (Exception e2) {
          if (!e.isDisposed()) {
            e.onError(e2);
          }
          return;
        }
        e.onNext(nameList);
        e.onComplete();
      }
    }).compose(RxUtils.bindToLifecycle(getLifecycleProvider()))
      .compose(RxUtils.schedulersTransformer())
      .subscribe(new Consumer<List<LocalFileItem>>() {
        @Override
        public void accept(List<LocalFileItem> imageBuckets) throws Exception {
          postSelection(imageBuckets,sortOrder, keyword,rootPath, targetPath, scanning);
          return;
        }
      }, new Consumer<Throwable>() {
        // Failures are swallowed here, so a failed scan posts no query and shows no toast.
        @Override
        public void accept(Throwable throwable) throws Exception {
        }
      });
  }

  /**
   * Only a first submit expands folders; on a refresh the static selection is posted unchanged,
   * folders included, with forceRefresh false.
   */
  public void submitSelection(final String sortOrder, final String keyword, final String rootPath, final String targetPath, boolean isRefresh) {
    if(!isRefresh) {
      boolean hasFolders = false;
      for (LocalFileItem item : selectedItems) {
        if (item.isDir()) {
          hasFolders = true;
          break;
        }
      }

      // With no folder selected no scan is needed, and the selection is posted directly.
      if (hasFolders) {
        scanFolders(sortOrder, keyword, rootPath, targetPath);
      } else {
        postSelection(selectedItems, sortOrder, keyword, rootPath, targetPath, false);
      }
    }
    else {
      postSelection(selectedItems,sortOrder, keyword,rootPath, targetPath, false);
    }
  }

  /**
   * The parameter hides the static selectedItems, so the list posted is whichever the caller
   * passes, such as the expanded list from scanFolders.
   */
  public void postSelection(List<LocalFileItem> selectedItems, String sortOrder, String keyword, String rootPath, String targetPath, boolean isScanning) {
    // An empty or null list ends with a toast and no query, so observers of queryLive never see an
    // empty selection.
    if (selectedItems == null || selectedItems.size() == 0) {
      ToastUtils.show(R.string.upload_file_empty);
      return;
    }
    FileQuery query = new FileQuery();
    query.setSortOrder(sortOrder);
    query.setKeyword(keyword);
    // The static mode flags travel in the query: videoMode as includeHidden and imageMode as
    // multiSelect.
    query.setIncludeHidden(videoMode);
    query.setMultiSelect(imageMode);
    query.setFiles(selectedItems);
    query.setRootPath(rootPath);
    query.setTargetPath(targetPath);
    query.setForceRefresh(isScanning);
    // setValue, so this must run on the main thread; scanFolders calls it from its subscriber.
    events.queryLive.setValue(query);
  }

  /**
   * Instance accessors for the static flags, so setting them on one instance changes them for all.
   */
  public boolean isIsInsafebox() {
    return isInsafebox;
  }

  public void setIsInsafebox(boolean isInsafebox) {
    LocalFileViewModel.isInsafebox = isInsafebox;
  }

  public boolean isIsInBabyFav() {
    return isInBabyFav;
  }

  public void setIsInBabyFav(boolean isInBabyFav) {
    LocalFileViewModel.isInBabyFav = isInBabyFav;
  }

  public String getDstFid() {
    return dstFid;
  }

  public void setDstFid(String dstFid) {
    LocalFileViewModel.dstFid = dstFid;
  }

  public void setDstPath(String dstPath) {
    LocalFileViewModel.dstPath = dstPath;
  }

  /**
   * The folder the file browser last recorded as current, kept by FileProcRepository; "/" and "0"
   * when none was recorded.
   */
  public String getCurrentFilePath() {
    return FileProcRepository.getInstance().getCurrentFilePath();
  }

  /**
   * Reads FileProcRepository's singleton, so the value is shared with the rest of the app rather
   * than held here.
   */
  public String getCurrentFileId() {
    return FileProcRepository.getInstance().getCurrentFileId();
  }

  public String getCurrentFileTitle() {
    return FileProcRepository.getInstance().getCurrentFileTitle();
  }

  public void setCurrentFileTitle(String title) {
    FileProcRepository.getInstance().setCurrentFileTitle(title);
  }

  /**
   * Forwarding names for the selection methods above; both sets work on the same static list and
   * post the same count.
   */
  public void addSelectedFile(LocalFileItem item) {
    addSelected(item);
  }

  public void removeSelectedFile(LocalFileItem item) {
    removeSelected(item);
  }

  public void clearSelectedFiles() {
    clearSelected();
  }

  public int getSelectedFilesSize() {
    return selectedCount();
  }

  /**
   * Lists one folder of the phone's storage; the result arrives on uiChangeObservable.localFilesShowEvent.
   */
  public void getLocalFiles(String path) {
    loadDirectory(path);
  }

  /**
   * Lists the documents found anywhere on the phone; the result arrives on
   * uiChangeObservable.localDocFilesShowEvent.
   */
  public void getDocFiles() {
    loadImages();
  }

  /**
   * Hands the selected files, with the chosen destination, to the upload as the live pickers do:
   * the query arrives on uiChangeObservable.uploadBackEvent for MainViewModel.uploadLocalFiles.
   * The destination lies in the user's own space, so no owner or trumpid goes with it.
   */
  public void uploadFiles() {
    // An empty selection stops at the toast in postSelection and posts no query.
    postSelection(selectedItems, dstFid, dstPath, null, null, false);
  }

  public void uploadFilesBack(List<LocalFileItem> files) {
    postSelection(files, dstFid, dstPath, null, null, false);
  }

  /**
   * Each field is the same object as a FileEvents field; localFilesShowEvent and
   * localDocFilesShowEvent are both events.selectedFiles, so observers of either receive folder
   * listings and document results alike.
   */
  public class UIChangeObservable {
    public final SingleLiveEvent<List<LocalFileItem>> localFilesShowEvent = events.selectedFiles;
    public final SingleLiveEvent<List<LocalFileItem>> localDocFilesShowEvent = events.selectedFiles;
    public final androidx.lifecycle.MutableLiveData<Integer> seletedFilesNumChangeEvent = events.selectedCountLive;
    public final SingleLiveEvent<FileQuery> uploadBackEvent = events.queryLive;
  }

  /**
   * Each event is created once per instance and is final, so observers can subscribe once and keep
   * receiving later posts.
   */
  public class FileEvents {
    public final SingleLiveEvent<List<LocalFileItem>> selectedFiles = new SingleLiveEvent<>();
    public final androidx.lifecycle.MutableLiveData<Integer> selectedCountLive = new androidx.lifecycle.MutableLiveData<>();
    public final SingleLiveEvent<List<LocalFileItem>> folderFiles = new SingleLiveEvent<>();
    public final SingleLiveEvent<FileQuery> queryLive = new SingleLiveEvent<>();
    public final SingleLiveEvent<List<SelectImageBucketBean>> bucketsLive = new SingleLiveEvent<>();
  }
}
