package im.zego.roomkitcore.gateway.files.api
