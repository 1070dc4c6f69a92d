/*
 * Shows a one-column list of wallpaper frames fetched from a remote JSON endpoint, then passes the
 * chosen frame's full image on. onCreate reads the optional "key" extra, binds the views and calls
 * fetchFrames. fetchFrames fills the shared items list with FrameItem objects and then builds a
 * WallpaperAdapter over that same list. When key is "1", a tapped row returns its image to the
 * caller as a result and finishes; otherwise the row opens WallpaperEdit with it. Visible badge
 * views on a row send the tap to a premium or unlock dialog instead.
 */
package com.gardatix.newyearphotoeditor1;

import com.bumptech.glide.Glide;

import common.BaseActivity;
import common.FrameItem;
import common.LocaleHelper;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import storage.AppPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperActivity extends BaseActivity {
    /**
     * Assigned in onCreate, before any adapter exists; the adapter and the unlock dialog call
     * setResult and finish through it.
     */
    public WallpaperActivity instance;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView titleText, emptyText;
    private ProgressBar progressBar;
    /**
     * Raw list of FrameItem objects that fetchFrames appends to. The adapter stores this same
     * reference, not a copy, so both read one list.
     */
    private ArrayList items = new ArrayList();
    /**
     * Mode flag taken from the launching intent. "1" means return the chosen image to the caller;
     * any other value, including the default "0", opens WallpaperEdit.
     */
    public String key = "0";

    public WallpaperAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context through LocaleHelper before the activity is built on it, so
        // later resource lookups such as the title string go through that wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // Pads the root layout by the system bar insets so the list and back button are not drawn
        // under the status or navigation bars. The insets are returned unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.rootLayout), (v, insets) -> {
            Insets sb = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(sb.left, sb.top, sb.right, sb.bottom);
            return insets;
        });

        instance = this;

        // Only a non-null extra replaces the default, so a caller that passes nothing gets the
        // edit flow.
        if (getIntent().getStringExtra("key") != null) {
            key = getIntent().getStringExtra("key");
        }

        backButton = findViewById(R.id.backButton);
        recyclerView = findViewById(R.id.recyclerList);
        titleText = findViewById(R.id.titleText);
        emptyText = findViewById(R.id.emptyText);
        progressBar = findViewById(R.id.progressBar);

        titleText.setText(getResources().getString(R.string.wallpapersTitle));
        LinearLayout linearLayout = findViewById(R.id.layoutMain);
        // The request completes asynchronously. No adapter is attached until its response arrives,
        // so only the progress bar shows until then.
        fetchFrames();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows the progress bar, queues a GET on a fresh Volley queue and leaves the rest to the
     * callbacks. Every path through them hides the progress bar: success, a status other than 1,
     * malformed fields, an unparsable body and a network error.
     */
    private void fetchFrames() {
        progressBar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(WallpaperActivity.this);
        String url = "http://api.example/newyearapp2jkt/api/app_landscape_frames";
        // Percent-encodes spaces, which is the only escaping applied to the URL.
        url = url.replace(" ", "%20");
        // debug text, not output anywhere
        new StringBuilder().append(" ========url============ ").append(url);

        // method 0 is GET
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new StringBuilder().append("=======response=======").append(response.trim());

                        JSONObject jsonObject;
                        try {
                            // A body that is not a JSON object throws here and lands in the outer
                            // catch. That catch hides the progress bar and shows the toast but
                            // leaves emptyText as it was.
                            jsonObject = new JSONObject(response);
                            new StringBuilder().append("=======jsonObject=======").append(jsonObject);
                            try {
                                // A missing or non-integer "status" throws into the inner catch.
                                // Any value other than 1 just hides the progress bar, with no
                                // adapter attached and no message shown.
                                int status = jsonObject.getInt("status");
                                if (status == 1) {
                                    progressBar.setVisibility(View.GONE);
                                    JSONArray inArray = jsonObject.getJSONArray("result");
                                    new StringBuilder().append("=======inArray===========").append(inArray);
                                    // Each element must carry "id", "image" and "thumbnail_image".
                                    // One missing field throws into the inner catch: earlier
                                    // elements stay in items, but no adapter is attached. Example:
                                    // if the third of five entries lacks "thumbnail_image", items
                                    // holds two frames yet the list shows nothing.
                                    for (int i = 0; i < inArray.length(); i++) {
                                        JSONObject object = inArray.getJSONObject(i);

                                        FrameItem wallpaperItem = new FrameItem();
                                        wallpaperItem.id = object.getInt("id");
                                        wallpaperItem.image = object.getString("image");
                                        wallpaperItem.thumbnail = object.getString("thumbnail_image");
                                        items.add(wallpaperItem);
                                    }

                                    // An empty "result" array still attaches an adapter with zero
                                    // rows and shows emptyText.
                                    if (items.size() == 0) {
                                        emptyText.setVisibility(View.VISIBLE);
                                    } else {
                                        emptyText.setVisibility(View.GONE);
                                    }
                                    recyclerView.setHasFixedSize(true);
                                    // A grid with a span count of 1 lays the frames out as a
                                    // single column.
                                    recyclerView.setLayoutManager(new GridLayoutManager(WallpaperActivity.this, 1));
                                    // The adapter copies the current key into its own field, so
                                    // reassigning key on the activity afterwards does not reach
                                    // it.
                                    adapter = new WallpaperAdapter(items, WallpaperActivity.this, key);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    progressBar.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                                // Also hides emptyText, so a half-parsed response shows neither a
                                // message in the list nor any rows, only the toast.
                                emptyText.setVisibility(View.GONE);
                                Toast.makeText(WallpaperActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(WallpaperActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley routes network failures, timeouts and HTTP error statuses here; the list
                // stays without an adapter.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(WallpaperActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                new StringBuilder().append("error => ").append(error.toString());
            }
        });
        // Each attempt may wait 50000 ms (50 seconds) for a response. retry rethrows the error it
        // receives, so Volley makes no second attempt and the first failure goes straight to the
        // error listener.
        RetryPolicy mRetryPolicy = new RetryPolicy() {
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
        };
        stringRequest.setRetryPolicy(mRetryPolicy);
        queue.add(stringRequest);
        queue.getCache().clear();
    }

    /**
     * Binds FrameItem rows from the activity's list. A tap is resolved in a fixed order: a visible
     * premium badge opens the premium dialog; otherwise a visible lock badge opens the unlock
     * dialog; otherwise key chooses between returning the image and opening WallpaperEdit.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter {
        Activity activity;
        private ArrayList items;
        private String key;
        /**
         * Preferences store where the unlock dialog records "l_" plus the frame id once that frame
         * is unlocked.
         */
        private AppPreferences unlockStore;

        public WallpaperAdapter(ArrayList items, Activity activity, String key) {
            this.items = items;
            this.activity = activity;
            this.key = key;
            unlockStore = new AppPreferences(activity);
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false: RecyclerView attaches the view
            // itself and needs the parent only for layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false);
            return new WallpaperViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder is the only producer of holders here and
            // always returns a WallpaperViewHolder.
            bindItem((WallpaperViewHolder) holder, position);
        }

        public void bindItem(WallpaperViewHolder holder, int position) {
            FrameItem item = (FrameItem) items.get(position);
            // Rows load the thumbnail URL. The full image URL is only passed on when a frame is
            // picked.
            Glide.with(activity).load(item.thumbnail).into(holder.imgFrame);

            // Both badges are reset on every bind, so a recycled holder never keeps a badge from
            // the row it showed before.
            holder.imgPremiumBadge.setVisibility(View.GONE);
            holder.imgLockBadge.setVisibility(View.GONE);

            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new StringBuilder().append("=========key========").append(key);
                    // Premium is checked before lock. The dialogs get getAdapterPosition as it
                    // stands at click time, while the direct-pick branches use the item captured
                    // when the row was bound.
                    if (holder.imgPremiumBadge.getVisibility() == View.VISIBLE) {
                        showPremiumDialog(holder.getAdapterPosition());
                    } else if (holder.imgLockBadge.getVisibility() == View.VISIBLE) {
                        showUnlockDialog(holder.getAdapterPosition());
                    } else if (key.equals("1")) {
                        Intent intent = new Intent();
                        intent.putExtra("image", item.image);
                        // -1 is Activity.RESULT_OK. The caller receives the full image URL in the
                        // "image" extra.
                        instance.setResult(-1, intent);
                        instance.finish();
                    } else {
                        startActivity(new Intent(WallpaperActivity.this, WallpaperEdit.class).putExtra("image", item.image));
                    }
                }
            });
        }

        /**
         * Premium notice whose Ok and close buttons both only dismiss it; it stores nothing and
         * starts nothing.
         */
        private void showPremiumDialog(final int position) {
            //inflate the dialog with custom view
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_premium, null);
            //AlertDialogBuilder
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();

            //set dialog properties
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);

            // A transparent window background leaves only the custom layout's own background
            // visible around its content.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView btnOk = dialogView.findViewById(R.id.btnOk);
            TextView tvPremiumTitle = dialogView.findViewById(R.id.tvPremiumTitle);
            TextView tvPremiumMessage = dialogView.findViewById(R.id.tvPremiumMessage);
            ImageView imgPremium = dialogView.findViewById(R.id.imgPremium);
            ImageView btnCancel = dialogView.findViewById(R.id.btnCancel);
            Glide.with(activity).load(R.drawable.premium_placeholder).into(imgPremium);
            tvPremiumTitle.setText(getResources().getString(R.string.premiumHeader));
            btnOk.setText(getResources().getString(R.string.actionOk));
            tvPremiumMessage.setText(WallpaperActivity.this.getResources().getString(R.string.premiumMessage));

            //Ok button click handle
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dismiss dialog
                    alertDialog.dismiss();
                }
            });

            //cancel button click handle
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dismiss dialog
                    alertDialog.dismiss();
                }
            });

            //show dialog
            alertDialog.show();

        }

        /**
         * Two-step dialog driven by the button's label. The first tap swaps the preview from
         * thumbnail to full image, stores "1" under "l_" plus the frame id, relabels the button
         * actionApply and refreshes the list. The second tap dismisses the dialog and returns or
         * opens the image according to key. Example: unlocking the frame with id 42 writes "l_42"
         * = "1".
         */
        private void showUnlockDialog(final int position) {
            //inflate the dialog with custom view
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_unlock, null);
            //AlertDialogBuilder
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();

            //set dialog properties
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView btnUnlock = dialogView.findViewById(R.id.btnUnlock);
            TextView tvUnlockMessage = dialogView.findViewById(R.id.tvUnlockMessage);
            ImageView imgUnlockPreview = dialogView.findViewById(R.id.imgUnlockPreview);
            ImageView btnCancel = dialogView.findViewById(R.id.btnCancel);
            tvUnlockMessage.setText(WallpaperActivity.this.getResources().getString(R.string.unlockMessage));
            btnUnlock.setText(getResources().getString(R.string.unlockAction));
            // position is the adapter position taken at tap time, and it indexes the same list the
            // adapter shows.
            Glide.with(activity).load(((FrameItem) items.get(position)).thumbnail).into(imgUnlockPreview);

            //unlock / apply button click handle
            btnUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label holds the dialog's state. It starts as unlockAction and becomes
                    // actionApply only after the unlock branch below has run.
                    if (btnUnlock.getText().toString().equals(getResources().getString(R.string.actionApply))) {
                        alertDialog.dismiss();
                        if (key.equals("1")) {
                            // This intent names WallpaperEdit but only reaches the caller through
                            // setResult. As in the direct-pick branch, the caller gets the "image"
                            // extra.
                            Intent intent = new Intent(WallpaperActivity.this, WallpaperEdit.class);
                            intent.putExtra("image", ((FrameItem) items.get(position)).image);
                            instance.setResult(-1, intent);
                            instance.finish();
                        } else {
                            Intent intent = new Intent(activity, WallpaperEdit.class);
                            intent.putExtra("image", ((FrameItem) items.get(position)).image);
                            activity.startActivity(intent);
                        }
                    } else {
                        Glide.with(activity).load(((FrameItem) items.get(position)).image).into(imgUnlockPreview);
                        unlockStore.put("l_" + ((FrameItem) items.get(position)).id, "1");
                        btnUnlock.setText(getResources().getString(R.string.actionApply));
                        // Rebinds every row. bindItem hides both badges, so rows drawn after this
                        // show no badge.
                        notifyDataSetChanged();
                    }
                }
            });

            //cancel button click handle
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dismiss dialog
                    alertDialog.dismiss();
                }
            });

            //show dialog
            alertDialog.show();

        }

    }

    /**
     * Looks up the row's views once per holder so that binding needs no lookups. imgPremiumBadge
     * is the lock_icon view and imgLockBadge is the ad_unlock_icon view.
     */
    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgFrame;
        private RelativeLayout layoutItem;
        private ImageView imgPremiumBadge;
        private ImageView imgLockBadge;


        public WallpaperViewHolder(View itemView) {
            super(itemView);
            imgFrame = itemView.findViewById(R.id.frame_image);
            layoutItem = itemView.findViewById(R.id.item_container);
            imgPremiumBadge = itemView.findViewById(R.id.lock_icon);
            imgLockBadge = itemView.findViewById(R.id.ad_unlock_icon);
        }
    }

}
