/*
 * Callback interface for member changes in the running room. Every method has an empty default
 * body, so an implementer overrides only the events it cares about. Most events pass the member,
 * the new value and whether this client made the change. onSpeakerChanged passes only a user ID
 * string, and pullUserComplete passes nothing.
 */
package im.zego.roomkitcore.v0.user;

import im.zego.roomkitcore.service.member.ZegoMemberModel;

/**
 * Member changes in the running room.
 */
public interface IUserCallback {
    default void onCameraChanged(ZegoMemberModel user, boolean enable, boolean changedByMe) {
    }

    default void onMicChanged(ZegoMemberModel user, boolean enable, boolean changedByMe) {
    }

    default void onCanDrawChanged(ZegoMemberModel user, boolean enable, boolean changedByMe) {
    }

    default void onPermissionChanged(ZegoMemberModel user, boolean canShare, boolean changedByMe) {
    }

    default void onRaiseHandChanged(ZegoMemberModel user, boolean raised, boolean changedByMe) {
    }

    default void onChatChange(ZegoMemberModel user, boolean enable, boolean changedByMe) {
    }

    default void onstageChanged(ZegoMemberModel user, boolean onStage, boolean changedByMe) {
    }

    default void onCustomDataChanged(ZegoMemberModel user, long customData1, long customData2) {
    }

    default void onNameAvatarChange(ZegoMemberModel user, String avatar) {
    }

    default void onRoleChanged(ZegoMemberModel user, int role) {
    }

    default void onUserEnterRoom(ZegoMemberModel user, boolean update) {
    }

    default void onUserExitRoom(ZegoMemberModel user) {
    }

    default void pullUserComplete() {
    }

    default void onSpeakerChanged(String userId, boolean enable) {
    }
}
