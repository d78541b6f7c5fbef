/*
 * Builds the service endpoint URLs once, when the class is loaded: useApi2() picks the api2/ota2
 * or api/ota hosts, and system properties can replace the cloud and OTA bases. A later change of
 * the use_api_2 preference is not seen by these fields.
 */
package app.account;

public class ApiUrls {

    public static final String API_HOST = apiHost();
    public static String BASE_URL = System.getProperty("jaldetra.cloud.url", protocol() + API_HOST);
    public static String OTA_BASE_URL = System.getProperty("jaldetra.ota.url", protocol() + otaHost());


    public static final String PRIVACY_URL = protocol() + "doc.service.example/doc/serviceprivate.html";
    public static final String AGREEMENT_URL = protocol() + "doc.service.example/doc/serviceagreement.html";
    /**
     * Built from BASE_URL at class load, so a later assignment to BASE_URL does not change
     * GROUP_URL or LOGIN_URL.
     */
    public static final String GROUP_URL = BASE_URL + "/v1/app/group?did=";
    public static final String LOGIN_URL = BASE_URL + "/v1/login";

    public static String apiHost(){
        return AppSettings.useApi2()?"api2.service.example":"api.service.example";
    }

    public static String otaHost(){
        return AppSettings.useApi2()?"ota2.service.example":"ota.service.example";
    }

    public static String protocol(){
        return "https://";
    }
}
