/*
 * Each test joins a fresh room as host, opens the cloud disk fragment from the in-room screen, and
 * reads the list back from the RecyclerView's rows. Files are seeded on the server with
 * CloudDiskServer.addFile, keyed by disk type and owner: room id, user id, or empty for the
 * company disk. Because list loads answer asynchronously, the helpers idle the main looper and
 * await visible conditions such as the loading layout being gone. tearDown leaves the room and
 * restores the default UI config, so the next test starts from the same state.
 */
package im.zego.roomkit.clouddisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static im.zego.roomkitcore.RoomTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import im.zego.roomkit.R;
import im.zego.roomkit.service.ZegoInRoomActivity;
import im.zego.roomkit.service.ZegoInRoomService;
import im.zego.roomkit.service.ZegoJoinRoomUIConfig;
import im.zego.roomkit.service.ZegoRoomKit;
import im.zego.roomkit.widget.dialog.ZegoMeetingDialog;
import im.zego.roomkitcore.clouddisk.SharedFileInfo;
import im.zego.roomkitcore.clouddisk.SharedFileManager;
import im.zego.roomkitcore.clouddisk.ZegoCloudDiskType;
import im.zego.roomkitcore.RoomTestSupport;
import im.zego.roomkitcore.clouddisk.ZegoFileType;
import im.zego.roomkitcore.service.ZegoFileService;
import im.zego.roomkitcore.service.ZegoJoinRoomConfig;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoLeaveRoomType;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomKitError;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoRoomParameter;
import im.zego.superboard.ZegoSuperBoardManager;
import server.CloudDiskServer;

