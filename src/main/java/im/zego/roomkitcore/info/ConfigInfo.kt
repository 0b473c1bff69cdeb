/*
 * Holds the room configuration that Gson fills from JSON through the @SerializedName keys, one
 * field per key. Most switches are numbers where 1 means no and 2 means yes, and the computed
 * properties at the end turn selected switches into booleans by testing for 2, while the remaining
 * fields stay raw numbers. Every parameter has a default, so Kotlin emits a no-argument
 * constructor and a key missing from the JSON keeps its default value. Because every field is
 * read-only, each boolean view gives the same answer on every read of one instance.
 */
package im.zego.roomkitcore.info

import com.google.gson.annotations.SerializedName

/**
 "config": {
0         "allow_use_camera": 2,      //是否允许开启摄像头权限，1：否，2：是
1        "allow_use_mic": 2,      //是否允许开启麦克风权限，1：否，2：是
2         "56deebe7c5324ebf9f8b562b1256bd36": 540,      // 编码高
3         "f8afbd69d917fc9e034efec64c4820e5": 960,      //编码宽
4         "d907651bc939d40a8b56095c83e8e498": 1,      //硬件svc开关
5         "2b89b08d12f1f2422429e59bf55d3ab3": 1,      //硬件解码开关
6         "enable_lock_or_unlock_meeting": 1,      //锁定解锁会议开关，1：否，2：是
7         "2fc69f7149c3bbde07044d0b86c49b1d": 1,      //流间svc控制,1：否，2：是
8         "5814e00997f9f85228756e0e276804c2": 1,      //音频降噪
9         "enable_screenshare_watermark": 1,      //共享流水印,1：否，2：是
10         "host_control_others_camera_new": 1,      //主持人控制其他人摄像头
11         "host_control_others_mic": 1,      //主持人控制其他人麦克风是否被使能
12         "im_type": 1,      //im类型
13         "default_room_mode": 1,      //默认房间类型，2：多人，1：一对一
14         "max_file_size": 2147483648,      //共享文件大小限制
15         "max_shared_files_count": 2,      //文件共享个数限制
16         "b341e4522f7ac023f45ab91d8cfa682a": 1080,      //最大共享分辨率
17         "79cc7287924a1d8cef9e4750a915d42d": 15,      // 共享帧率
18         "max_sharing_whiteboards_count": 3,      //白板最大个数限制
19         "bfd6746193208f2ee9aff44106f6b241": 1,      // 移动版播流模式，1.B流，2.A流
20         "show_im_translate": 2,      //是否显示译文，1：否，2：是
21         "allow_on_stage_without_confirmation": 1,      //是否允许免审上台
22         "afc040cbe54774bb0b6f3f554f002b66": 1,      //流控策略，互动：1 流控 0：无流控
23         "dafeda7e5a67d4e05ade40420409ff40": 15      //音视频帧率
24         "70c3afc3ca47fc905a81ffb2cedac37c":0,       //流资源模式，自动：0，L3:2， L4：3
25         "enable_cdn_plus": 1,                       //是否启动cdn+,  1：否，2：是
26         "enable_operate_unique_whiteboard": 1       //开启移动独立白板操作， 2：是，其他：否
27         "show_open_file_count": 1,//PPT check 控制
28         "onstage_camera_enable": 2, //上台默认打开摄像头
29         "onstage_mic_enable": 2//上台默认打开麦克风

    },
 */
