package com.obderix.jaldetra.model.retrofit.photo;

/**
 * Progress of the AI recognition on the device: stage, queue position and per-stage counters.
 */
public class HiAiStateRespBean {
    private int status;
    private int number;
    private String info;
    private ProgressBean faceFeats;
    private ProgressBean cluster;
    private ProgressBean sceneDetect;

    public int getStatus() {
        return status;
    }

    public int getNumber() {
        return number;
    }

    public String getInfo() {
        return info;
    }

    public ProgressBean getFaceFeats() {
        return faceFeats;
    }

    public ProgressBean getCluster() {
        return cluster;
    }

    public ProgressBean getSceneDetect() {
        return sceneDetect;
    }

    /**
     * Counters of one stage: photos in total and photos done.
     */
    public static class ProgressBean {
        private int total;
        private int success;

        public int getTotal() {
            return total;
        }

        public int getSuccess() {
            return success;
        }
    }
}
