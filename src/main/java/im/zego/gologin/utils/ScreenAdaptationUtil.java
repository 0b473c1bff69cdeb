/*
 * Rescales an activity's display metrics so that a fixed design width in dp fills the screen
 * width. init records the target width and, once, the application's original density and font
 * scale, then listens for configuration changes to refresh the font scale. setCustomDensity needs
 * init to have run, since it divides by those values.
 */
package im.zego.gologin.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenAdaptationUtil {

    private static float TARGET_WIDTH;
    private static float mDensity;
    private static float mScaledDensity;
    private static DisplayMetrics mAppDisplayMetrics;
    private static ComponentCallbacks callback;
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public static void init(Context context, float target_width) {

        TARGET_WIDTH = target_width;

        mAppDisplayMetrics = context.getResources().getDisplayMetrics();

        // mDensity doubles as the done flag, so only the first init after start or after unInit
        // captures the original densities and registers the listener.
        if (mDensity == 0) {
            //初始化的时候赋值
            mDensity = mAppDisplayMetrics.density;
            mScaledDensity = mAppDisplayMetrics.scaledDensity;
            //添加字体变化的监听
            context.unregisterComponentCallbacks(callback);
            context.registerComponentCallbacks(callback = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    //字体发生更改，重新对scaledDensity进行赋值
                    if (newConfig != null && newConfig.fontScale > 0) {
                        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    public static void unInit(Context context) {

        // The context must be the Application, since it is cast to one.
        context.unregisterComponentCallbacks(callback);
        ((Application) context).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        callback = null;
        activityLifecycleCallbacks = null;
        // Resetting mDensity lets the next init capture densities and register a listener again.
        mDensity = 0;
    }

    /**
     * Example: a 1080-pixel-wide screen with target 360 gives density 3 and densityDpi 480 (160 ×
     * 3). With original density 2.75 and scaledDensity 3.3, the 1.2 font scale is kept, giving
     * scaledDensity 3.6.
     */
    public static void setCustomDensity(final Activity activity) {

        //appDensity表示一个“dp"的像素值
        float appDensity = mAppDisplayMetrics.widthPixels / TARGET_WIDTH;
        float appScaledDensity = mScaledDensity / mDensity * appDensity;

        DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();
        appDisplayMetrics.density = appDensity;
        appDisplayMetrics.scaledDensity = appScaledDensity;
        appDisplayMetrics.densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * appDensity);
    }
}
