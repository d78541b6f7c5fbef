/*
 * Models a disk-status response as a tree of mutable beans. The top level holds progress, mode and
 * isSupportRaid, a RaidBean, a StatusBean and a list of PhysicalsBean entries. No method computes
 * anything: getters return the stored value or reference, and setters store what they are given.
 * Two distinct classes are named StatusBean, the top-level one with type and subType and the one
 * nested in RaidBean with sync and percent, and the type of a field depends on the class it is
 * declared in.
 */
package com.obderix.jaldetra.model.retrofit.devicecontrol;

import java.util.List;

public class DeviceSataInfoRespBean {

    /**
     * progress and mode are bare ints, and the code attaches no range to either.
     */
    private int progress;
    private RaidBean raid;
    private int mode;
    /**
     * This is the outer StatusBean, with type and subType, not RaidBean.StatusBean.
     */
    private StatusBean status;
    private boolean isSupportRaid;
    /**
     * Null until set; setPhysicals keeps the list reference it is given, so later changes to that
     * list show through getPhysicals.
     */
    private List<PhysicalsBean> physicals;

    public boolean isIsSupportRaid() {
        return isSupportRaid;
    }

    public void setIsSupportRaid(boolean isSupportRaid) {
        this.isSupportRaid = isSupportRaid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public RaidBean getRaid() {
        return raid;
    }

    public void setRaid(RaidBean raid) {
        this.raid = raid;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public List<PhysicalsBean> getPhysicals() {
        return physicals;
    }

    public void setPhysicals(List<PhysicalsBean> physicals) {
        this.physicals = physicals;
    }

    /**
     * Groups a total size and a used size, both longs, with a status; the code never relates
     * usedSize to totalSize, so used can be set above total.
     */
    public static class RaidBean {

        private long totalSize;
        /**
         * Inside RaidBean the simple name StatusBean resolves to the nested RaidBean.StatusBean,
         * so getRaid().getStatus() returns the sync and percent fields, not type and subType.
         */
        private StatusBean status;
        private long usedSize;

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public long getUsedSize() {
            return usedSize;
        }

        public void setUsedSize(long usedSize) {
            this.usedSize = usedSize;
        }

        /**
         * Holds a sync flag and the ints hdd, time, speed, percent and which. Nothing clamps
         * percent to 0 to 100 or checks the other values, and unset values read as false and 0.
         */
        public static class StatusBean {

            private boolean sync;
            private int hdd;
            private int time;
            private int speed;
            private int percent;
            private int which;

            public boolean isSync() {
                return sync;
            }

            public void setSync(boolean sync) {
                this.sync = sync;
            }

            public int getHdd() {
                return hdd;
            }

            public void setHdd(int hdd) {
                this.hdd = hdd;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getSpeed() {
                return speed;
            }

            public void setSpeed(int speed) {
                this.speed = speed;
            }

            public int getPercent() {
                return percent;
            }

            public void setPercent(int percent) {
                this.percent = percent;
            }

            public int getWhich() {
                return which;
            }

            public void setWhich(int which) {
                this.which = which;
            }
        }
    }

    /**
     * Top-level status as two ints, type and subType, both 0 until set.
     */
    public static class StatusBean {

        private int type;
        private int subType;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }
    }

    /**
     * One list entry. index, the two sizes and temperature are numeric, while mediaError, spare,
     * spareThreshold and used are stored as strings, so comparing them as numbers needs parsing by
     * the caller. smart and risk are plain flags.
     */
    public static class PhysicalsBean {

        private int index;
        private String mediaError;
        private String spare;
        private String spareThreshold;
        private String used;
        private boolean smart;
        private String type;
        private long totalSize;
        private boolean risk;
        private String family;
        private String model;
        /**
         * Stored as an int with no bounds; an unset value reads as 0.
         */
        private int temperature;
        private long usedSize;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getMediaError() {
            return mediaError;
        }

        public void setMediaError(String mediaError) {
            this.mediaError = mediaError;
        }

        public String getSpare() {
            return spare;
        }

        public void setSpare(String spare) {
            this.spare = spare;
        }

        public String getSpareThreshold() {
            return spareThreshold;
        }

        public void setSpareThreshold(String spareThreshold) {
            this.spareThreshold = spareThreshold;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public boolean isSmart() {
            return smart;
        }

        public void setSmart(boolean smart) {
            this.smart = smart;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public boolean isRisk() {
            return risk;
        }

        public void setRisk(boolean risk) {
            this.risk = risk;
        }

        public String getFamily() {
            return family;
        }

        public void setFamily(String family) {
            this.family = family;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public long getUsedSize() {
            return usedSize;
        }

        public void setUsedSize(long usedSize) {
            this.usedSize = usedSize;
        }
    }
}
