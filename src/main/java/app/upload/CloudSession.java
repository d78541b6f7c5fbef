/*
 * Keeps the phone-to-device connection state in one lazily created shared instance: a mode string
 * of RLY, P2P or LAN, plus the LAN and WAN IPs of the phone and the device. startConnect runs
 * detectNetwork, which records the phone LAN IP from the PPCS SDK, and then initConnectMode, which
 * reads the session mode to pick P2P or RLY. updateIp stores new addresses and, when both WAN IPs
 * match, asks the listener to ping the device LAN IP; a good ping reported to onPingResult raises
 * the mode to LAN. Mode changes go to the ClientListener, and resetState returns to RLY with empty
 * IPs.
 */
package app.upload;

import android.text.TextUtils;
import android.util.Log;

import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;
import com.p2p.pppp_api.st_PPCS_Session;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.ErrorCodes;
import app.transfer2.ClientListener;

/**
 * 件说明: 连接管理
 */

public class CloudSession {

    /**
     * Created by getInstance on first use; since the field is public, it can also be replaced
     * directly.
     */
    public static CloudSession instance = null;

    /**
     * 获取连接器实例
     * @return
     */
    public static CloudSession getInstance() {
        if(CloudSession.instance == null){
            CloudSession.instance = new CloudSession();
        }
        return CloudSession.instance;
    }


    //手机和终端的连接方式
    public String connectMode = "RLY";

    //手机和终端的IP
    public String phoneLanIp = "";
    public String phoneWanIp = "";
    public String deviceLanIp = "";
    public String deviceWanIp = "";

    /**
     * 优化日志输出，需要封装
     */
    public void detectNetwork(){
        st_PPCS_NetInfo NetInfo = new st_PPCS_NetInfo();
        int rst = PPCS_APIs.PPCS_NetworkDetect(NetInfo, 0);//查询本地网络信息
        if (rst != 0) {
            String message = String.format("PPCS_NetworkDetect failed! ret=%d[%s]\n", rst, ErrorCodes.describeError(rst));
        } else {
            String message = "";
            message += String.format("Internet Reachable        : %s\n", NetInfo.getbFlagInternet() == 1 ? "YES" : "NO");
            message += String.format("P2P Server IP resolved : %s\n", NetInfo.getbFlagHostResolved() == 1 ? "YES" : "NO");
            message += String.format("P2P Server Hello Ack    : %s\n", NetInfo.getbFlagServerHello() == 1 ? "YES" : "NO");

            String nat_type;
            switch (NetInfo.getNAT_Type()) {
                case 0:
                    nat_type = "Local NAT Type            : Unknow";
                    break;
                case 1:
                    nat_type = "Local NAT Type            : IP-Restricted Cone";
                    break;
                case 2:
                    nat_type = "Local NAT Type             : Port-Restricted Cone";
                    break;
                case 3:
                    nat_type = "Local NAT Type            : Symmetric";
                    break;
                case 4:
                    nat_type = "Local NAT Type            : Different Wan IP Detected!!";
                    break;
                default:
                    nat_type = "Local NAT Type            : Unknow";
                    break;
            }
            message += nat_type + "\n";
            message += "My phone Wan IP : " + NetInfo.getMyWanIP() + "\n";
            message += "My phone Lan IP  : " + NetInfo.getMyLanIP() + "\n";
            // Records the phone LAN IP that initConnectMode later logs; when detection fails, the
            // previous value is kept.
            phoneLanIp = NetInfo.getMyLanIP();
        }
    }

    /**
     * 判断是否是局域网
     *
     * @return
     */
    public boolean isLanMode() {
        // 判断是否是局域网模式
        return TextUtils.equals("LAN", connectMode)
                && !TextUtils.isEmpty(deviceLanIp);
    }


    /**
     * 获取连接模式
     *
     * @return
     */
    public String getConnectMode() {
        return connectMode;
    }

    public String getDeviceLanIp(){
        return deviceLanIp;
    }

    public String getPhoneWanIp(){
        return phoneWanIp;
    }


    /**
     * Receives the version request, mode changes, refreshes and ping requests; while it is null,
     * including before initYunConnectListener runs, every call through it is skipped.
     */
    public ClientListener yunConnectListener;

