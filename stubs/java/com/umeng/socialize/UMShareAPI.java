// Stands in for Umeng share's UMShareAPI (com.umeng.socialize), which is not served here. A plain
// stand-in: ShareAction starts no other activity, so there is no result to take back.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
