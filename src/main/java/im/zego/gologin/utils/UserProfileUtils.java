package im.zego.gologin.utils;

import java.util.Random;

/**
 * A made-up name and phone number for a user who enters without logging in.
 */
public class UserProfileUtils {

    private static final Random random = new Random();

    public static String randomName() {
        return "user" + (1000 + random.nextInt(9000));
    }

    public static String randomTelphone() {
        StringBuilder phone = new StringBuilder("1");
        for (int i = 0; i < 10; i++) {
            phone.append(random.nextInt(10));
        }
        return phone.toString();
    }
}