    /**
     * The JSON text always holds sourcetype; version appears only when a listener is set, and
     * nattype, lanip and wanip only when network detection returns 0. Null is returned only on a
     * JSONException.
     */
    public String buildNetInfoJson() {
        JSONObject inner = null;
        try {
            inner = new JSONObject();
            inner.put("sourcetype", "android");
            if (yunConnectListener != null) {
                inner.put("version",yunConnectListener.getVersionName());
            }
            st_PPCS_NetInfo netinfo = new st_PPCS_NetInfo();
            int gRet = PPCS_APIs.PPCS_NetworkDetect(netinfo, 0);
            if (gRet == 0) {
                inner.put("nattype", netinfo.getNAT_Type());
                inner.put("lanip", netinfo.getMyLanIP());
                inner.put("wanip", netinfo.getMyWanIP());
            }
            return inner.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * 通过会话信息,修改连接模式
     * @param mSessionHandle
     */
    public final void initConnectMode(int mSessionHandle) {
        Log.e("HiConnectModeUtil", "----initConnectMode-start--");
        // A negative handle leaves both the mode and the listener untouched.
        if(mSessionHandle<0){
            Log.e("HiConnectModeUtil", "----initConnectMode-mSessionHandle error--"+mSessionHandle);
            return;
        }
        Log.e("HiConnectModeUtil", "----initConnectMode-1--");
        st_PPCS_Session sInfo = new st_PPCS_Session();
        int gRet = PPCS_APIs.PPCS_Check(mSessionHandle, sInfo);
        // If the check fails, the current mode, LAN included, is kept and the listener is not
        // notified.
        if (gRet == 0) {
            Log.e("HiConnectModeUtil", "----initConnectMode-2--sInfo.getMode( ):"
                    + sInfo.getMode()+",mJaldeTraLanIP:"+deviceLanIp+",mPhoneLanIP:"+ phoneLanIp);
            Log.e("HiConnectModeUtil", "----initConnectMode-2-getMyLocalIP:"+sInfo.getMyLocalIP()+",getMyWanIP:"+sInfo.getMyWanIP());
            // Session mode 0 maps to P2P and any other value to RLY, so a LAN mode set earlier by
            // onPingResult is replaced here.
            if (sInfo.getMode() == 0) {
                connectMode = "P2P";
            } else {
                connectMode = "RLY";
            }

            // The listener gets the new mode twice: through onNetTypeChanged first, then through
            // onRefresh.
            notifyConnectMode();
            if (yunConnectListener != null) {
                yunConnectListener.onRefresh(connectMode);
            }
            Log.e("HiConnectModeUtil", "----initConnectMode-3--connect_mode:"+connectMode);
        } else {
            Log.e("HiConnectModeUtil", "----initConnectMode-gRet error--"+gRet);
        }
    }

    /**
     * Used by initConnectMode, onPingResult and resetState to push the current mode.
     */
    public final void notifyConnectMode() {
        if (yunConnectListener != null) {
            yunConnectListener.onNetTypeChanged(connectMode);
        }
    }



    /**
     * 初始化连接监听器
     * @param listener
     */
    public void initYunConnectListener(ClientListener listener) {
        // Replaces any previous listener; passing null silences all notifications.
        yunConnectListener = listener;
    }


    /**
     * 开始重连终端
     * @param sessionHandle
     */
     public void startConnect(int sessionHandle){
         // 探测网络
         detectNetwork();
         // 判断是否可以连接为局域网
         initConnectMode(sessionHandle);
    }

    /**
     * 断开连接后，重置参数几路
     */
    public void reset(){
        // Same as resetState, so the listener is also told RLY.
        resetState();
    }

    public void onPingResult(String ip, boolean isPingOk) {
        // Only a successful ping of the device LAN IP stored now switches the mode to LAN, so a
        // late result for an IP already replaced by updateIp is ignored.
        if (isPingOk && TextUtils.equals(ip,deviceLanIp)) {
            connectMode = "LAN";
            notifyConnectMode();
        }
    }

    public void resetState() {
        // Restores the starting values, so isLanMode stays false until updateIp sets a device LAN
        // IP and a ping succeeds.
        connectMode = "RLY";
        deviceLanIp ="";
        phoneLanIp = "";
        phoneWanIp = "";
        deviceWanIp = "";
        notifyConnectMode();
    }

    /**
     * 更新连接的IP，IP发生更新后，设备会断开重新连接
     * 重新连接的时候更新连接参数
     *
     * @param wanIp
     * @param lanIp
     */
    public void updateIp(String wanIp, String deviceWanIp, String lanIp) {
        // The first argument is the phone WAN IP and the third is the device LAN IP.
        this.deviceLanIp = lanIp;
        this.phoneWanIp = wanIp;
        this.deviceWanIp = deviceWanIp;
        //判断是否是局域网
        if (TextUtils.equals("LAN", connectMode)) {
            // LAN drops to RLY without a listener call, so LAN has to be earned again through the
            // ping below.
            connectMode = "RLY";
        }
        // The device WAN IP must be non-empty and equal the phone WAN IP; a successful result for
        // lanIp passed to onPingResult then switches the mode to LAN.
        if (!TextUtils.isEmpty(deviceWanIp) && TextUtils.equals(deviceWanIp,phoneWanIp)) {
            if (yunConnectListener != null) {
                yunConnectListener.onPing(lanIp);
            }
        }

    }



}
