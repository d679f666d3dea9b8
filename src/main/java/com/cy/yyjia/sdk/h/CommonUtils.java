/*
 * Static helpers shared across the SDK: reading manifest meta-data, reversibly scrambling a saved
 * password and checking account and password formats. They also hand saved cookies to the X5
 * CookieManager, probe and launch other apps, render a view to a bitmap and save it to the public
 * Pictures folder, and convert dp to pixels. Apart from the fixed password key, the methods keep
 * no state.
 */
package com.cy.yyjia.sdk.h;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 工具类
 */
public class CommonUtils {

    /**
     * Encrypt and decrypt must xor with the same bytes, so changing this key makes already stored
     * passwords decode to garbage.
     */
    private static final byte[] PASSWORD_KEY = "yyjia_sdk".getBytes(StandardCharsets.UTF_8);

    /**
     * meta-data 的值转int：Integer 或数字字符串，没有或读不出时为0
     */
    public static int checkInt(Object value) {
        // Anything that is neither an Integer nor a number after trimming gives 0. That includes
        // null, which String.valueOf turns into "null", and "3.0"; " 12 " gives 12.
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 渠道号：游戏 meta-data 中 key 的值，没有时为"0"
     */
    public static String getChannelId(Context context, String key) {
        try {
            // Without GET_META_DATA the metaData bundle is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Numeric meta-data comes back as a number object, so String.valueOf turns 1001
                // into "1001".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String passwordEncrypt(String password) {
        if (TextUtils.isEmpty(password)) {
            return "";
        }
        // Xor first, then Base64 without line breaks; passwordDecrypt undoes the two steps in
        // reverse, so passwordDecrypt(passwordEncrypt(p)) gives p back.
        return Base64.encodeToString(xor(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String passwordDecrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(xor(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int k = 0; k < data.length; k++) {
            // The key repeats along the data: byte k uses key byte k modulo the key length, and
            // xoring twice with the same key restores the input.
            out[k] = (byte) (data[k] ^ PASSWORD_KEY[k % PASSWORD_KEY.length]);
        }
        return out;
    }

    /**
     * 账号：字母开头，6-20位字母、数字或下划线（yyj_sdk_common_account_input_tip）
     */
    public static boolean validateUsername(String username) {
        // matches needs the whole string to fit: a leading letter plus 5 to 19 more characters.
        // "a12345" passes; "1abcde" and "abcde" fail.
        return username != null && username.matches("[a-zA-Z][a-zA-Z0-9_]{5,19}");
    }

    /**
     * 密码：6-20位字母或数字（yyj_sdk_password_input_tip）
     */
    public static boolean validatePass(String password) {
        // Underscores and any other symbol fail here, unlike in usernames.
        return password != null && password.matches("[a-zA-Z0-9]{6,20}");
    }

    /**
     * @return 登录名不可用的提示，可用时为""
     */
    public static String checkUserName(Context context, String userName) {
        // A name of only spaces counts as empty; any other name passes, since its format is not
        // checked here.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    /**
     * 把保存的 cookies（name=value;&name=value;&）交给 X5 的 CookieManager
     */
    public static void synCookies(Context context, String url, String cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (!TextUtils.isEmpty(cookies)) {
            // Each piece between & is set as one name=value cookie for url, so "a=1;&b=2;&" gives
            // two cookies. Empty pieces, such as one between two &, are skipped.
            for (String cookie : cookies.split("&")) {
                if (!TextUtils.isEmpty(cookie)) {
                    cookieManager.setCookie(url, cookie);
                }
            }
        }
        // Runs even when cookies is null or empty.
        cookieManager.flush();
    }

    public static void removeAllCookie(Context context) {
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().flush();
    }

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            // Flags of 0 ask only whether the package exists; NameNotFoundException means it is
            // not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startThirdPartyApp(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Bitmap loadBitmapFromView(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // 尚未布局的view先按内容测量
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            // layout gives the measured view bounds, so draw has a size to render into.
            view.layout(0, 0, width, height);
        }
        // max with 1 keeps createBitmap from throwing when the view still measures 0 wide or 0
        // high.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存到相册（Pictures/yyjia），并通知媒体库
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yyjia");
        // The result is ignored; if the folder is missing, the FileOutputStream fails and the
        // catch logs and returns.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtils.E("saveImageToGallery " + e);
            return;
        }
        // Reached only when no IOException occurred.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
