/*
 * Finds resource ids by type and name in the context's own package through getIdentifier, and
 * reads string resources the same way. This lets layouts, views, drawables and strings be found by
 * name at runtime.
 */
package com.cy.yyjia.sdk.h;

import android.content.Context;

/**
 * 资源id：按名字在context自己的包里查找，游戏合并后的资源同样可用
 */
public class ResourceUtils {

    public static int getIdByLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getIdById(Context context, String name) {
        return getIdByName(context, "id", name);
    }

    public static int getIdByDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }

    public static int getIdByStyle(Context context, String name) {
        return getIdByName(context, "style", name);
    }

    public static int getIdByColor(Context context, String name) {
        return getIdByName(context, "color", name);
    }

    public static int getIdByName(Context context, String type, String name) {
        // Gives 0 when no resource of that type and name exists. getStringByString passes that 0
        // to getString, which then throws NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * @return 名为name的字符串资源本身
     */
    public static String getStringByString(Context context, String name) {
        return context.getResources().getString(getIdByName(context, "string", name));
    }
}
