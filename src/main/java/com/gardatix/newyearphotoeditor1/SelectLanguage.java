/*
 * Shows a single-column list of languages and, on a tap, saves the chosen language code, applies
 * it, and restarts the app at Home. Three parallel arrays supply each row: the adapter's row count
 * comes from languageNames, and a row at position p shows languageNames[p] and nativeNames[p] and,
 * when tapped, uses languageCodes[p]. The "isSelected" flag written here in the "LangPrefs"
 * preferences is what Splash reads to decide whether to show this screen again.
 */
package com.gardatix.newyearphotoeditor1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LocaleHelper;

public class SelectLanguage extends Activity {

    RecyclerView languageList;


    /**
     * The order and length of this array drive the list, so languageCodes and nativeNames must
     * keep the same order and at least as many entries, since one index reads all three. For
     * example, position 2 pairs "Arabic" with code "ar" and its native name.
     */
    String[] languageNames = {"English", "Afrikaans", "Arabic", "Bengali", "Bulgarian", "Catalan", "Chinese", "Croatian", "Czech", "Danish", "Dutch", "Filipino", "Finnish", "French", "German", "Greek", "Gujarati", "Hindi", "Hungarian", "Indonesian", "Italian", "Japanese", "Javanese", "Kannada", "Korean", "Latin", "Malayalam", "Marathi", "Nepali", "Norwegian", "Persian", "Polish", "Portuguese", "Punjabi", "Romanian", "Russian", "Serbian", "Spanish", "Swedish", "Tamil", "Telugu", "Thai", "Ukrainian", "Urdu", "Vietnamese"};
    String[] languageCodes = {"en", "af", "ar", "bn", "bg", "ca", "zh", "hr", "cs", "da", "nl", "fil", "fi", "fr", "de", "el", "gu", "hi", "hu", "id", "it", "ja", "jv", "kn", "ko", "la", "ml", "mr", "ne", "no", "fa", "pl", "pt", "pa", "ro", "ru", "sr", "es", "sv", "ta", "te", "th", "uk", "ur", "vi"};
    String[] nativeNames = {"English", "Afrikaans", "عربي", "বাংলা", "български", "català", "中文", "Hrvatski", "čeština", "dansk", "Nederlands", "Filipino", "Suomalainen", "français", "Deutsch", "Ελληνικά", "ગુજરાતી", "हिंदी", "Magyar", "Bahasa Indonesia", "Italiana", "日本語", "basa jawa", "ಕನ್ನಡ", "한국어", "Latina", "മലയാളം", "मराठी", "नेपाली", "norsk", "فارسی", "Polskie", "português", "ਪੰਜਾਬੀ", "Română", "русский", "Српски", "Español", "svenska", "தமிழ்", "తెలుగు", "ไทย", "український", "اردو", "Tiếng Việt"};


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_language);
        // Pads the root by the system bar insets so the list does not sit under the status or
        // navigation bar. Returning the insets unchanged leaves them available to child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        languageList = findViewById(R.id.language_list);

        LinearLayoutManager layoutManager;
        // A grid with a single span lays rows out the same way as a vertical linear list.
        layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        languageList.setLayoutManager(layoutManager);


        LanguageAdapter adapter = new LanguageAdapter();
        languageList.setAdapter(adapter);


    }

    /**
     * Has no state of its own and reads the activity's arrays directly, so the list stays fixed
     * for the activity's life.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {


        public LanguageAdapter() {

        }


        @Override
        public int getItemCount() {
            return languageNames.length;
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            holder.bindItem(position);
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false takes layout parameters from the parent and leaves
            // attaching the row to RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
            return new LanguageViewHolder(view);
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            TextView englishName;
            TextView nativeName;
            CardView cardView;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                initViews();
            }

            private void initViews() {
                englishName = itemView.findViewById(R.id.language_name);
                nativeName = itemView.findViewById(R.id.native_name);

                cardView = itemView.findViewById(R.id.language_card);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // commit writes synchronously, so the code and flag are stored before the
                        // task is cleared and Home starts. getAdapterPosition is read at tap time
                        // rather than saved at bind time, so a recycled holder uses the row it
                        // currently shows.
                        getSharedPreferences("LangPrefs", MODE_PRIVATE)
                                .edit()
                                .putString("code", languageCodes[getAdapterPosition()])
                                .putBoolean("isSelected", true)
                                .commit();

                        LocaleHelper.setLocale(SelectLanguage.this, languageCodes[getAdapterPosition()]);

                        Intent intent = new Intent(SelectLanguage.this, Home.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and any others in the
                        // task. Home therefore starts fresh, and Back from Home does not return
                        // here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();


                    }
                });

            }

            /**
             * Called on every bind because holders are reused. Only the text changes; the click
             * listener set in initViews stays in place.
             */
            public void bindItem(int position) {
                englishName.setText(languageNames[position]);
                nativeName.setText(nativeNames[position]);
            }
        }
    }


}
