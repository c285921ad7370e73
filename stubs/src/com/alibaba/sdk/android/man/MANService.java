/* Stand-in for the Alibaba MAN analytics SDK's MANService: gives access to the analytics recorder. */
package com.alibaba.sdk.android.man;

public class MANService {

    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