data class ConfigInfo  (
    /**
     * 是否允许开启摄像头权限，1：否，2：是
     */
    @SerializedName("allow_use_camera")
    val allowUseCamera: Int = 0,
    /**
     * 是否允许开启麦克风权限，1：否，2：是
     */
    @SerializedName("allow_use_mic")
    val allowUseMic: Int =0,

    // 编码高
    @SerializedName("56deebe7c5324ebf9f8b562b1256bd36")
    val cameraEncodeHeight:Int = 0,

    //编码宽
    @SerializedName("f8afbd69d917fc9e034efec64c4820e5")
    val cameraEncodeWidth:Int =0,

    /**
     * 硬件svc开关
     */
    @SerializedName("d907651bc939d40a8b56095c83e8e498")
    val enableCameraVideoSvcAndroid:Int =0,
    /**
     * 硬件解码开关
     */
    @SerializedName("2b89b08d12f1f2422429e59bf55d3ab3")
    val enableHardwareDecodeAndroid:Int = 0,
    /**
     * 锁定解锁会议开关，1：否，2：是
     */
    @SerializedName("enable_lock_or_unlock_meeting")
    val enableLockOrUnlockMeeting:Int = 0,

    /**
     * 流间svc控制,1：否，2：是
     */
    @SerializedName("2fc69f7149c3bbde07044d0b86c49b1d")
    val enableMediaVideoSvc:Int = 0,
    /**
     * 音频降噪
     */
    @SerializedName("5814e00997f9f85228756e0e276804c2")
    val enableNoiseSuppress:Int = 0,

    /**
     * 共享流水印,1：否，2：是
     */
    @SerializedName("enable_screenshare_watermark")
    val enableScreenShareWatermark:Int = 0,
    /**
     * 主持人控制其他人摄像头 1:不可控 2:可控
     */
    @SerializedName("host_control_others_camera_new")
    val hostControlOthersCameraNew:Int =0,
    /**
     * 主持人控制其他人麦克风是否被使能 1:不可控 2:可控
     */
    @SerializedName("host_control_others_mic")
    val hostControlOthersMic:Int = 0,
    /**
     * im类型, 这个能接受到回调
     */
    @SerializedName("im_type")
    val imType:Int = 0,
    /**
     * 默认房间类型，2：多人，1：一对一
     */
    @SerializedName("default_room_mode")
    val defaultRoomMode:Int = 2,
    /**
     *文件大小限制
     */
    @SerializedName("max_file_size")
    val maxFileSize:Long = 0L,
    /**
     * //文件共享个数限制
     */
    @SerializedName("max_shared_files_count")
    val maxSharedFilesCount:Int = 2,

    /**
     * //最大共享分辨率
     */
    @SerializedName("b341e4522f7ac023f45ab91d8cfa682a")
    val maxSharingScreenResolutionMobile:Int = 0,

    /**
     * // 共享帧率
     */
    @SerializedName("79cc7287924a1d8cef9e4750a915d42d")
    val maxSharingScreenVideoFps:Int = 0,

    /**
     * //白板最大个数限制
     */
    @SerializedName("max_sharing_whiteboards_count")
    val maxSharingWhiteboardsCount: Int = 0,

    /**
     * // 移动版播流模式，1.B流，2.A流
     */
    @SerializedName("bfd6746193208f2ee9aff44106f6b241")
    val playMediaStreamLayerMobile:Int = 0,
    /**
     * 是否显示译文，1：否，2：是
     */
    @SerializedName("show_im_translate")
    val showIMTranslate: Int = 0,
    /*
    * 是否允许免审上台
    */
    @SerializedName("allow_on_stage_without_confirmation")
    val allowOnstageWithoutConfirm: Int = 0,
    /**
     * 是否开启流控
     */
    @SerializedName("afc040cbe54774bb0b6f3f554f002b66")
    val trafficControlStrategy: Int = 0,

    /**
     * 音视频帧率
     */
    @SerializedName("dafeda7e5a67d4e05ade40420409ff40")
    val videoFps: Int = 0,
    /**
     * 流资源播放质量
     * 自动:0;L3:2;L4:3
     */
    @SerializedName("70c3afc3ca47fc905a81ffb2cedac37c")
    val streamResourceMode: Int = 0,
    /**
     * 是否启动cdn+,  1：否，2：是
     */
    @SerializedName("enable_cdn_plus")
    val enableCDNPlus: Int = 0,
    /**
     * 开启移动独立白板操作， 2：是，其他：否
     */
    @SerializedName("enable_operate_unique_whiteboard")
    val enableOperateUniqueWhiteBoard: Int = 0,

    /**
     * PPT check 控制
     */
    @SerializedName("show_open_file_count")
    val showOpenFileCount: Int = 1,

    /**
     * 上台默认打开摄像头 1：否 2：是
     */
    @SerializedName("onstage_camera_enable")
    val enableOnstageCamera: Int = 2,

    /**
     * 上台默认打开麦克风 1：否 2：是
     */
    @SerializedName("onstage_mic_enable")
    val enableOnStageMic: Int = 2,

    ){
    // Only 2 reads as allowed: the sample value 2 gives true, while 1 and the default 0, which is
    // kept when the key is missing, both give false.
    val isAllowUseCamera: Boolean get() = allowUseCamera == 2
    // Same test as the camera view: both 0 from a missing key and 1 read as false, and only 2
    // reads as true.
    val isAllowUseMic: Boolean get() = allowUseMic == 2

    // Any value but 2 is off, so the sample value 1 gives false and a payload like the documented
    // one leaves this switch disabled.
    val isEnableCameraVideoSvcAndroid: Boolean get() = enableCameraVideoSvcAndroid == 2
    // Also true only for 2, so the sample value 1 and a missing key that leaves 0 both read as
    // off.
    val isEnableHardwareDecodeAndroid: Boolean get() = enableHardwareDecodeAndroid == 2
    // The documented 1 means no, so this yields false for it and for a missing key, and true only
    // for 2.
    val isEnableMediaVideoSvc: Boolean get() = enableMediaVideoSvc == 2
    // Only 2 turns this on; 1 from the sample and 0 from a missing key both give false.
    val isEnableNoiseSuppress: Boolean get() = enableNoiseSuppress == 2

    // Unlike the permission views, a missing key leaves the default 2 here, so this reads true
    // unless the payload sends another value such as 1.
    val isEnableOnstageCamera: Boolean get() = enableOnstageCamera == 2
    // Defaults to 2 like the camera view, so it is true when the key is absent and false when the
    // payload sends 1.
    val isEnableOnStageMic: Boolean get() = enableOnStageMic == 2
    // Here the default is 0, so a missing key and the documented 1 both give false; only 2 gives
    // true.
    val isEnableCDNPlus: Boolean get() = enableCDNPlus == 2
}
