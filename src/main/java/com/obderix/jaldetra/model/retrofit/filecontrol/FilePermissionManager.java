/*
 * Answers, for a list of selected file beans, whether actions such as share, move, delete, rename,
 * send or safe-box are allowed. Each permission check ends in a helper that reads one bit of a
 * bean's getMode() value, in a per-bean flag, or in its owner compared with
 * AppSettings.getUserId(). Every list check returns false for a null or empty list, so an empty
 * selection never enables an action. isEnjoyWritable reads a separate EnjoyBean and falls back
 * from a basic permission to a per-user detail list. No state is kept, so the methods can be
 * called in any order.
 */
package com.obderix.jaldetra.model.retrofit.filecontrol;

import android.text.TextUtils;

import com.obderix.jaldetra.bean.EnjoyBean;

import java.util.List;

import app.account.AppSettings;

public class FilePermissionManager {
    //文件系统类型
    //默认是git
    public static final int S_GIT = 0;
    public static final int S_MYALBUM = 1;//所有相册

    //文件权限类型
    public static final int P_SELF_NO_WRITE = 1;//自己没有写权限
    /**
     * Mode flags are separate bits that combine: mode 5 (1|4) denies write and share but leaves
     * import and enjoy allowed, and bit 256 concerns a directory's children, not the item itself.
     */
    public static final int P_SELF_NO_IMPORT = 1 << 1;
    public static final int P_SELF_NO_SHARE = 1 << 2;
    public static final int P_SELF_NO_ENJOY = 1 << 3;
    public static final int P_CHILD_NO_WRITE = 1 << 8;//目录下没有写权限

    /**
     * These support masks equal 1 << S_MYALBUM (2) and 1 << S_GIT (1), and supportGitAndAlbum is
     * their OR, 0b11.
     */
    public static int supportAlbum(){
        return 0b10;
    }

    public static int supportGit(){
        return 0b01;
    }

    public static int supportGitAndAlbum(){
        return 0b11;
    }

