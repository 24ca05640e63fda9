/*
 * Runs a chat entry flow against the JMessage IM service: checks whether the local user id exists
 * on the server, registers it if not, logs it in, makes sure a nickname is set, and then opens
 * ChatActivity with the other user. Each step starts inside the callback of the previous one, so
 * control runs isRegister, then setRegister or isLogin, setLogin, isFixProfile, setFixProfile,
 * getConversionInfo, getUserInfo and finally toSkip. The progress dialog is the shared state: it
 * is shown at the start when isMain is false and dismissed on the failure branches and before
 * navigating. With isMain true the flow ends after login and the nickname step, without opening a
 * chat.
 */
package com.eldabex.jchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.eldabex.client.view.CustomProgressDialog;
import com.landelio.client.R;

import io.jchat.android.tools.HandleResponseCode;
import io.jchat.android.tools.SharePreferenceManager;

public class LoginUtils   {

    /**
     * Shared by register and both login calls, so an account registered here can later be logged
     * in with the same value.
     */
    private String password = "aaaaaa";
    /**
     * User name of the local account that is registered or logged in.
     */
    private String myTargetid = "";
    /**
     * User name of the peer whose chat is opened; ignored when isMain is true.
     */
    private String OtherTargetid = "";
    /**
     * Created lazily by showProgressDialog and reused afterwards.
     */
    private CustomProgressDialog mProgressDialog = null;
    protected int mWidth;
    private Activity mContext;
    /**
     * When true, no dialog is shown and getConversionInfo does nothing, so only the account steps
     * run.
     */
    private boolean isMain=false;
    /**
     * Sent to ChatActivity as the targetName extra for single chats.
     */
    private String sj_name="";
    /**
     * Message code that tells myHandler to continue with isLogin.
     */
    final private int GUIUPDATEIDENTIFIER = 0x01;
    /**
     * 创建对象
     * @param mContext
     * @param OtherTargetid
     * @param myTargetid
     * @param isMain
     * @param sj_name
     */
    public LoginUtils(Activity mContext, String OtherTargetid,
                      String myTargetid, boolean isMain,String sj_name) {
        this.mContext = mContext;
        this.OtherTargetid = OtherTargetid;
        this.myTargetid = myTargetid;
        this.isMain=isMain;
        this.sj_name=sj_name;
        DisplayMetrics dm = new DisplayMetrics();
        mWidth = dm.widthPixels;
    }

