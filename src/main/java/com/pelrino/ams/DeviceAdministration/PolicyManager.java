/*
 * Wraps the system DevicePolicyManager around one fixed admin component, a receiver class whose
 * name is built from the app's own package. Callers use it to ask whether that component is an
 * active device admin, to fetch it for an activation request, or to revoke it.
 */
package com.pelrino.ams.DeviceAdministration;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class PolicyManager {

    public static final int DPM_ACTIVATION_REQUEST_CODE = 100;

    private ComponentName adminComponent;
    private DevicePolicyManager mDPM;

    private Context mContext;

    public PolicyManager(Context context) {
        mContext = context;
        mDPM = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The class name is the package name plus a fixed suffix, so the receiver must sit at that
        // relative path inside the app's package for these checks to match it.
        adminComponent = new ComponentName(mContext.getPackageName(), mContext.getPackageName() + ".DeviceAdministration.SampleDeviceAdminReceiver");
    }


    public boolean isAdminActive() {
        return mDPM.isAdminActive(adminComponent);
    }

    public ComponentName getAdminComponent() {
        return adminComponent;
    }

    public void disableAdmin() {
        mDPM.removeActiveAdmin(adminComponent);
    }
    private ComponentName getActiveComponentName() {
        List<ComponentName> activeAdmins = mDPM.getActiveAdmins();
        // Starts as null, so an empty admin list yields null.
        ComponentName mComponentName = null;
        // keeps the last active admin in the list
        for(ComponentName component : activeAdmins) {
            mComponentName = component;
        }

        return mComponentName;
    }
    int pwdMinLength = 4;

}
