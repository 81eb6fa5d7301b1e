package com.dordeNex.sharefile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordeNex.sharefile.adapter.GalleryAlbumAdapter;
import com.dordeNex.sharefile.adapter.ImageAdapter;
import com.dordeNex.sharefile.model.GalleryPhotoAlbum;
import com.dordeNex.sharefile.model.MediaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static state shared between screens. Fields without an initializer stay null until
 * some screen assigns them, so readers must not assume they are set.
 */
public class Constants {

    public static GalleryAlbumAdapter galleryAlbumAdapter;
    public static ViewFlipper viewFlipperGallery;
    public static ListView lvPhotoAlbum;

    public static ImageAdapter mAdapter;
    public static ArrayList<GalleryPhotoAlbum> arrayListAlbums;
    public static List<MediaObject> cursorData;
    public static CharSequence options[];

    public static Cursor mPhotoCursor = null;
    public static Cursor mVideoCursor = null;
    public static GridView mGridView = null;
    public static ProgressBar sendPv = null;

    /**
     * Request codes tell the result and permission callbacks apart, so the three values 10, 8888
     * and 20 must stay distinct.
     */
    public static final int PHOTO_REQUEST = 10;
    public static final int CAMERA_REQUEST = 8888;
    public static final int REQUEST_WRITE_PERMISSION = 20;

    /**
     * Key under which imageUri is stored in saved instance state.
     */
    public static  String SAVED_INSTANCE_URI = "uri";
    public static Uri imageUri;

    public static TextView sendTxt= null;
    public static TextView connectionTxt= null;
    public static TextView historyTxt= null;
    public static TextView settingTxt= null;
    public static TextView redVwLbl = null;

    public static String TabSelected = "Hello";
    public static String chkPhotoVideo = "Photo";
    public static String HistoryTabSelect = "Send";

    public static RelativeLayout sendlayout,connectionlayout,historylayout,settinglayout;/* Tab layouts */
    public static RelativeLayout redCountVw;/* For show red count */
    public static RelativeLayout LoadXmlVw;/* For load main Layout */
    public static RelativeLayout HeaderVw,GridHeader;/* For send file Set header */
    public static RelativeLayout SendTabLoadVw;
    public static LinearLayout bottomVw;
    public static RelativeLayout Header1,selectSendVw;
    public static RelativeLayout ListDeviceAlert;/* Set Alert*/
    public static ListView alertListVw;/* Set Alert*/
    public static ImageView sendImg,connectionImg,historyImg,settingImg, userImg;/* Set Tabs icon*/
    public static ListView ContactList;/* Set COntact list*/
    /**
     * ContactListAdapter's filter calls notifyDataSetChanged on this field, so it must be set
     * before any filtering.
     */
    public static ContactListAdapter ContactListadapter;/* Set Contact list Adapter*/
    public static Context mContaxt;/* Set Main COntaxt Class */

    public static ArrayList<SettingModel> settingListArr = new ArrayList<>();/* Set Setting list with Title */
    public static ArrayList<HistoryModel> historyListArr = new ArrayList<>();/* Set History list  */
    public static ArrayList<AlertModel> AlertListArr = new ArrayList<>();/* Set Alert list  */
    /**
     * ContactListAdapter's filter replaces this reference with the filtered list. Code holding the
     * earlier list keeps the unfiltered one.
     */
    public static ArrayList<ContactModel> contactListArr = new ArrayList<>();/* Set Contact list  */
    public static ArrayList<FileModel> FileListArr = new ArrayList<>();/* Set File list  */

    /**
     * Works together with selectContactIDArr: the adapters add and remove a name and its ID
     * together. A contact shows as selected only when its name is here and its ID is in the other
     * list.
     */
    public static ArrayList<String> selectContactArr = new ArrayList<>();/* Set Contact select list  */
    public static ArrayList<String> selectContactIDArr = new ArrayList<>();/* Set Contact select list  */
    public static ArrayList<String> selectVideoArr = new ArrayList<>();/* Set Video select list  */
    public static ArrayList<String> selectPhotoArr = new ArrayList<>();/* Set Photo select list  */
    public static ArrayList<String> selectOtherArr = new ArrayList<>();/* Set other select list  */
    public static ArrayList<String> selectApkArr = new ArrayList<>();/* Set APK select list  */
    public static ArrayList<String> selectSongArr = new ArrayList<>();/* Set Song select list  */

    public static ArrayList<DataBaseFatch> dataBaseObj = new ArrayList<>();

    public static ArrayList<String> selectFileSendDevices = new ArrayList<>();/* Set Device list  */
    public static ArrayList<AndroidListModel> AllConnectDevices = new ArrayList<>();/* Set Device list  */
    public static ArrayList<AndroidListModel> sendFileDevices = new ArrayList<>();/* Set Device list  */

    public static ArrayList<String> SenderArr = new ArrayList<>();
    public static ArrayList<String> ReceiverArr = new ArrayList<>();

    public static boolean isImage = true;
    public static ArrayList<MediaObject> AllListOFVideos;
}
