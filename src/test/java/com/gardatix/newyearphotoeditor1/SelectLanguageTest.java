/*
 * Checks that tapping a language row saves its code under LangPrefs, closes the picker and
 * restarts Home, whose resources then use that locale.
 */
package com.gardatix.newyearphotoeditor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class SelectLanguageTest extends AppTest {

    @Test
    public void tappedLanguageIsStoredAndIsTheLocaleOfHome() {
        SelectLanguage screen = start(SelectLanguage.class, null);
        RecyclerView list = screen.findViewById(R.id.language_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // Row 13 of the list is French. Layout is needed before it is bound.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(13);
        assertEquals("French", texts(row.itemView).get(0));
        row.itemView.findViewById(R.id.language_card).performClick();

        SharedPreferences prefs = screen.getSharedPreferences("LangPrefs", Context.MODE_PRIVATE);
        // Two keys are written: "code" holds the language code and "isSelected" marks that a
        // choice was made.
        assertEquals("fr", prefs.getString("code", null));
        assertTrue(prefs.getBoolean("isSelected", false));
        assertTrue(screen.isFinishing());
        // peek leaves the intent in the queue so follow can still start Home from it.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        Home home = follow(screen, Home.class);
        // The restarted Home's configuration uses the saved locale, fr.
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
