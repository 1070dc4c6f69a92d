/*
 * Loads frame data as JSON through Volley, turns each entry into a FrameItem in the activity's
 * frames list, and gives that same list object to FrameAdapter for the grid. loadFrames fills the
 * list and creates the adapter, while the adapter's click handlers read the activity's mode and
 * activity fields to decide between returning a result and starting WallpaperEdit. The adapter
 * also holds two dialogs. One is a locked notice. The other is a preview that reveals the full
 * image and stores a per-frame flag before the frame can be used.
 */
package com.gardatix.newyearphotoeditor1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import common.FrameItem;
import common.LocaleHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two-column grid of frames fetched from the server. A tap either hands the chosen frame image
 * back to the caller or opens WallpaperEdit with it.
 */
public class SingleFrames extends common.BaseActivity {

    RecyclerView framesList;


    /**
     * Cleared at the start of every load and filled by the response handler. FrameAdapter keeps a
     * reference to this same list, not a copy of it.
     */
    ArrayList<FrameItem> frames = new ArrayList<>();


    ImageView backButton;
    /**
     * Set to this in onCreate. Adapter callbacks use it to set the result and finish.
     */
    public SingleFrames activity;
    FrameAdapter adapter;

    /**
     * Set from the "key" extra. "1" means return the frame as a result; any other value, including
     * the default "0", starts WallpaperEdit.
     */
    public String mode = "0";
    TextView titleView;
    ProgressBar progressBar;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frames);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        activity = this;

        if (getIntent().getStringExtra("key") != null) {

            mode = getIntent().getStringExtra("key");

        }
        framesList = findViewById(R.id.frames_list);

        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView.setText(getResources().getString(R.string.frames_title));

        framesList.setHasFixedSize(true);
        // Two columns: positions 0 and 1 share the first row, 2 and 3 the second, and so on.
        framesList.setLayoutManager(new GridLayoutManager(this, 2));

        loadFrames();

    }

    /**
     * Starts an asynchronous GET, so the grid appears only after the response arrives. Volley
     * delivers both listeners on the main thread, which is why they update views directly. Each
     * call builds a new RequestQueue and, on success, a new FrameAdapter.
     */
    public void loadFrames() {
        // Clearing first keeps a repeated load from appending duplicates to the earlier results.
        frames.clear();
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "http://photo-api.example/api/app_portrait_frames";

        new StringBuilder().append(" ========url============ ").append(url.replace(" ", "%20"));

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                new StringBuilder().append("=======response=======").append(response.trim());
                try {
                    // Text that is not a JSON object throws here and lands in the outer catch,
                    // which shows the error toast.
                    JSONObject jsonObject = new JSONObject(response);
                    new StringBuilder().append("=======jsonObject=======").append(jsonObject);

                    try {

                        // Only a status of 1 hides the progress bar and builds the grid. A missing
                        // "status" key throws into the inner catch and shows the toast.
                        if (jsonObject.getInt("status") == 1) {


                            progressBar.setVisibility(View.GONE);
                            JSONArray inArray = jsonObject.getJSONArray("result");

                            new StringBuilder().append("=======inArray===========").append(inArray);
                            // Each entry needs an int "id" and the strings "image" and
                            // "thumbnail_image". A missing key throws, and the inner catch shows
                            // the toast. The adapter is set only after the loop, so a failure on,
                            // say, the third entry leaves two items in frames but no grid on
                            // screen.
                            for (int i = 0; i < inArray.length(); i++) {
                                JSONObject jb = inArray.getJSONObject(i);
                                FrameItem nim = new FrameItem(jb.getInt("id"), jb.getString("image"), jb.getString("thumbnail_image"));


                                frames.add(nim);
                            }
                            // The activity itself is passed as the context, which the preview
                            // dialog later uses to start WallpaperEdit.
                            adapter = new FrameAdapter(SingleFrames.this, frames);
                            framesList.setAdapter(adapter);
                        }


                    } catch (Exception e) {
                        Toast.makeText(SingleFrames.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Toast.makeText(SingleFrames.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors hide the spinner and show the same toast as a parse
                // failure.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SingleFrames.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                new StringBuilder().append("error => ").append(error.toString());

            }
        });

        // Each attempt waits up to 50000 ms. retry rethrows the error it is given, so Volley stops
        // at the first timeout instead of resending, whatever count getCurrentRetryCount reports.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);
        queue.getCache().clear();

    }


    /**
     * Binds frame thumbnails. Per-frame flags are written to storage.AppPreferences under "s_"
     * plus the frame id.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        Context context;
        /**
         * The same object as the activity's frames, so clearing frames also empties this list.
         */
        ArrayList<FrameItem> items;
        private storage.AppPreferences store;

        public FrameAdapter(Context context, ArrayList<FrameItem> items) {
            this.context = context;
            this.items = items;
            store = new storage.AppPreferences(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
            holder.bindFrame(position);
        }

        @NonNull
        @Override
        public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false);
            return new FrameViewHolder(view);
        }

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView frameImage;
            private ImageView adUnlockIcon, lockIcon;

            private RelativeLayout itemContainer;

            public FrameViewHolder(@NonNull View itemView) {
                super(itemView);
                initializeViews();
            }

            private void initializeViews() {
                frameImage = itemView.findViewById(R.id.frame_image);

                itemContainer = itemView.findViewById(R.id.item_container);
                lockIcon = itemView.findViewById(R.id.lock_icon);
                adUnlockIcon = itemView.findViewById(R.id.ad_unlock_icon);
            }

            /**
             * Runs on every bind of a recycled holder. It resets both icons each time, so a row
             * never keeps the icon state of the row the holder showed before.
             */
            public void bindFrame(int position) {
                FrameItem item = items.get(position);

                Glide.with(context)
                        .load(item.getThumbnail())
                        .into(frameImage);
                // With both icons hidden here, a tap passes the two dialog branches and goes to
                // the mode check.
                lockIcon.setVisibility(View.GONE);
                adUnlockIcon.setVisibility(View.GONE);
                // The listener captures item from this bind, while the dialog branches look up
                // getAdapterPosition at tap time.
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new StringBuilder().append("=========key========").append(mode);
                        if (lockIcon.getVisibility() == View.VISIBLE) {
                            showLockedDialog(getAdapterPosition());
                        } else if (adUnlockIcon.getVisibility() == View.VISIBLE) {
                            showPreviewDialog(getAdapterPosition());
                        } else {

                            // In mode "1" the intent is never started. setResult only returns its
                            // "image" extra to the caller, and finish closes this screen.
                            // Otherwise WallpaperEdit opens on top, and this grid stays in the
                            // back stack.
                            if (mode.equals("1")) {
                                Intent intent = new Intent(SingleFrames.this, WallpaperEdit.class);
                                intent.putExtra("image", item.getImage());
                                activity.setResult(RESULT_OK, intent);
                                activity.finish();
                            } else {
                                startActivity(new Intent(SingleFrames.this, WallpaperEdit.class).putExtra("image",item.getImage()));
                            }

                        }

                    }
                });


            }
        }

        private void showLockedDialog(int position) {

            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_locked, null);

            AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView btnCancel = dialogView.findViewById(R.id.btn_cancel);
            TextView btnUnlock = dialogView.findViewById(R.id.btn_unlock);
            TextView btnDescription = dialogView.findViewById(R.id.txt_description);
            ImageView icImage = dialogView.findViewById(R.id.ic_image);
            ImageView icBack = dialogView.findViewById(R.id.ic_back);

            Glide.with(context)
                    .load(R.drawable.ic_lock)
                    .into(icImage);
            btnUnlock.setText(getResources().getString(R.string.unlock));
            btnCancel.setText(getResources().getString(R.string.cancel));
            btnDescription.setText(getResources().getString(R.string.unlock_description));

            // Both the cancel button and the back icon only dismiss the dialog. Tapping outside or
            // pressing Back also cancels it.
            btnCancel.setOnClickListener(v -> dialog.dismiss());
            icBack.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }

        /**
         * A two-step preview driven by the swipe button's label. The first tap swaps the thumbnail
         * for the full image, stores "1" under the frame's key, relabels the button to use_frame
         * and refreshes the grid. The next tap sees that label and returns or opens the frame just
         * as a grid tap does.
         */
        private void showPreviewDialog(int position) {


            View dialogView = LayoutInflater.from(FrameAdapter.this.context).inflate(R.layout.dialog_preview, null);

            AlertDialog dialog = new AlertDialog.Builder(FrameAdapter.this.context).create();
            dialog.setView(dialogView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView btnSwipe = dialogView.findViewById(R.id.btn_swipe);
            TextView btnTakePhoto = dialogView.findViewById(R.id.btn_take_photo);

            ImageView picture = dialogView.findViewById(R.id.picture);

            ImageView icBack = dialogView.findViewById(R.id.ic_back);

            btnTakePhoto.setText(getResources().getString(R.string.take_photo));
            btnSwipe.setText(getResources().getString(R.string.swipe));

            Glide.with(FrameAdapter.this.context)
                    .load(items.get(position).thumbnail)
                    .into(picture);

            btnSwipe.setOnClickListener(v -> {

                // The label is compared with the localized use_frame string, so this check depends
                // on the text the other branch sets.
                if (btnSwipe.getText().toString().equals(getResources().getString(R.string.use_frame))) {
                    dialog.dismiss();
                    if (mode.equals("1")) {
                        Intent intent = new Intent(SingleFrames.this, WallpaperEdit.class);
                        intent.putExtra("image", items.get(position).image);
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    } else {
                        // context here is the SingleFrames activity passed in by loadFrames, so
                        // WallpaperEdit opens on top of the grid.
                        Intent i = new Intent(FrameAdapter.this.context,WallpaperEdit.class);
                        i.putExtra("image",items.get(position).image);
                        context.startActivity(i);
                    }
                } else {

                    Glide.with(FrameAdapter.this.context)
                            .load(items.get(position).image)
                            .into(picture);

                    // For a frame with id 7, the key is "s_7".
                    store.put("s_" + items.get(position).id, "1");

                    btnSwipe.setText(getResources().getString(R.string.use_frame));
                    // Refreshes every row rather than a single position.
                    notifyDataSetChanged();
                }

            });
            icBack.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }
    }


}
