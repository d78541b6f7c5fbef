/*
 * Models one shared photo album for both Java serialization and Android Parcel transfer. Display
 * data sits in showBean, access settings in ConfigBean, and album context with device and owner in
 * ContextBean, plus a share id, URL, visitor uid list, an active flag and a local selection flag.
 * Each Parcelable type writes its fields in writeToParcel and reads them back in its Parcel
 * constructor in the same order. Nested beans are written with writeParcelable and recovered with
 * the matching class loader. Whether a share counts as live combines the stored active flag with
 * the showBean expiration, measured in seconds against the device clock.
 */
package com.obderix.jaldetra.model.retrofit.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ShareAlbumRespBean implements Serializable, Parcelable  {

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor. Creator resolves to
     * Parcelable.Creator because the class implements Parcelable.
     */
    public static final Creator<ShareAlbumRespBean> CREATOR = new Creator<ShareAlbumRespBean>() {
        @Override
        public ShareAlbumRespBean createFromParcel(Parcel in) {
            return new ShareAlbumRespBean(in);
        }

        @Override
        public ShareAlbumRespBean[] newArray(int size) {
            return new ShareAlbumRespBean[size];
        }
    };
    private ShareAlbumRespBean.showBean show;
    /**
     * Shares its nested name with the config in HiShareRespBean, but it is a different, Parcelable
     * type with mode and onlyRead.
     */
    private ShareAlbumRespBean.ConfigBean config;
    private String share_photo_album_id;
    private String url;
    private List<String> visitors;
    /**
     * Selection state that is parceled along with the other fields, so it survives being passed
     * through a Parcel.
     */
    private boolean isSelect;

    //是否激活
    private boolean active;

    /**
     * Reads fields in exactly the order writeToParcel writes them: album id, context, config,
     * show, url, visitors, active, isSelect. Moving or adding a field on only one side shifts
     * every later read and corrupts the result.
     */
    public ShareAlbumRespBean(Parcel in) {
        share_photo_album_id = in.readString();
        // context is declared near the bottom of the class but travels second in the parcel;
        // declaration order plays no part.
        context= in.readParcelable(ContextBean.class.getClassLoader());
        config = in.readParcelable(ConfigBean.class.getClassLoader());
        show = in.readParcelable(showBean.class.getClassLoader());
        url = in.readString();
        // A list written as null comes back as null, and an empty list comes back as an empty
        // list.
        visitors = in.createStringArrayList();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads as true.
        active = in.readByte() != 0;
        isSelect = in.readByte() != 0;
    }

    /**
     * Needed beside the Parcel constructor so the bean can be built empty and filled in by
     * setters.
     */
    public ShareAlbumRespBean(){

    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor follows, so keep both
        // sequences in step.
        dest.writeString(share_photo_album_id);
        // Nested beans may be null; writeParcelable records that, and readParcelable returns null
        // for it.
        dest.writeParcelable(context, flags);
        dest.writeParcelable(config, flags);
        dest.writeParcelable(show, flags);
        dest.writeString(url);
        dest.writeStringList(visitors);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    /**
     * True only when the active flag is set and the expiration is still in the future. If either
     * is false the result is false, and with active false the time check is skipped.
     */
    public boolean CheckActive() {
        return active && checkActiveByTime();
    }

    //expiration以秒为单位，与当前时间比较
    public boolean checkActiveByTime() {
        // Divides milliseconds by 1000 with integer division to get whole seconds. Example: now =
        // 1,000,000,500 ms gives 1,000,000 s, so expiration 1,000,001 counts as active and
        // 1,000,000 does not, because the comparison is strict. A missing show returns false
        // instead of throwing.
        return show != null && System.currentTimeMillis() / 1000 < show.expiration;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public showBean getShow() {
        return show;
    }

    public String getShare_photo_album_id() {
        return share_photo_album_id;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getVisitors() {
        return visitors;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShare_photo_album_id(String share_photo_album_id) {
        this.share_photo_album_id = share_photo_album_id;
    }

    public void setShow(showBean show) {
        this.show = show;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitors(List<String> visitors) {
        this.visitors = visitors;
    }

    private ContextBean context;

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    /**
     * Display data for the album: name, type, photo count, cover photo ids, and the expiration in
     * seconds that checkActiveByTime compares against.
     */
    public static class showBean implements Serializable, Parcelable {

        public static final Parcelable.Creator<showBean> CREATOR = new Parcelable.Creator<showBean>() {
            @Override
            public showBean createFromParcel(Parcel in) {
                return new showBean(in);
            }

            @Override
            public showBean[] newArray(int size) {
                return new showBean[size];
            }
        };
        private int type;
        private int count;
        private String name;
        private List<String> cover_photo;
        /**
         * A long of seconds; 0 when unset, which checkActiveByTime treats as already expired.
         */
        private long expiration;

        /**
         * Reads name, type, count, expiration and cover_photo in the same order writeToParcel
         * writes them. The ints and the long must line up exactly, or the values after them are
         * misread.
         */
        public showBean(Parcel in) {
            name = in.readString();
            type = in.readInt();
            count = in.readInt();
            expiration = in.readLong();
            cover_photo = in.createStringArrayList();
        }

        public showBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(type);
            dest.writeInt(count);
            dest.writeLong(expiration);
            dest.writeStringList(cover_photo);
        }

        public int getCount() {
            return count;
        }

        public List<String> getCover_photo() {
            return cover_photo;
        }

        public long getExpiration() {
            return expiration;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCover_photo(List<String> cover_photo) {
            this.cover_photo = cover_photo;
        }

        public void setExpiration(long expiration) {
            this.expiration = expiration;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Access settings for the share: mode, read-only flag, uid list, and an expiration held as a
     * String, unlike the long seconds in showBean.
     */
    public static class ConfigBean implements Serializable, Parcelable {

        public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
            @Override
            public ConfigBean createFromParcel(Parcel in) {
                return new ConfigBean(in);
            }

            @Override
            public ConfigBean[] newArray(int size) {
                return new ConfigBean[size];
            }
        };
        private int mode;
        /**
         * Named onlyRead here while ShareAlbumReqBody uses only_read, so the same setting has
         * different field names in request and response.
         */
        private boolean onlyRead;
        private List<String> list;
        /**
         * Stored as text. CheckActive and checkActiveByTime never read it; they use
         * showBean.expiration.
         */
        private String expiration;

        /**
         * Parcel order is expiration, onlyRead as a byte, mode, then list, matching writeToParcel.
         */
        public ConfigBean(Parcel in) {
            expiration = in.readString();
            onlyRead = in.readByte() != 0;
            mode = in.readInt();
            list = in.createStringArrayList();
        }

        public ConfigBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(expiration);
            dest.writeByte((byte) (onlyRead ? 1 : 0));
            dest.writeInt(mode);
            dest.writeStringList(list);
        }

        public String getExpiration() {
            return expiration;
        }

        public List<String> getList() {
            return list;
        }

        public int getMode() {
            return mode;
        }

        public boolean isOnlyRead() {
            return onlyRead;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setOnlyRead(boolean onlyRead) {
            this.onlyRead = onlyRead;
        }
    }

    /**
     * Where the album lives: the device, the owner and the album id as an int.
     */
    public static class ContextBean implements Serializable, Parcelable {

        public static final Creator<ContextBean> CREATOR = new Creator<ContextBean>() {
            @Override
            public ContextBean createFromParcel(Parcel in) {
                return new ContextBean(in);
            }

            @Override
            public ContextBean[] newArray(int size) {
                return new ContextBean[size];
            }
        };
        private DeviceBean device;
        private OwnerBean owner;
        private int photo_album_id;

        /**
         * Reads device, owner, then photo_album_id, matching writeToParcel. Each nested bean is
         * recovered with its own class loader.
         */
        public ContextBean(Parcel in) {
            device = in.readParcelable(DeviceBean.class.getClassLoader());
            owner = in.readParcelable(OwnerBean.class.getClassLoader());
            photo_album_id = in.readInt();
        }

        public ContextBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // device and owner are nested Parcelables, and either may be null.
            dest.writeParcelable(device, flags);
            dest.writeParcelable(owner, flags);
            dest.writeInt(photo_album_id);
        }

        public DeviceBean getDevice() {
            return device;
        }

        public OwnerBean getOwner() {
            return owner;
        }

        public int getPhoto_album_id() {
            return photo_album_id;
        }

        public void setDevice(DeviceBean device) {
            this.device = device;
        }

        public void setOwner(OwnerBean owner) {
            this.owner = owner;
        }

        public void setPhoto_album_id(int photo_album_id) {
            this.photo_album_id = photo_album_id;
        }

        /**
         * Source device summary. Unlike HiShareRespBean's DeviceBean it has no capability list, so
         * no capability checks are available here.
         */
        public static class DeviceBean implements Serializable, Parcelable {

            public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
                @Override
                public DeviceBean createFromParcel(Parcel in) {
                    return new DeviceBean(in);
                }

                @Override
                public DeviceBean[] newArray(int size) {
                    return new DeviceBean[size];
                }
            };
            private String id;
            private String mac;
            private String sn;
            private boolean online;
            private String hostname;

            /**
             * Order is id, mac, sn, online as a byte, then hostname. The boolean sits between
             * strings, so it must keep this slot on both sides.
             */
            public DeviceBean(Parcel in) {
                id = in.readString();
                mac = in.readString();
                sn = in.readString();
                online = in.readByte() != 0;
                hostname = in.readString();
            }

            public DeviceBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(mac);
                dest.writeString(sn);
                dest.writeByte((byte) (online ? 1 : 0));
                dest.writeString(hostname);
            }

            public String getHostname() {
                return hostname;
            }

            public String getId() {
                return id;
            }

            public String getMac() {
                return mac;
            }

            public String getSn() {
                return sn;
            }

            public boolean isOnline() {
                return online;
            }

            public void setHostname(String hostname) {
                this.hostname = hostname;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public void setOnline(boolean online) {
                this.online = online;
            }

            public void setSn(String sn) {
                this.sn = sn;
            }
        }

        /**
         * Owner of the album with an optional nested WeChat profile; telephone is parceled next to
         * id and nickname.
         */
        public static class OwnerBean implements Serializable, Parcelable {

            public static final Creator<OwnerBean> CREATOR = new Creator<OwnerBean>() {
                @Override
                public OwnerBean createFromParcel(Parcel in) {
                    return new OwnerBean(in);
                }

                @Override
                public OwnerBean[] newArray(int size) {
                    return new OwnerBean[size];
                }
            };
            private String id;
            private String telephone;
            private String nickname;
            private WechatBean wechat;

            /**
             * Reads id, telephone, nickname, then the WeChat bean, in the order writeToParcel
             * uses; wechat comes back null if it was written as null.
             */
            public OwnerBean(Parcel in) {
                id = in.readString();
                telephone = in.readString();
                nickname = in.readString();
                wechat = in.readParcelable(WechatBean.class.getClassLoader());
            }

            public OwnerBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(id);
                dest.writeString(telephone);
                dest.writeString(nickname);
                dest.writeParcelable(wechat, flags);
            }

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getTelephone() {
                return telephone;
            }

            public WechatBean getWechat() {
                return wechat;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public void setWechat(WechatBean wechat) {
                this.wechat = wechat;
            }

            /**
             * Smallest leaf of the tree: two strings, parceled nickname first, then head_img_url.
             */
            public static class WechatBean implements Serializable, Parcelable {

                public static final Creator<WechatBean> CREATOR = new Creator<WechatBean>() {
                    @Override
                    public WechatBean createFromParcel(Parcel in) {
                        return new WechatBean(in);
                    }

                    @Override
                    public WechatBean[] newArray(int size) {
                        return new WechatBean[size];
                    }
                };
                private String nickname;
                private String head_img_url;

                /**
                 * Field order must mirror writeToParcel. Both fields are strings, so swapping the
                 * two reads would silently exchange the nickname and the avatar URL.
                 */
                public WechatBean(Parcel in) {
                    nickname = in.readString();
                    head_img_url = in.readString();
                }

                public WechatBean() {
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(nickname);
                    dest.writeString(head_img_url);
                }

                public String getHead_img_url() {
                    return head_img_url;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setHead_img_url(String head_img_url) {
                    this.head_img_url = head_img_url;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }
        }
    }
}
