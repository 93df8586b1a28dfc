// Stands in for the X2C runtime's X2C class (com.zhangyue.we.x2c), which is not served here: builds
// a layout with its generated com.zhangyue.we.x2c.X2C0_<layout name> class where one exists, and
// inflates the layout's XML otherwise.
package com.zhangyue.we.x2c;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class X2C {

    public static void setContentView(Activity activity, int layoutId) {
        View view = create(activity, layoutId);
        if (view != null) {
            activity.setContentView(view);
        } else {
            activity.setContentView(layoutId);
        }
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent) {
        return inflate(context, layoutId, parent, parent != null);
    }

    public static View inflate(Context context, int layoutId, ViewGroup parent, boolean attach) {
        View view = create(context, layoutId);
        if (view == null) {
            return LayoutInflater.from(context).inflate(layoutId, parent, attach);
        }
        if (parent != null && attach) {
            parent.addView(view);
            return parent;
        }
        return view;
    }

    // The view built by the layout's generated class, or null when it has none.
    private static View create(Context context, int layoutId) {
        String name = "com.zhangyue.we.x2c.X2C0_" + context.getResources().getResourceEntryName(layoutId);
        Class<?> creator;
        try {
            creator = Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
        try {
            return ((IViewCreator) creator.newInstance()).createView(context);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
