/*
 * Builds this layout by delegating to a new X2C0_Activity_Main_Bottom_Tabs instance, returning the
 * view tree that class creates.
 */
package com.zhangyue.we.x2c;

import android.content.Context;
import android.view.View;

import com.zhangyue.we.x2c.layouts.X2C0_Activity_Main_Bottom_Tabs;

/**
 * 0_activity_main_bottom_tabs
 */
public class X2C0_activity_main_bottom_tabs implements IViewCreator {
    @Override
    public View createView(Context ctx) {
        return new X2C0_Activity_Main_Bottom_Tabs().createView(ctx);
    }

}