    /**
     * 判断是否可以共享
     */
    public static boolean canShare(List<FileInfoBean> fileInfoBeans) {
        // Exactly one item is required, so a list of two fails even if both are shareable, and the
        // loop below only ever checks that one item.
        if (fileInfoBeans == null || fileInfoBeans.size() != 1) {
            return false;
        }

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            if (selfNotShareable(fileInfoBean)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canShareGroup(List<FileInfoBean> fileInfoBeans){
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        // Fails when the current user id is empty, or when any item's owner differs from it.
        if(!isAllFilesOwnedByMe(fileInfoBeans, AppSettings.getUserId())){
            return false;
        }

        return true;
    }

    /**
     * 判断是否可以移动
     */
    public static boolean canMove(List<FileInfoBean> fileInfoBeans) {
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        // One share-group item anywhere in the list blocks the whole batch; canDelete and
        // canRename apply the same rule.
        if (FilePermissionManager.hasSheraGroupFile(fileInfoBeans)) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否可以删除
     */
    public static boolean canDelete(List<FileInfoBean> fileInfoBeans) {
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        if (FilePermissionManager.hasSheraGroupFile(fileInfoBeans)) {
            return false;
        }
        return true;
    }

    public static boolean canBaby(List<FileInfoBean> fileInfoBeans){
        // 仅支持用户目录，公共目录的视频和图片文件
        if(fileInfoBeans == null || fileInfoBeans.size() == 0){
            return false;
        }

        // Both list checks must pass, so a single item of another media type or another location
        // fails the whole selection.
        if(!isAllPhotoAndVideo(fileInfoBeans) || !isAllUserAndPublicFile(fileInfoBeans)){
            return false;
        }
        return true;
    }

    public static boolean canDownload(List<FileInfoBean> fileInfoBeans) {
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        // Only emptiness is checked here; no mode bit or ownership is consulted.
        return true;
    }

    public static boolean canSend(List<FileInfoBean> fileInfoBeans) {
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        // The bound is inclusive: 20 items pass and 21 fail.
        if (fileInfoBeans.size() > 20) {
            return false;
        }

        return true;
    }

    /**
     * 判断是否可以重命名
     */
    public static boolean canRename(List<FileInfoBean> fileInfoBeans) {
        // Renaming takes exactly one item, which must also not be a share-group file.
        if (fileInfoBeans == null || fileInfoBeans.size() != 1) {
            return false;
        }

        if (FilePermissionManager.hasSheraGroupFile(fileInfoBeans)) {
            return false;
        }
        return true;
    }

    public static boolean canSafeBox(List<FileInfoBean> fileInfoBeans) {
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        // Uses the same ownership rule as canShareGroup: every item must belong to the current
        // user.
        if(!isAllFilesOwnedByMe(fileInfoBeans, AppSettings.getUserId())){
            return false;
        }

        return true;
    }

    /**
     * 该函数统计是否所有文件都有写权限。
     */
    public static boolean isAllWritable(List<FileInfoBean> fileInfoBeans) {

        // An empty list counts as not all writable rather than vacuously true; the other isAll
        // methods do the same.
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            // A null element counts as not writable, because selfNotWritable returns true for
            // null.
            if (selfNotWritable(fileInfoBean)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 是否可以导入
     */
    public static boolean isAllCanImport(List<FileInfoBean> fileInfoBeans) {
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            if (selfNotImportable(fileInfoBean)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each selfNot or childNot helper masks getMode() with one flag and returns true when that bit
     * is set or the bean is null, so a missing bean is treated as denied.
     */
    public static boolean selfNotWritable(FileInfoBean fileInfoBean) {

        if (fileInfoBean == null) {
            return true;
        }

        if ((fileInfoBean.getMode() & P_SELF_NO_WRITE) == P_SELF_NO_WRITE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean selfNotImportable(FileInfoBean fileInfoBean) {

        if (fileInfoBean == null) {
            return true;
        }
        if ((fileInfoBean.getMode() & P_SELF_NO_IMPORT) == P_SELF_NO_IMPORT) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean selfNotShareable(FileInfoBean fileInfoBean) {
        if (fileInfoBean == null) {
            return true;
        }

        if ((fileInfoBean.getMode() & P_SELF_NO_SHARE) == P_SELF_NO_SHARE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean childNotWritable(FileInfoBean fileInfoBean) {

        if (fileInfoBean == null) {
            return true;
        }

        if ((fileInfoBean.getMode() & P_CHILD_NO_WRITE) == P_CHILD_NO_WRITE) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean selfNotEnjoyable(FileInfoBean fileInfoBean) {
        if (fileInfoBean == null) {
            return true;
        }

        if ((fileInfoBean.getMode() & P_SELF_NO_ENJOY) == P_SELF_NO_ENJOY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否显示add对话框
     */
    public static boolean canShowAddDialog(FileInfoBean fileInfoBean) {

        // A null folder allows the dialog; otherwise only the P_CHILD_NO_WRITE bit blocks it, so
        // mode 256 hides it while mode 1 still shows it.
        return fileInfoBean == null || !childNotWritable(fileInfoBean);
    }

    public static boolean isAllPhoto(List<FileInfoBean> fileInfoBeans) {

        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }
        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            // Only media type 2 passes. Elements are dereferenced directly, so the list must hold
            // no null.
            if (2 != fileInfoBean.getMediaType()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllPhotoAndVideo(List<FileInfoBean> fileInfoBeans) {

        if (fileInfoBeans == null || fileInfoBeans.size() == 0) {
            return false;
        }
        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            // Media types 1 and 2 are accepted, and any other value fails the whole list.
            if (2 != fileInfoBean.getMediaType() && 1 != fileInfoBean.getMediaType()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEnjoyWritable(EnjoyBean enjoyBean){
        if(enjoyBean == null){
            return false;
        }
        // A basic permission of 1 or 2 decides outright; any other value falls through to the
        // per-user detail list.
        if(enjoyBean.getBasicPermission() == 1){ // 1：只读 2：读写
            return false;
        }
        if(enjoyBean.getBasicPermission() == 2){
            return true;
        }

        boolean hasOwnerItem = false;
        EnjoyBean.DetailPermissionBean ownPermissionBean = null;
        if(enjoyBean.getDetailPermission()!=null && enjoyBean.getDetailPermission().size()>0){
            for(EnjoyBean.DetailPermissionBean item : enjoyBean.getDetailPermission()){
                // Looks for the entry whose uid equals the current user id and stops at the first
                // match.
                if(item != null && TextUtils.equals(item.getUid(), AppSettings.getUserId())){
                    hasOwnerItem = true;
                    ownPermissionBean = item;
                    break;
                }
            }
            if(!hasOwnerItem){
                // With no entry for the current user, the first entry decides instead: basic 0
                // with details [{uid X, permission 2}] and the user absent gives true.
                ownPermissionBean = enjoyBean.getDetailPermission().get(0);
                if(ownPermissionBean == null){
                    return false;
                }
            }
            if(ownPermissionBean != null){
                if(ownPermissionBean.getPermission() == 1){ // 1：只读 2：读写
                    return false;
                }
                // Only 2 grants write, so 1 or any other value gives false; a null or empty detail
                // list also ends in false.
                return ownPermissionBean.getPermission() == 2;
            }
            return false;
        }
        return false;
    }

    /**
     * 判断文件列表是否有分享过的文件
     */
    public static boolean hasSheraGroupFile(List<FileInfoBean> fileInfoBeans) {
        // Returns true on the first share-group item; a null or empty list gives false, which lets
        // canMove, canDelete and canRename pass this check.
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) return false;

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            if (fileInfoBean.isShareGroupFile()) return true;
        }
        return false;
    }


    /**
     * 判断是否含有保险箱中文件
     */
    public static boolean hasSafeBoxFile(List<FileInfoBean> fileInfoBeans) {
        return false;
    }

    /**
     * Uses the same first-match scan as hasSheraGroupFile, here on isDir(); hasUsbFile below does
     * the same on isUsbFile().
     */
    public static boolean hasDirFile(List<FileInfoBean> fileInfoBeans){
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) return false;

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            if (fileInfoBean.isDir()) return true;
        }
        return false;
    }

    public static boolean hasUsbFile(List<FileInfoBean> fileInfoBeans){
        if (fileInfoBeans == null || fileInfoBeans.size() == 0) return false;

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            if (fileInfoBean.isUsbFile()) return true;
        }
        return false;
    }

    public static boolean isAllFilesOwnedByMe(List<FileInfoBean> fileInfoBeans, String owner) {
        // An empty or null owner rejects the list at once, so an item with a null owner can never
        // match.
        if (TextUtils.isEmpty(owner) || fileInfoBeans == null || fileInfoBeans.size() == 0) return false;

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            if (!TextUtils.equals(owner, fileInfoBean.getOwner())) return false;
        }
        return true;
    }

    public static boolean isAllOtherEnjoy(List<FileInfoBean> fileInfoBeans){
        if(fileInfoBeans == null || fileInfoBeans.size() == 0) return false;

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            // Every item must report isOtherEnjoy(), and the first one that does not fails the
            // list.
            if (!fileInfoBean.isOtherEnjoy()) return false;
        }
        return true;
    }

    public static boolean isAllUserAndPublicFile(List<FileInfoBean> fileInfoBeans){
        if(fileInfoBeans == null || fileInfoBeans.size() == 0) return false;

        for (FileInfoBean fileInfoBean : fileInfoBeans) {
            // Each item must be user-owned or public, and the first item that is neither fails the
            // list.
            if (fileInfoBean.isUserOwnerFile() || fileInfoBean.isPublicFile()) continue;
            else return false;
        }
        return true;
    }

    public static boolean isHideMoreFunction(FileInfoBean fileInfoBean){
        if(fileInfoBean == null) return true;
        // More functions are hidden only when all three self bits are set (mode & 7 == 7); mode 3
        // still shows them because sharing is allowed.
        return selfNotWritable(fileInfoBean) && selfNotImportable(fileInfoBean) && selfNotShareable(fileInfoBean);
    }

}