    /**
     * 判断用户是否存在
     */
    public void isRegister() {
        // The dialog appears only in the same mode that later navigates, so the flow always has a
        // step that can close it.
        if (!isMain) {
            showProgressDialog("校验中。。。");
        }
        // Copied to a final local so the anonymous callback can use it.
        final String targetId=myTargetid;
        JMessageClient.getUserInfo(targetId, "YOUR_JPUSH_APP_KEY",new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo userInfo) {
                // A null userInfo is treated as "user not found" whatever the status, so lookup
                // failures also lead to a registration attempt.
                if (userInfo==null){
                   setRegister(targetId);
                }else{
                    isLogin(targetId);
                }

            }
        });
    }

    /**
     * 判断用户是否登录
     * @param targetId
     */
    protected void isLogin(String targetId) {
        // With no session it logs in directly. If another user is signed in, it logs out first so
        // the new login replaces that session. If this user is already signed in, it skips
        // straight to the nickname check.
        if (JMessageClient.getMyInfo() == null) {
            setLogin(targetId);
        } else if (!targetId.equals(JMessageClient.getMyInfo().getUserName())) {
            JMessageClient.logout();
            setLogin(targetId);
        } else {
            isFixProfile(targetId);
        }
    }

    /**
     * 判断用户昵称
     * @param targetId
     */
    private void isFixProfile(String targetId) {

        // Reached only after isLogin found this user signed in or setLogin succeeded, so getMyInfo
        // is expected to be non-null here.
        UserInfo msgUserinfo = JMessageClient.getMyInfo();
        String nickName = msgUserinfo.getNickname();
        if (TextUtils.isEmpty(nickName)) {
            setFixProfile(targetId);
        } else {
            getConversionInfo();
        }
    }


    /**
     * 用户注册
     * @param targetId
     */
    protected void setRegister(final String targetId) {
        // On success it logs in at once with the same password, then sets the nickname to the user
        // name.
        JMessageClient.register(targetId, password, new BasicCallback() {

            @Override
            public void gotResult(final int status, String desc) {
                if (status == 0) {
                    JMessageClient.login(targetId, password, new BasicCallback() {

                        @Override
                        public void gotResult(final int status, String desc) {
                            if (status == 0) {
                                setFixProfile(targetId);
                            } else {
                                dismissProgressDialog();
                                HandleResponseCode.onHandle(mContext, status, false);
                            }
                        }
                    });
                } else {
                    // Already-registered accounts are sent through myHandler, so isLogin runs on
                    // the handler's thread and not inside the register callback.
                    if (status == 899001 || status == 898001) {//已经注册
                        Message message=new Message();
                        message.what=GUIUPDATEIDENTIFIER;
                        message.obj=targetId;
                        myHandler.sendMessage(message);
                    } else {
                        dismissProgressDialog();
                        HandleResponseCode.onHandle(mContext, status, false);
                    }
                }
            }
        });
    }

    /**
     * 设置昵称为用户名
     * @param MyName
     */
    private void setFixProfile(String MyName) {
        // The nickname is the user name itself; a null or empty name stops the flow with a toast.
        String nickName = MyName;
        if (nickName != null && !nickName.equals("")) {
            UserInfo myUserInfo = JMessageClient.getMyInfo();
            myUserInfo.setNickname(nickName);
            JMessageClient.updateMyInfo(UserInfo.Field.nickname, myUserInfo, new BasicCallback() {
                @Override
                public void gotResult(int status, String desc) {
                    // The cached flag is cleared whether or not the update succeeded. A failure
                    // only shows a toast, and the flow still goes on to the conversation.
                    SharePreferenceManager.setCachedFixProfileFlag(false);
                    if (status != 0) {
                        Toast.makeText(mContext, mContext.getString(R.string.nickname_save_failed), Toast.LENGTH_SHORT).show();
                    }
                    getConversionInfo();
                }
            });
        } else {
            dismissProgressDialog();
            Toast.makeText(mContext, mContext.getString(R.string.nickname_not_null_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  用户登录
     * @param MyName
     */
    private void setLogin(final String MyName) {
        JMessageClient.login(MyName, password, new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                if (status == 0) {
                    isFixProfile(MyName);
                } else {
                    dismissProgressDialog();
                    HandleResponseCode.onHandle(mContext, status, false);
                }
            }
        });
    }

    /**
     * 判断现在与对方是否以存在对话
     */
    protected void getConversionInfo() {
        // With isMain true nothing happens here, and the flow ends after login.
        if (!isMain) {
            String targetId = OtherTargetid;
            if (TextUtils.isEmpty(targetId)) {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.username_not_null_toast), Toast.LENGTH_SHORT).show();
            } else if (!targetId.equals(JMessageClient.getMyInfo().getUserName()) &&
                    !targetId.equals(JMessageClient.getMyInfo().getNickname())) {
                // An existing local conversation is reused. Otherwise the peer is first looked up
                // on the server before a conversation is created.
                if (isExistConv(targetId)) {
                    toSkip(JMessageClient.getSingleConversation(targetId));
                } else {
                    getUserInfo(targetId);
                }
            } else {
                dismissProgressDialog();
                Toast.makeText(mContext, mContext.getString(R.string.user_add_self_toast), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 获得对方用户信息
     * @param targetId
     */
    private void getUserInfo(final String targetId) {
        JMessageClient.getUserInfo(targetId,"YOUR_JPUSH_APP_KEY", new GetUserInfoCallback() {
            @Override
            public void gotResult(int status, String desc, UserInfo userInfo) {
                // A conversation is created only when the peer lookup returns status 0; any other
                // status ends the flow through HandleResponseCode.
                if (status == 0) {
                    String targetAppKey ="YOUR_JPUSH_APP_KEY";
                    Conversation conv = Conversation.createSingleConversation(targetId, targetAppKey);
                    toSkip(conv);
                } else {
                    dismissProgressDialog();
                    HandleResponseCode.onHandle(mContext, status, true);
                }
            }
        });
    }

    /**
     * 判断建立过对话
     * @param targetId
     * @return
     */
    private boolean isExistConv(String targetId) {
        // Returns true only if the local store already has a single conversation with targetId.
        Conversation conv = JMessageClient.getSingleConversation(targetId);
        if (conv != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转到聊天界面
     * @param conversation
     */
    private void toSkip(Conversation conversation) {
        // The dialog is closed before the null check, so a null conversation ends the flow with no
        // navigation and no dialog left open.
        dismissProgressDialog();
        Intent intent = new Intent();
        Conversation conv = conversation;
        if (conv != null) {
            // Group chats pass the numeric group id. Single chats pass the peer's user name,
            // sj_name as the display name, and the conversation's app key.
            if (conv.getType() == ConversationType.group) {
                long groupId = ((GroupInfo) conv.getTargetInfo()).getGroupID();
                intent.putExtra("isGroup", true);
                intent.putExtra("groupId", groupId);
                intent.putExtra("draft", "");
                intent.setClass(mContext, ChatActivity.class);
                mContext.startActivity(intent);
            } else {
                String targetId;
                targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
                String targetAppKey = conv.getTargetAppKey();
                intent.putExtra("targetId", targetId);
                intent.putExtra("targetName", sj_name);
                intent.putExtra("YOUR_JPUSH_APP_KEY", targetAppKey);
                Log.d("ConversationList", "Target app key from conversation: " + targetAppKey);
                intent.putExtra("isGroup", false);
                intent.putExtra("draft", "");
                intent.setClass(mContext, ChatActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 显示进度对话框
     * @param msg
     */
    public void showProgressDialog(String msg) {

        // setCancelable(false) keeps the user from closing the dialog while server callbacks are
        // still pending.
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(mContext);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 关闭进度对话框
     */
    public final void dismissProgressDialog() {
        // The null check is needed because the dialog is never created when isMain is true.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    /**
     * 退出登录
     */
    public void Logout() {
        // Only ends the session; the dialog and fields are left as they are.
        JMessageClient.logout();

    }

    /**
     * 重新登录
     */
    public void ReLogin() {
        // Logging out first means isLogin will find no session and log myTargetid in again.
        JMessageClient.logout();
        isRegister();

    }

    /**
     * 用户已注册时转去登录
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Carries on the flow for an account that register reported as already existing,
                // using the user name stored in msg.obj.
                case GUIUPDATEIDENTIFIER:
                    isLogin((String)msg.obj);
                    break;
            }
            // Unhandled message codes fall through to the default Handler behaviour.
            super.handleMessage(msg);
        }
    };
}
