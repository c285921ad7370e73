/*
 * Reuses the Umeng Weibo share callback activity unchanged, under this package.
 */
package com.sina.vr.sinavr;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
