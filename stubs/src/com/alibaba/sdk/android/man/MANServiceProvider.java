/* Stand-in for the Alibaba MAN analytics SDK's MANServiceProvider: hands out the one analytics service. */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
