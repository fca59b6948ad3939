/*
 * Asks a JSON-RPC server on a background thread whether a newer app version exists, then reports
 * the answer to a Handler. run() calls getAppUpdate and picks a what code from its result. When
 * mIsTstore is set, it also uses findTstoreClient to check whether a particular package is
 * installed. The message obj carries the server's update text, or null when there is no update or
 * the check failed.
 */
package com.zalredex.android.platform.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.zalredex.android.platform.network.socket.json.BzJSONClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <b>BzThreadLatestVersionCheck</b><br>
 * This is thread for async update version check.
 */
public class BzThreadLatestVersionCheck extends Thread {

    private String mWebUrl;
    private boolean mIsTstore;
    private Handler mHandler;
    private Context mContext;

    private String mPackageName;
    private String mAppName;

    public BzThreadLatestVersionCheck(Handler mUpdateThreadHandler, String packageName , String appVersion, Context ctx, boolean isTstore, String webUrl)
    {
        this.mWebUrl = webUrl;
        this.mHandler = mUpdateThreadHandler;

        this.mPackageName = packageName;
        // mAppName holds the appVersion argument, and getAppUpdate sends it as "version".
        this.mAppName = appVersion;

        this.mContext = ctx;
        this.mIsTstore = isTstore;
    }

    @Override
    public void run()
    {
        String updateVersion = this.getAppUpdate(mPackageName, mAppName);

        // Message.obtain reuses a pooled Message rather than allocating a new one.
        Message msg = Message.obtain();

        // Worked cases: a null update gives 81; a non-null update gives 80 when mIsTstore is
        // false; with mIsTstore set it gives 82 if the client package is found and 83 if not.
        if(updateVersion != null)
        {
            if(mIsTstore)
            {
                if(findTstoreClient())
                {
                    msg.what = 82;

                }else{
                    msg.what = 83;
                }
            }else{
                msg.what = 80;
            }

        }else{
            msg.what = 81;
        }

        msg.obj = updateVersion;
        mHandler.sendMessage(msg);
    }

    /**
     * check app update
     *
     * @param packageName
     * @param version
     *
     * @return the update message, or null if no update is needed or the check failed
     */
    private String getAppUpdate(String packageName,String version)
    {
        String updateMessage = null;

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();

            if(mIsTstore)
            {
                // When mIsTstore is set, the package name gets a ".tstore" suffix, so "a.b" is
                // sent as "a.b.tstore".
                param.put("name", packageName + ".tstore");
            }else{
                param.put("name", packageName);
            }

            param.put("version", version);

            JSONObject result = BzJSONClient.call(this.mWebUrl,"version_isupdate", param);

            if (result == null) {
                updateMessage = null;
            } else {

                // getString throws JSONException if "result" is missing, and the catch below turns
                // that into null.
                updateMessage = result.getString("result");

                // Only the exact text "NOT UPDATE" means no update. Any other string is passed on
                // as the update message.
                if (updateMessage.equals("NOT UPDATE")) {
                    updateMessage = null;
                }
            }
        } catch (Exception e) {
            updateMessage = null;

        }

        return updateMessage;
    }

    /**
     * Checks whether the T store client is installed.
     *
     * @return true if found
     */
    private boolean findTstoreClient()
    {
        boolean found = false;
        PackageManager pm = mContext.getPackageManager();

        // Scans every installed application. Because the match uses indexOf, any package name that
        // contains the string counts as found.
        List<ApplicationInfo> appList = pm.getInstalledApplications(0);
        for(ApplicationInfo app : appList) {

            if (app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1) {
                found = true;
                break;
            }
        }
        return found;
    }
}
