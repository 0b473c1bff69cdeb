/*
 * Contract through which the login module reads the signed-in user's avatar, name, phone and
 * account, writes a new name, registers for nickname changes, and asks three yes/no questions
 * about how the login screen should look and behave.
 */
package im.zego.gologin.login.api;

import im.zego.gologin.utils.SharedPreferencesLoginUtil;

public interface ILoginProxy {

    public String getLoginHead();

    public String getLoginName();

    public void setLoginName(String name);

    public String getLoginPhone();

    public String getLoginAccount();

    public void setLoginNickNameChangeListener(SharedPreferencesLoginUtil.ILoginNickNameChangeListener listener);

    /**
     * 登录界面的背景是否是黑色背景
     * @return 是否为黑色背景，true：黑色背景，false：白色背景。
     */
    public boolean isBackgroundBlack();

    /**
     * 是否需要显示登录信息
     * @return true：是，false：否
     */
    public boolean isNeedInformation();

    /**
     * 是否需要显示loading
     * @return true：是，false：否
     */
    public boolean isShowLoading();
}
