/*
 * Shared constants for the chat screens: a picture folder under external storage, string keys, a
 * message count of 18, and the int codes used with startActivityForResult, handler messages and
 * events.
 */
package io.jchat.android.tools;

import android.os.Environment;

public class Contants {

    //图片存储目录
    public static final String PICTURE_DIR = Environment.getExternalStorageDirectory() + "/eldabex_car/";
    //JChat 数据存储键值
    public static final String JCHAT_CONFIGS = "JChat_configs";
    /**
     * The string values are the keys themselves, so any code that writes and reads the same entry
     * must go through the same constant.
     */
    public static final String DRAFT = "draft";
    public static final String GROUP_NAME = "groupName";
    public static final String IS_GROUP = "isGroup";
    public static final String GROUP_ID = "groupId";
    public static final String STATUS = "status";
    public static final String MEMBERS_COUNT = "membersCount";
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String NICKNAME = "nickname";
    public static final String MsgIDs = "msgIDs";
    public static final String NAME = "name";
    public static final String POSITION = "position";
    public static final String DELETE_MODE = "deleteMode";


    public static final int PAGE_MESSAGE_COUNT = 18;


    /**
     * startActivityForResult 返回码统一定义
     */

    public static final int REQUEST_CODE_TAKE_PHOTO = 4;
    /**
     * Request and result codes share one number space; every value from 4 to 22 here is distinct,
     * which keeps onActivityResult branches unambiguous when one activity handles several of them.
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 6;
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int REQUEST_CODE_FRIEND_INFO = 16;
    public static final int RESULT_CODE_FRIEND_INFO = 17;
    public static final int REQUEST_CODE_CROP_PICTURE = 18;
	public static final int REQUEST_CODE_ME_INFO = 19;
	public static final int RESULT_CODE_ME_INFO = 20;
	public static final int REQUEST_CODE_ALL_MEMBER = 21;
	public static final int RESULT_CODE_ALL_MEMBER = 22;
	/**
	 * Defined last, the album codes take 10 and 11, the free slot between 8 and 12.
	 */
	public static final int RESULT_CODE_SELECT_ALBUM = 11;
	public static final int REQUEST_CODE_SELECT_ALBUM = 10;

	/**
	 * msg handler 的 what 统一定义,注意在具体界面Activity的handler区间定义
	 */
	public static final int REFRESH_GROUP_NAME = 3000;
	/**
	 * Keep any new what value distinct from 3000, 3001 and 3004 in a handler that receives these.
	 */
	public static final int REFRESH_GROUP_NUM = 3001;

	/**
	 * Event 统一定义
	 */

	public static final int ON_GROUP_EVENT = 3004;
	
}
