package im.zego.gologin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The login records before the module's init, as on a plain JVM where nothing has called it. */
public class SharedPreferencesLoginUtilTest {

    @Test
    public void beforeInitTheRecordsGiveTheirDefaultsThenWhatWasSet() {
        assertEquals(0, SharedPreferencesLoginUtil.getLoginTime());
        assertTrue(SharedPreferencesLoginUtil.getPrivacyStatus());
        SharedPreferencesLoginUtil.setLoginTime(42);
        SharedPreferencesLoginUtil.setPrivacyStatus(false);
        assertEquals(42, SharedPreferencesLoginUtil.getLoginTime());
        assertFalse(SharedPreferencesLoginUtil.getPrivacyStatus());
    }
}
