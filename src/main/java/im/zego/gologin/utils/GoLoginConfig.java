/*
 * Fluent settings holder in which each setter returns the same instance so calls can be chained,
 * and the getters return only what was set.
 */
package im.zego.gologin.utils;

import android.app.Application;

public class GoLoginConfig {

    /**
     * Values meant for setAppFrom. appFrom itself starts at 0, which matches none of them until a
     * setter is called.
     */
    public static final int APP_GOCALL = 1;
    public static final int APP_GOENJOY = 2;
    public static final int APP_ROOMKIT = 3;
    public static final int APP_GOCLASS = 4;


    private Application application;

    /**
     * Defaults when no setter is called: loading black on, information off, alpha environment off.
     */
    private boolean isLoadingBlack = true;
    private boolean needInformation = false;
    private int appFrom;
    private boolean isAlphaEnv = false;

    public Application getApplication()  {
        return application;
    }

    public GoLoginConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public boolean isLoadingBlack() {
        return isLoadingBlack;
    }

    public GoLoginConfig setLoadingBlack(boolean loadingBlack) {
        isLoadingBlack = loadingBlack;
        return this;
    }

    public boolean isNeedInformation() {
        return needInformation;
    }

    public GoLoginConfig setNeedInformation(boolean needInformation) {
        this.needInformation = needInformation;
        return this;
    }

    public int getAppFrom() {
        return appFrom;
    }

    public GoLoginConfig setAppFrom(int appFrom) {
        this.appFrom = appFrom;
        return this;
    }

    public GoLoginConfig setAlphaEnv(boolean alphaEnv) {
        isAlphaEnv = alphaEnv;
        return this;
    }

    public boolean isAlphaEnv() {
        return isAlphaEnv;
    }
}
