package im.zego.gologin.advertise.jsonobject;

/**
 * The ad service's reply: the banner image and the page it opens.
 */
public class AdImageJsonObject {

    private String imageUrl;
    private String href;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHref() {
        return href;
    }
}
