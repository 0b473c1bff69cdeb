/*
 * Builds the in-room screen around state the in-room service holds. It registers itself with the
 * service, takes over the service's host video view, and routes its buttons to the service, the
 * room service and popups. The begin mask is refreshed on each room status notification. onDestroy
 * unregisters and, when the screen is finishing while minimised, completes the minimise.
 */
package im.zego.roomkit.service;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import im.zego.roomkit.R;
import im.zego.roomkit.clouddisk.CloudDiskFragment;
import im.zego.roomkit.shareview.whiteboard.ToolTextStylePopWindow;
import im.zego.roomkit.widget.RoomBeginMaskView;
import im.zego.roomkit.widget.RoomDetailPopWindow;
import im.zego.roomkitcore.gateway.meeting.IRoomNotify;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRoomStatus;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoLeaveRoomType;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;
import im.zego.zegodocs.layout.ZegoScaleHelper;

/**
 * The in-room screen: the host's video, the document area, the room's details, the whiteboard's
 * text tool, minimise and leave, and the mask over it all until the room begins.
 */
public class ZegoInRoomActivity extends AppCompatActivity implements IRoomNotify {
    private final ZegoInRoomService service = ZegoRoomKit.getInRoomService();
    private final ZegoRoomService roomService = ZegoRoomKitCoreManager.roomService;
    private ZLRunningRoom room;
    private RoomBeginMaskView beginMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roomkit_activity_in_room);
        // The reference is weak so the service can finish this screen when the room ends without
        // keeping a destroyed screen alive.
        service.roomScreen = new WeakReference<>(this);
        room = ZLSDK.getMeetingManager().getRunningRoom();

        View video = service.getCurrentVideoView();
        // A view can have only one parent. While minimised, the app may have shown the video
        // elsewhere, so the video is removed from there before being added here.
        ZegoInRoomService.detach(video);
        ((ViewGroup) findViewById(R.id.roomkit_in_room_video)).addView(video);
        service.updateVideoView();

        View documents = findViewById(R.id.roomkit_in_room_documents);
        View page = findViewById(R.id.roomkit_in_room_page);
        ZegoScaleHelper scaleHelper = new ZegoScaleHelper(documents);
        // Each transform the helper reports is copied onto the page's scale and translation.
        scaleHelper.setTransformUpdateListener((oldTranX, oldTranY, tranX, tranY, scale, fromAnimation) -> {
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(tranX);
            page.setTranslationY(tranY);
        });
        // The helper gets the area's size on every layout; for example, left 0 and right 1080 give
        // a width of 1080.
        documents.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                scaleHelper.setContentSize(right - left, bottom - top));
        documents.setOnTouchListener((v, event) -> {
            scaleHelper.onTouchEvent(event);
            // Returning true keeps the later events of each gesture coming to this listener.
            return true;
        });

        findViewById(R.id.roomkit_in_room_detail).setOnClickListener(v -> {
            // Anything but landscape, including an undefined orientation, counts as portrait, so
            // the popup rises from the bottom; otherwise it opens at the end edge.
            boolean portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
            new RoomDetailPopWindow(this, portrait).showAtLocation(v, portrait ? Gravity.BOTTOM : Gravity.END, 0, 0);
        });
        findViewById(R.id.roomkit_in_room_text_tool).setOnClickListener(v -> new ToolTextStylePopWindow(this).show(v));
        findViewById(R.id.roomkit_in_room_cloud_disk).setOnClickListener(v -> CloudDiskFragment.show(getSupportFragmentManager()));
        findViewById(R.id.roomkit_in_room_minimize).setOnClickListener(v -> service.minimize(this));
        findViewById(R.id.roomkit_in_room_leave).setOnClickListener(v ->
                service.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), null));

        beginMask = findViewById(R.id.roomkit_in_room_begin_mask);
        beginMask.setRoomMaskView(ZegoRoomKitCoreManager.userService.getCurrentUserModel().isHost(), true);
        beginMask.setListener(roomService::startRoom);
        // The delay is the begin timestamp minus now, in milliseconds. A room beginning 30,000 ms
        // from now gets a 30,000 ms countdown, and a begin time already past gives a negative
        // value.
        beginMask.startCountDown(roomService.getRoomParameter().beginTimestamp - System.currentTimeMillis());
        room.addRoomNotifyListener(this);
        // This is called once by hand so the mask matches the room's state before any notification
        // arrives.
        notifyRoomStatus(null);
    }

    /** The mask stays while the room has not begun. */
    @Override
    public void notifyRoomStatus(NotifyRoomStatus roomStatus) {
        beginMask.setVisibility(roomService.isRoomBegin() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        room.removeRoomNotifyListener(this);
        // isFinishing is false when the screen is only being recreated, such as on rotation. This
        // way the minimise event fires only after minimize() has finished this screen.
        if (isFinishing() && service.isMinimized()) {
            service.onMinimized();
        }
    }
}
