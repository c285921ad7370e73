package com.prirenix.pulltorefresh.indicator;

/**
 * The pull position tracker that PtrUIHandler names; in.srain.cube's ultra-ptr does the work.
 */
public class PtrIndicator extends in.srain.cube.views.ptr.indicator.PtrIndicator {
}
