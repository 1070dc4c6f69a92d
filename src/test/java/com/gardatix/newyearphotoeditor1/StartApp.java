package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would (Global, then the launcher Splash), follows it to the screen it
 * lands on and prints that screen's class and texts. The README's start command runs this class.
 */
public class StartApp extends AppTest {

    @Test
    public void firstStartLandsOnLanguageChoice() {
        Splash splash = start(Splash.class, null);
        SelectLanguage screen = follow(splash, SelectLanguage.class);
        print(screen);
        assertTrue(splash.isFinishing());
        assertEquals(45, ((RecyclerView) screen.findViewById(R.id.language_list)).getAdapter().getItemCount());
    }

    @Test
    public void laterStartsLandOnHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LangPrefs", Context.MODE_PRIVATE)
                .edit().putString("code", "en").putBoolean("isSelected", true).commit();
        Home home = follow(start(Splash.class, null), Home.class);
        assertTrue(texts(home.findViewById(R.id.main)).contains("Single Frames"));
    }

    private static void print(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.language_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 100000);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
