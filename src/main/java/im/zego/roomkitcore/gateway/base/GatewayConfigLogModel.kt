package im.zego.roomkitcore.gateway.base

/**
 * The log part of the gateway config; the core sets nothing in it.
 */
class GatewayConfigLogModel