/** The in-room cloud disk, driven as a member does, against the server stand-in's disks. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskViewTest {
    private static final int ROOM = ZegoCloudDiskType.ROOM_DISK.value();
    private static final int PERSONAL = ZegoCloudDiskType.PERSONAL_DISK.value();
    private static final int COMPANY = ZegoCloudDiskType.COMPANY_DISK.value();
    /**
     * Static, so uid runs 701, 702 and so on across tests. Each test therefore gets an empty
     * personal disk.
     */
    private static int count;
    private final ZegoInRoomService service = ZegoRoomKit.getInRoomService();
    private String roomId;
    private String uid;
    private ZegoInRoomActivity screen;
    private CloudDiskView disk;

    @Before
    public void setUp() throws Exception {
        roomId = RoomTestSupport.setUp();
        service.setRoomParameter(new ZegoRoomParameter());
        uid = String.valueOf(700 + ++count);
    }

    @After
    public void tearDown() {
        List<ZegoRoomKitError> left = new ArrayList<>();
        // Waiting for the leave result keeps the next test's join from overlapping this room.
        service.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), left::add);
        await(() -> !left.isEmpty());
        service.setUIConfig(new ZegoJoinRoomUIConfig());
    }

    @Test
    public void listsSwitchesDisksRefreshesAndBrowsesFolders() throws Exception {
        // addFile returns the folder's id, which becomes the parent of deck.pdf. An empty parent
        // means top level.
        String folder = CloudDiskServer.addFile(ROOM, roomId, "", "Slides", ZegoFileType.FOLDER.value(), "");
        CloudDiskServer.addFile(ROOM, roomId, folder, "deck.pdf", ZegoFileType.PDF.value(), "d1" + roomId);
        CloudDiskServer.addFile(ROOM, roomId, "", "notes.txt", ZegoFileType.TXT.value(), "d2" + roomId);
        // The company disk has no room owner and is shared across tests. The name carries roomId,
        // and the check below uses contains rather than equals.
        CloudDiskServer.addFile(COMPANY, "", "", "handbook" + roomId + ".doc", ZegoFileType.DOC.value(), "d3" + roomId);
        // A room joined without a UI config: the company's disk is offered.
        service.setUIConfig(null);
        open();
        assertEquals(List.of("notes.txt", "Slides"), names());
        assertEquals("Room files", text(R.id.cur_cloud_disk));

        switchTo(R.id.my_disk);
        // The personal disk of this test's fresh uid holds nothing.
        assertEquals(List.of(), names());
        assertEquals(View.VISIBLE, disk.findViewById(R.id.personal_file_empty).getVisibility());
        assertEquals("You have no files yet", text(R.id.personal_file_empty));
        assertEquals(View.GONE, disk.findViewById(R.id.cur_dir_file_list).getVisibility());
        switchTo(R.id.enterprise_disk);
        assertTrue(names().contains("handbook" + roomId + ".doc"));
        switchTo(R.id.relatedList);
        assertEquals(View.GONE, disk.findViewById(R.id.personal_file_empty).getVisibility());

        click(row("Slides"));
        assertEquals(List.of("deck.pdf"), names());
        assertEquals("Slides", text(R.id.cur_file_dir_name));
        assertEquals("Slides", SharedFileManager.getInstance().getCurrentFolderName());
        // Tapping the folder name goes back to the top level, where the name bar is hidden again.
        disk.findViewById(R.id.cur_file_dir_name).performClick();
        await(this::loaded);
        assertEquals(List.of("notes.txt", "Slides"), names());
        assertEquals(View.GONE, disk.findViewById(R.id.cur_file_dir_name).getVisibility());

        CloudDiskServer.addFile(ROOM, roomId, "", "agenda.txt", ZegoFileType.TXT.value(), "d4" + roomId);
        disk.findViewById(R.id.reload).performClick();
        await(() -> "List refreshed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("agenda.txt", "notes.txt", "Slides"), names());
    }

    @Test
    public void opensDocumentsUpToTheRoomsLimitButNoVideo() throws Exception {
        // Three PDFs are seeded so that the third can meet the open limit.
        for (String name : new String[] {"a.pdf", "b.pdf", "c.pdf"}) {
            CloudDiskServer.addFile(ROOM, roomId, "", name, ZegoFileType.PDF.value(), name + roomId);
        }
        CloudDiskServer.addFile(ROOM, roomId, "", "clip.mp4", ZegoFileType.VIDEO.value(), "v" + roomId);
        open();
        click(row("clip.mp4"));
        assertEquals("Audio and video files cannot be opened here", ShadowToast.getTextOfLatestToast());
        click(row("a.pdf"));
        // Opening a document closes the disk. The 400 ms idle lets that hiding run.
        idle(400);
        assertEquals(View.GONE, disk.getVisibility());
        screen.findViewById(R.id.roomkit_in_room_cloud_disk).performClick();
        // The four rows are the three PDFs and the clip.
        await(() -> disk.getVisibility() == View.VISIBLE && names().size() == 4);
        click(row("b.pdf"));
        click(row("c.pdf"));
        assertEquals("At most 2 files can be open at once", ShadowToast.getTextOfLatestToast());
        // The keys are the last addFile arguments of the two opened files. c.pdf is refused.
        assertEquals(List.of("a.pdf" + roomId, "b.pdf" + roomId),
                new ArrayList<>(ZegoRoomKitCoreManager.shareService.shareModelMap.keySet()));
    }

    @Test
    public void uploadsAFileAndAPictureChosenByTheMember() throws Exception {
        open();
        chooseForUpload(R.id.upload_file, "report.pdf");
        awaitFiles(1);
        // After the upload, the disk shown has switched to the member's own disk.
        assertEquals("My files", text(R.id.cur_cloud_disk));

        chooseForUpload(R.id.upload_picture, "anim.gif");
        assertEquals("GIF pictures cannot be uploaded", ShadowToast.getTextOfLatestToast());
        chooseForUpload(R.id.upload_picture, "photo.png");
        awaitFiles(2);
        assertEquals(List.of("photo.png", "report.pdf"), names());
        List<ZegoFileType> types = new ArrayList<>();
        for (SharedFileInfo file : ZegoRoomKitCoreManager.fileService.getFileListInCurrentFolder()) {
            types.add(file.getFileInfo().getType());
        }
        // The png is recorded with type IMG.
        assertEquals(List.of(ZegoFileType.IMG, ZegoFileType.PDF), types);
    }

    @Test
    public void editModeSelectsCachesAndDeletesMyFiles() throws Exception {
        CloudDiskServer.addFile(ROOM, roomId, "", "shared.pdf", ZegoFileType.PDF.value(), "r" + roomId);
        CloudDiskServer.addFile(PERSONAL, uid, "", "one.pdf", ZegoFileType.PDF.value(), "p1" + roomId);
        CloudDiskServer.addFile(PERSONAL, uid, "", "two.pdf", ZegoFileType.PDF.value(), "p2" + roomId);
        open();
        // A long press on a room-disk file enters edit mode, but offers no delete button.
        row("shared.pdf").performLongClick();
        assertEquals(View.VISIBLE, disk.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.GONE, disk.findViewById(R.id.delete).getVisibility());
        disk.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, disk.findViewById(R.id.bottom_bar).getVisibility());

        switchTo(R.id.my_disk);
        row("one.pdf").performLongClick();
        assertEquals("1 selected", text(R.id.select_count_view));
        assertEquals(View.VISIBLE, disk.findViewById(R.id.delete).getVisibility());
        click(row("two.pdf"));
        assertEquals("2 selected", text(R.id.select_count_view));
        assertEquals("Deselect all", text(R.id.select_all));
        disk.findViewById(R.id.cache).performClick();
        // Caching ends edit mode once both rows report cached.
        await(() -> status("one.pdf").endsWith("cached") && status("two.pdf").endsWith("cached"));
        assertEquals(View.GONE, disk.findViewById(R.id.bottom_bar).getVisibility());
        // Confirms the cache through the board manager, using the id given to addFile.
        assertCached("p1" + roomId);

        row("one.pdf").performLongClick();
        // Starting a new selection resets the toggle label.
        assertEquals("Select all", text(R.id.select_all));
        disk.findViewById(R.id.select_all).performClick();
        assertEquals("2 selected", text(R.id.select_count_view));
        disk.findViewById(R.id.delete).performClick();
        // Lets the confirm dialog fragment attach before it is searched for.
        idle(0);
        ZegoMeetingDialog dialog = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ZegoMeetingDialog) {
                dialog = (ZegoMeetingDialog) fragment;
            }
        }
        dialog.requireView().findViewById(R.id.dialog_right_button).performClick();
        await(() -> names().isEmpty() && "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, disk.findViewById(R.id.personal_file_empty).getVisibility());
        switchTo(R.id.relatedList);
        row("shared.pdf").performLongClick();
        assertEquals(View.GONE, disk.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void deletingFromTheRoomDiskNamesTheRoom() throws Exception {
        CloudDiskServer.addFile(ROOM, roomId, "", "old.pdf", ZegoFileType.PDF.value(), "o" + roomId);
        // A folder with an empty document id sits beside the file, so deleteFileList gets both
        // kinds.
        CloudDiskServer.addFile(ROOM, roomId, "", "Old", ZegoFileType.FOLDER.value(), "");
        // a folder is deleted also when the disk's folder names were cleared
        SharedFileManager.getInstance().unInitManager(false);
        SharedFileManager.getInstance().initManager();
        join();
        ZegoFileService files = ZegoRoomKitCoreManager.fileService;
        // Drives ZegoFileService directly, without the fragment.
        files.switchToCloudDisk(ZegoCloudDiskType.ROOM_DISK, null);
        List<Integer> codes = new ArrayList<>();
        files.queryFileListInCurrentFolder((code, list) -> codes.add(code));
        await(() -> codes.size() == 1);
        files.deleteFileList(files.getFileListInCurrentFolder(), codes::add);
        await(() -> codes.size() == 2);
        files.queryFileListInCurrentFolder((code, list) -> codes.add(list.size()));
        await(() -> codes.size() == 3);
        // The three entries are: the query's code 0, the delete's code 0, and the size of the
        // re-queried list, 0.
        assertEquals(List.of(0, 0, 0), codes);
    }

    /**
     * Joins as host, with uid as the user id. The caller activity captures the intent that starts
     * ZegoInRoomActivity, which is then built for real.
     */
    private void join() {
        ZegoJoinRoomConfig config = RoomTestSupport.config(roomId, Long.parseLong(uid), ZegoRoomKitRole.Host);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<ZegoRoomKitError> results = new ArrayList<>();
        service.joinRoom(config, caller, results::add);
        await(() -> !results.isEmpty());
        assertEquals(List.of(ZegoRoomKitError.SUCCESS), results);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        screen = Robolectric.buildActivity(ZegoInRoomActivity.class, intent).setup().get();
    }

    /** Joins and opens the cloud disk from the in-room screen; it shows the room's files first. */
    private void open() {
        join();
        screen.findViewById(R.id.roomkit_in_room_cloud_disk).performClick();
        // The fragment found by TAG has a CloudDiskView as its root view.
        disk = (CloudDiskView) screen.getSupportFragmentManager().findFragmentByTag(CloudDiskView.TAG).requireView();
        await(this::loaded);
    }

    private void switchTo(int entry) {
        // cur_cloud_disk opens the disk chooser, and the entry picks the disk.
        disk.findViewById(R.id.cur_cloud_disk).performClick();
        disk.findViewById(entry).performClick();
        await(this::loaded);
    }

    /** Taps the upload menu's entry and answers the system picker with a new local file of that name. */
    private void chooseForUpload(int entry, String name) throws IOException {
        disk.findViewById(R.id.upload).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        ShadowActivity activity = shadowOf(screen);
        // Checks that a system picker was requested, then answers it with the local file's URI, as
        // a member's choice would.
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(localFile(name))));
        idle(0);
    }

    /** Waits until the uploads are over and the list shows the disk's files. */
    private void awaitFiles(int count) {
        // Requires all three at once: no uploads pending, the service's list at count, and that
        // many rows shown.
        await(() -> FileUploadCacheCenter.INSTANCE.getUploadFiles().isEmpty()
                && ZegoRoomKitCoreManager.fileService.getFileListInCurrentFolder().size() == count && names().size() == count);
    }

    private static File localFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes, so the file is not empty.
            out.write(new byte[2048]);
        }
        return file;
    }

    private static void assertCached(String docsFileId) {
        List<Boolean> cached = new ArrayList<>();
        ZegoSuperBoardManager.getInstance().queryFileCached(docsFileId, (code, value) -> cached.add(value));
        await(() -> !cached.isEmpty());
        assertTrue(cached.get(0));
    }

    private boolean loaded() {
        // The list counts as loaded once the loading layout is gone.
        return disk.findViewById(R.id.fl_loading_layout).getVisibility() == View.GONE;
    }

    private RecyclerView list() {
        return disk.findViewById(R.id.cur_dir_file_list);
    }

    private List<String> names() {
        // A short idle first lets pending list updates reach the rows. A hidden list yields no
        // names.
        idle(20);
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        await(() -> names().contains(name));
        // names are built in child order, so a name's index is also its child's index.
        return list().getChildAt(names().indexOf(name));
    }

    private String status(String name) {
        return ((TextView) row(name).findViewById(R.id.file_status)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) disk.findViewById(id)).getText().toString();
    }

    /** Taps a row as a member would: past the view's guard against quick second taps. */
    private void click(View row) throws InterruptedException {
        // A real 510 ms sleep, rather than looper idling.
        Thread.sleep(510);
        row.performClick();
        idle(0);
        await(this::loaded);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs the tasks that fall due. idle(0)
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

}
