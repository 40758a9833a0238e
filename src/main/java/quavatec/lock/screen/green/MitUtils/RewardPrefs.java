/*
 * Static getters and setters for four int counters stored in the SharedPreferences file named
 * after the app's package name, the same file the ad loaders use for their install flag. Each key
 * has its own pair of methods, and every getter returns 0 until its setter has been called. The
 * setters use apply, which updates the in-memory values at once and writes to disk in the
 * background, so a read right after a set sees the new value.
 */
package quavatec.lock.screen.green.MitUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class RewardPrefs {

    /**
     * These are public and not final, so callers can read and change these limits at run time.
     */
    public static int rewardLimit = 3;
    public static int rewardStep = 5;
    public static int splashLimit = 3;
    private static String rewardKey = "reward";
    private static String rewardGKey = "rewardg";
    /**
     * mitusplash and splash are separate keys, so the two splash counters are stored and read
     * independently.
     */
    private static String mitSplashKey = "mitusplash";
    private static String splashKey = "splash";

    public static void setReward(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(rewardKey, value);
        editor.apply();
    }

    public static int getReward(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(rewardKey, 0);
    }

    public static void setRewardG(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(rewardGKey, value);
        editor.apply();
    }

    public static int getRewardG(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(rewardGKey, 0);
    }

    public static void setMitSplash(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(mitSplashKey, value);
        editor.apply();
    }

    public static int getMitSplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(mitSplashKey, 0);
    }

    public static void setSplash(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putInt(splashKey, value);
        editor.apply();
    }

    public static int getSplash(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(splashKey, 0);
    }
}
