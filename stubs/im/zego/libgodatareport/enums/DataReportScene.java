/* Stand-in for the usage reporting SDK (not available here): it logs each event and sends nothing. */
package im.zego.libgodatareport.enums;

public enum DataReportScene {
    SCENE_DO_NOT_CARE,
    SCENE_ROOMKIT_1V1,
    SCENE_ROOMKIT_SMALL_ROOM,
    SCENE_ROOMKIT_LARGE_ROOM
}
