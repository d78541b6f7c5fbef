package com.obderix.jaldetra.bean;

/**
 * Kinds of account and device operation. Constant order defines ordinal(), so reordering changes
 * any stored or compared ordinals.
 */
public enum OperateType {
    REGISTER,           //注册
    RESET_PASSWORD,     //重置密码
    CHANGE_PASSWORD,    //修改密码
    CHANGE_PHONE,       //修改手机
    ACCOUNT,            //账号管理
    USERMANAGE,         //成员管理
    REBOOT,             //重启
    UPGRADE,            //升级
    UPGRADE_NEWEST,     //最新版本升级
    POWEROFF,           //关机
    SAFE,               //安全管理
    CLEANBACKUPIMAGE,
    SELECTIMAGE,
    AUTOSLEEP,          //自动休眠
    LIGHTCONTROL,       //灯光控制
    LOGIN_SMS,          //验证码登录
    LOGIN_WX_BIND_PHONE,//微信登录绑定号码
    CHANGE_PHONE_SECURITY,    //修改安全手机
    DBRESTORE,          //数据库恢复
}
