/*
 * Maps the server's numeric result codes to what the user sees. commonErrorTips turns a code into
 * a Chinese message. The is200 overloads return true only for SUCCESS; for other codes they open
 * password-reset or login screens, show a DMS binding dialog, or show a toast. Private constants
 * are used only here, while the public ones are also checked by MyStringCallBack. The navigation
 * steps are skipped when the Activity is null or finishing.
 */
package com.android.naveco.http;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.naveco.router.Router;
import com.android.naveco.ui.sign.LoginActivity;
import com.android.naveco.ui.sign.UserHelper;
import com.android.zjctools.utils.ZDialogUtils;
import com.android.zjctools.utils.ZToast;
import com.android.zjctools.widget.dialog.ZPDialog;

public class SpecialCode {

    /**
     * Codes are grouped by their leading digits; each is compared with the Code field parsed from
     * server responses.
     */
    private static final int PARAM_VERIFICATION_FAILED = 30001;
    public static final int TOKEN_VERIFICATION_FAILED = 30002;
    private static final int TOKEN_EXPIRED = 30003;
    public static final int NO_TOKEN = 30004;
    private static final int FILE_SIZE_ERROR = 30005;
    private static final int FILE_FORMAT_ERROR = 30006;
    private static final int DATABASE_SAVE_FAILED = 30007;

    private static final int USER_PASSWORD_ERROR = 30101;
    private static final int ORIGINAL_PASSWORD_ERROR = 30102;
    private static final int ACCOUNT_PERMISSION_ERROR = 30104;
    private static final int USER_DATA_MODIFIED = 30105;

    private static final int CUSTOMER_EXIST = 30201;
    private static final int ORDER_NOTFOUND = 30202;
    private static final int DEAL_NOTFOUND = 30203;
    public static final int LEVEL_ERROR = 30204;

    private static final int CHECK_FAILED = 30401;
    private static final int CHECK_FREQUENT = 30402;

    private static final int SMST_FAILED = 30501;

    private static final int PERMISSION_ERROR = 30701;

    public static final int NO_DMS = 31101;
    public static final int DMS_FAILED = 31202;

    private static final int USER_NOTFOUND = 40101;
    private static final int USER_QUIT = 40102;

    private static final int CUSTOMER_NOTFOUND = 40201;

    private static final int DEALER_NOTFOUND = 40301;

    private static final int GROUP_NOTFOUND = 40601;

    private static final int INTERNAL_SERVER_ERROR = 50001;
    public static final int SUCCESS = 200;
    public static final int USER_FIRST_LOGIN = 30107;
    public static final int USER_PASSWORD_NINETY_DAY = 30108;


    /**
     * Codes without a case, including SUCCESS, USER_FIRST_LOGIN and USER_PASSWORD_NINETY_DAY, fall
     * to the default unknown-error text.
     */
    public static final String commonErrorTips(int code) {
        switch (code) {
            case PARAM_VERIFICATION_FAILED:
                return "参数验证失败";
            case TOKEN_VERIFICATION_FAILED:
                return "TOKEN验证失败";
            case TOKEN_EXPIRED:
                return "TOKEN已过期";
            case NO_TOKEN:
                return "TOKEN不存在";
            case FILE_SIZE_ERROR:
                return "文件大小错误";
            case FILE_FORMAT_ERROR:
                return "文件格式错误";
            case DATABASE_SAVE_FAILED:
                return "数据库保存失败";

            case USER_PASSWORD_ERROR:
                return "用户密码错误";
            case ORIGINAL_PASSWORD_ERROR:
                return "原密码错误";
            case ACCOUNT_PERMISSION_ERROR:
                return "帐号权限错误";
            case USER_DATA_MODIFIED:
                return "销售顾问资料已修改";

            case CUSTOMER_EXIST:
                return "客户已存在";
            case ORDER_NOTFOUND:
                return "订单信息不存在";
            case DEAL_NOTFOUND:
                return "成交信息不存在";
            case LEVEL_ERROR:
                return "客户级别错误";
            case CHECK_FAILED:
                return "验证码校验失败";
            case CHECK_FREQUENT:
                return "验证码过于频繁";
            case SMST_FAILED:
                return "短信模版返回失败";
            case PERMISSION_ERROR:
                return "用户权限配置错误";
            case NO_DMS:
                return "未匹配DMS销售顾问，或者DMS端销售顾问已离职";
            case DMS_FAILED:
                return "DMS客户建卡失败，请联系DMS管理员";
            case USER_NOTFOUND:
                return "用户不存在";
            case USER_QUIT:
                return "销售顾问已离职";
            case CUSTOMER_NOTFOUND:
                return "客户不存在";
            case DEALER_NOTFOUND:
                return "经销商不存在";
            case GROUP_NOTFOUND:
                return "集团不存在";
            case INTERNAL_SERVER_ERROR:
                return "服务器内部错误";
            default:
                return "未知的错误";
        }
    }


