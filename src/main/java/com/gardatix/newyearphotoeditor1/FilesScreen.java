/*
 * Lists every plain file found directly in the four picture folders, newest first, in a two-column
 * grid, and opens a tapped one full screen. onCreate does the work in one pass: it scans the
 * folders synchronously, sorts the shared files list, shows or hides the empty message, and then
 * sets the adapter. The adapter reads that list by position to count items, bind them and handle
 * taps.
 */
package com.gardatix.newyearphotoeditor1;

import common.BaseActivity;
import common.LocaleHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The images saved by the editors, from the four folders under Pictures that Home checks. A tap
 * opens one full screen, with its delete button.
 */
public class FilesScreen extends BaseActivity {
    /**
     * Names of subfolders of the external Pictures directory. ImageSaver writes into
     * Pictures/<folder>, so a saved image appears here only when its folder is in this array.
     */
    static final String[] FOLDERS = {"New Year Single Frame", "New Year Double Frame", "Landscape Frames", "New Year Greetings"};

    /**
     * Filled only in onCreate; the adapter's count and positions come straight from it.
     */
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources read later, such as the title and empty-message strings, use the language that
        // LocaleHelper stores.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings);

        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.saved_title));
        // The listing finishes before the adapter is set, so nothing is left to show progress for.
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());

        for (String folder : FOLDERS) {
            File[] found = new File(Environment.getExternalStorageDirectory() + File.separator
                    + Environment.DIRECTORY_PICTURES + File.separator + folder).listFiles(File::isFile);
            if (found != null) {
                for (File file : found) {
                    files.add(file);
                }
            }
        }
        // The arguments are reversed to sort newest first: files modified at 100 and 200 give
        // compare(200, 100) > 0, so the newer one comes first.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        TextView emptyText = findViewById(R.id.empty_text);
        emptyText.setText(getResources().getString(R.string.no_saved_files));
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new FilesAdapter());
    }

    public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.FileViewHolder> {

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_greeting, parent, false));
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            File file = files.get(position);
            // Glide.with(this activity) ties the load to the activity's lifecycle.
            Glide.with(FilesScreen.this).load(file).into(holder.image);
            // The listener captures this position's file and hands its absolute path to
            // FullScreenActivity. The editor's save sends "1" under the same "key" extra, as
            // EditorTest checks.
            holder.container.setOnClickListener(v -> startActivity(new Intent(FilesScreen.this, FullScreenActivity.class)
                    .putExtra("image", file.getAbsolutePath())
                    .putExtra("key", "0")));
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final RelativeLayout container;

            public FileViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image_view);
                container = itemView.findViewById(R.id.item_container);
            }
        }
    }
}
