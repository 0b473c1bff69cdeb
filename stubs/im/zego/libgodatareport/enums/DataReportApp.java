/* Stand-in for the usage reporting SDK (not available here): it logs each event and sends nothing. */
package im.zego.libgodatareport.enums;

public enum DataReportApp {
    APP_ROOMKIT
}