    /**
     * The ninety-day and token branches still fall through to the toast. So code 30003 with an
     * empty msg opens LoginActivity and also shows TOKEN已过期 code:30003. Only NO_DMS returns early,
     * showing the dialog and no toast.
     */
    public static boolean is200(Activity act, int code, String msg) {
        if (code == SUCCESS) {
            return true;
        }
        if (code == USER_PASSWORD_NINETY_DAY) {
            onNinetyLogin(act);
        } else if (code == TOKEN_VERIFICATION_FAILED
                || code == TOKEN_EXPIRED
                || code == NO_TOKEN) {
            // The login screen replaces the current one: it is started and the current Activity is
            // finished, but only while that Activity is still live.
            if (act != null && !act.isFinishing()) {
                act.startActivity(new Intent(act, LoginActivity.class));
                act.finish();
            }
        } else if (code == NO_DMS) {
            ZPDialog dialog = ZDialogUtils.showAlertDialog(act, "您尚未绑定DMS账号，\n请在本店管理层后台操作", null);
            dialog.setConfirmClick(v -> dialog.dismiss());
            return false;
        }

        // A server-supplied msg wins; the code table is used only when msg is null or empty.
        if (!TextUtils.isEmpty(msg)) {
            ZToast.create().showNormal(msg);
        } else {
            ZToast.create().showNormal(commonErrorTips(code) + " code:" + code);
        }
        return false;
    }


    /**
     * Defaults to showing the toast.
     */
    public static boolean is200(Activity act, int code) {
        return is200(act, code, true);
    }

    /**
     * Same branching as the message variant, but the toast always uses commonErrorTips and can be
     * turned off. With isShowToast false, code 40101 only returns false, with no visible effect.
     */
    public static boolean is200(Activity act, int code,
                                boolean isShowToast) {
        if (code == SUCCESS) {
            return true;
        }
        if (code == USER_PASSWORD_NINETY_DAY) {
            onNinetyLogin(act);
        } else if (code == TOKEN_VERIFICATION_FAILED
                || code == TOKEN_EXPIRED
                || code == NO_TOKEN) {
            if (act != null && !act.isFinishing()) {
                act.startActivity(new Intent(act, LoginActivity.class));
                act.finish();
            }
        } else if (code == NO_DMS) {
            ZPDialog dialog = ZDialogUtils.showAlertDialog(act,
                    "您尚未绑定DMS账号，\n请在本店管理层后台操作", null);
            dialog.setConfirmClick(v -> {
                dialog.dismiss();
            });
            return false;
        }
        if (isShowToast) {
            ZToast.create().showNormal(commonErrorTips(code) + " code:" + code);
        }
        return false;
    }

    /**
     * 90天，密码重设
     *
     * @param act
     */
    private static void onNinetyLogin(Activity act) {
        // Opens the password reset flow, passing the stored password from UserHelper.loadPassword
        // and the true flag to Router.goResetPwd2.
        if (act != null && !act.isFinishing()) {
            Router.goResetPwd2(act, true, UserHelper.loadPassword());
        }
    }

    /**
     * Performs the same start-and-finish switch to LoginActivity as the token branches of is200.
     */
    public static void goLogin(Activity act) {
        if (act != null && !act.isFinishing()) {
            act.startActivity(new Intent(act, LoginActivity.class));
            act.finish();
        }
    }

    /**
     * 首次登录
     */
    public static void onFirstLogin(Activity act, String oldPassword) {
        // The toast appears even when act is null or finishing; only the navigation to the reset
        // screen that receives oldPassword is skipped then.
        ZToast.create().showNormal("首次登录，请修改密码");
        if (act != null && !act.isFinishing()) {
            Router.goResetPwdByFirst(act, oldPassword);
        }
    }

}
