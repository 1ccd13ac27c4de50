/*
 * Static holder for settings that Config.load fills; until it runs, flags read false and strings
 * and items null.
 */
package val.mx.chatorganizer.file;

import org.bukkit.inventory.ItemStack;

public class Settings {
    /**
     * USE_PAPI and USE_MYSQL are not assigned by Config.load, so they keep whatever other code
     * stores.
     */
    public static boolean USE_PAPI;
    public static boolean USE_MYSQL;

    public static boolean USE_CUSTOM_JOIN_LEAVE;
    public static boolean USE_CHAT_HOVER_TEXT;
    public static boolean USE_CHAT_CLICK_COMMAND;

    public static String LEAVE_MESSAGE;
    public static String JOIN_MESSAGE;
    public static String LOG_FORMAT;
    public static String CLICK_COMMAND;
    public static String HOVEREVENT_TEXT;

    public static ItemStack CHANNEL_ENABLED_ICON;
    public static ItemStack CHANNEL_DISABLED_ICON;
    public static ItemStack FILLER;
    public static ItemStack CHANNEL_NOT_EXIST;


}
