package com.obderix.jaldetra.model.retrofit.devicecontrol;

/**
 * Body of the device authorization request: who asks (uid), for which device (did), and the
 * phone, app and network it asks from.
 */
public class AppAuth {
    private String did;
    private String uid;
    private AndroidBean android;
    private AppBean app;
    private NetworkBean network;

    public void setDid(String did) {
        this.did = did;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAndroid(AndroidBean android) {
        this.android = android;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setNetwork(NetworkBean network) {
        this.network = network;
    }

    /**
     * The phone: identifier, hardware, system version and language.
     */
    public static class AndroidBean {
        private String uuid;
        private String board;
        private String manufacturer;
        private String model;
        private String device;
        private String version;
        private int version_code;
        private String language;
        private String system_name;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setBoard(String board) {
            this.board = board;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setSystem_name(String system_name) {
            this.system_name = system_name;
        }
    }

    /**
     * The app: version name and version code.
     */
    public static class AppBean {
        private String version;
        private long code;

        public void setVersion(String version) {
            this.version = version;
        }

        public void setCode(long code) {
            this.code = code;
        }
    }

    /**
     * The network the request comes from.
     */
    public static class NetworkBean {
        private String ip;

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
