package com.obderix.jaldetra.model.retrofit.disclose;

/**
 * State of a public link being made: "wait", "success" (result holds the url) or "failure".
 */
public class DiscloseInfoRespBean {
    private String status;
    private String result;

    public String getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}
