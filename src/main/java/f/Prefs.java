package f;

import android.content.Context;
import android.content.SharedPreferences;

import com.welneza.neon.App;

// Settings are kept as strings; getInt reads them back as numbers, 0 when never written.
public final class Prefs {
    private static SharedPreferences prefs() {
        // Looked up on every call; App.context must be set first.
        return App.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // A stored text that is not a number throws NumberFormatException.
        return Integer.parseInt(prefs().getString(key, "0"));
    }
}
