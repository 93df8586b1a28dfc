// Stands in for the X2C runtime's IViewCreator (com.zhangyue.we.x2c), which is not served here:
// what each generated X2C0_<layout> class implements, building its layout's views in code.
package com.zhangyue.we.x2c;

import android.content.Context;
import android.view.View;

public interface IViewCreator {
    View createView(Context ctx);
}
