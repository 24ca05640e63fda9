/*
 * Maps a JMessage status code to a fixed Chinese message and shows it as a short toast, optionally
 * centred.
 */
package io.jchat.android.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Turns a JMessage result code into a short toast.
 */
public class HandleResponseCode {

    /**
     * Shows the message for status; isCenter puts the toast in the middle of the screen.
     */
    public static void onHandle(Context context, int status, boolean isCenter) {
        // A null context shows nothing and throws nothing.
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, getMessage(status), Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    private static String getMessage(int status) {
        // Several codes share one message. Any code not listed, e.g. 12345, gives the failure text
        // followed by the code, so unknown errors still show their number.
        switch (status) {
            // Status 0 gets the success text, though ChatActivity only calls this for a non-zero
            // status.
            case 0:
                return "操作成功";
            case 801003:
            case 898002:
            case 899002:
                return "用户不存在";
            case 801004:
            case 898004:
                return "密码错误";
            case 898001:
            case 899001:
                return "用户已存在";
            case 871102:
            case 871310:
                return "网络连接已断开，请检查网络";
            case 871201:
                return "响应超时，请稍后重试";
            case 871300:
                return "尚未登录";
            case 871303:
                return "用户名不合法";
            case 871304:
                return "密码不合法";
            case 871305:
                return "名称不合法";
            case 871105:
                return "请求的用户信息不存在";
            case 871103:
            case 871104:
            case 898000:
            case 899000:
                return "服务器内部错误";
            case 898030:
                return "系统繁忙，请稍后重试";
            default:
                return "操作失败，错误码：" + status;
        }
    }
}
