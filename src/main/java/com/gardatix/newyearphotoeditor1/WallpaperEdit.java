/*
 * Runs a two-photo frame editor screen. The user picks a photo for each of two image views, drags,
 * pinches and rotates each one by touch, swaps them, applies filter commands from a gallery strip,
 * adds stickers fetched over HTTP or an image handed back after the text screen, sets a background
 * image, and saves the composed canvasLayout. Picked photos arrive in onActivityResult, are
 * decoded at about screen size by loadFirstImage or loadSecondImage, and are pushed into the
 * shared ImageEditor singleton, which also receives filter commands. setImages, the ImageCallback
 * entry point, stores the pair it is given, and the swap handler reuses that pair when it is
 * present. Saving snapshots the canvas on a background task, bumps a save counter in preferences,
 * and then either asks for a rating or opens a full-screen preview. The two nested adapters drive
 * the sticker dialog: the selected category fetches its stickers, and tapping a sticker loads it
 * onto the sticker view.
 */
package com.gardatix.newyearphotoeditor1;

import common.BaseActivity;
import common.GalleryAdapter;
import common.ImageSaver;
import common.LocaleHelper;
import common.StickerItem;

import graphics.filter.ImageCommand;

import editor.FilterRegistry;
import editor.ImageCallback;
import editor.ImageEditor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import picker.PhotoPicker;
import picker.SpanType;

/**
 * Implements ImageCallback so the editor can hand bitmaps back through setImages and onReset, and
 * OnTouchListener so this one handler serves both photo views; onCreate registers it on
 * topImageView and bottomImageView.
 */
public class WallpaperEdit extends BaseActivity implements ImageCallback, android.view.View.OnTouchListener
{
    /**
     * Static, so every instance shares it and it outlives the activity. Each load or set method
     * overwrites it with the bitmap it has just decoded or received, then passes it to ImageEditor
     * and the matching view.
     */
    public static Bitmap currentBitmap;
    private LinearLayout wallpaperLayout;
    private int currentIndex;
    private LinearLayout saveLayout;
    String directoryName;
    private RelativeLayout relativeLayout;
    Gallery galleryView;
    private String imagePath;
    private ImageView backgroundView;
    /**
     * Assigned from ImageEditor.getInstance() inside the load and set methods. It must be non-null
     * before setupFirstImage or setupSecondImage runs, because both read bitmaps from it.
     */
    private ImageEditor imageEditor;
    private Dialog stickerDialog;
    Context appContext;
    private RecyclerView categoryRecycler;
    ImageView topImageView;
    private RecyclerView stickerRecycler;
    ImageView bottomImageView;
    private ProgressBar loadingBar;
    TextView headerText;
    TextView footerText;
    FrameLayout canvasLayout;
    private LinearLayout galleryButton;
    Global app;
    private LinearLayout secondGalleryButton;
    /**
     * Bytes taken from the application object in onResume after the text screen. When they are
     * present, showDecodedImage decodes them into decodedBitmap.
     */
    byte[] savedBytes;
    boolean premium;
    private int screenHeight;
    private int screenWidth;
    File saveDirectory;
    String savedImagePath;
    ImageView mainImageView;
    private StickerView stickerView;
    Bitmap stickerBitmap;
    Bitmap decodedBitmap;
    final int modeOne;
    final int modeTwo;
    final int modeThree;
    /**
     * Holds the URI most recently returned by either picker, by request 1 or by request 2. It is
     * also written to and read from the saved instance state, so request 1, which reads nothing
     * from its result intent, can still reload it after the activity is recreated.
     */
    Uri cameraUri;
    int position;
    ImageView toolIconA;
    ImageView toolIconB;
    ImageView toolIconC;
    ImageView toolIconD;
    ImageView toolIconE;
    ImageView toolIconF;
    SharedPreferences preferences;

    boolean isPaused;

    AppCompatActivity activityRef;
    private LinearLayout swapLayout;
    private LinearLayout toggleLayout;
    private LinearLayout textLayout;
    private LinearLayout stickerLayout;

    /**
     * Copies the view's drawing cache and draws the view onto the copy. getDrawingCache returns
     * null unless the cache is enabled, so the view must be set up the way onCreate sets up
     * canvasLayout; saveImage passes canvasLayout here.
     */
    public static Bitmap captureView(View view) {
        Bitmap newBitmap = Bitmap.createBitmap(view.getDrawingCache());
        Canvas canvas = new Canvas(newBitmap);
        view.draw(canvas);
        return newBitmap;
    }

    /**
     * Averages the first two pointers, so (100,200) and (300,400) give (200,300). The pinch scale
     * pivots on this point. It needs at least two pointers, which the pointer-down branch that
     * calls it always has.
     */
    private void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set(
                (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f,
                (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f
        );
    }

    /**
     * Finishes only when exitCode is 2. Every caller in this class sets exitCode to 2 just before
     * calling, so each call closes the screen.
     */
    private void exitIfRequested() {
        if (exitCode == 2) finish();
    }

    /**
     * Restores the top view from a retained Bundle. BITMAP equal to 1 picks the editor's filtered
     * first bitmap, and any other value picks the unfiltered one. The saved filter position is
     * reselected in the gallery strip. When IS_RUNNING is true, onReset is called (empty here) and
     * this activity is registered again as the editor's callback.
     */
    private void restoreFirstState(Object obj) {
        Bundle bundle = (Bundle) obj;
        int bitmapType = bundle.getInt("BITMAP");
        boolean isRunning = bundle.getBoolean("IS_RUNNING");
        int selectedFilter = bundle.getInt("SELECTED_FILTER_POSITION");

        topImageView.setImageBitmap(bitmapType == 1 ? imageEditor.getFirstFilteredBitmap() : imageEditor.getFirstBitmap());
        galleryView.setSelection(selectedFilter);

        if (isRunning) {
            onReset();
            imageEditor.setCallback(this);
        }
    }

    /**
     * Does the same as restoreFirstState for the bottom view: it reads the same three keys but
     * takes the editor's second bitmaps.
     */
    private void restoreSecondState(Object obj) {
        Bundle bundle = (Bundle) obj;
        int bitmapType = bundle.getInt("BITMAP");
        boolean isRunning = bundle.getBoolean("IS_RUNNING");
        int selectedFilter = bundle.getInt("SELECTED_FILTER_POSITION");

        bottomImageView.setImageBitmap(bitmapType == 1 ? imageEditor.getSecondFilteredBitmap() : imageEditor.getSecondBitmap());
        galleryView.setSelection(selectedFilter);

        if (isRunning) {
            onReset();
            imageEditor.setCallback(this);
        }
    }

    /**
     * Returns the angle in degrees of the line from pointer 1 to pointer 0, in the range -180 to
     * 180. For example, deltaX -100 and deltaY 0 give 180, and deltaX 0 and deltaY 100 give 90.
     * onTouch rotates by the difference from the angle recorded when the second finger went down.
     */
    private float computeRotation(MotionEvent motionEvent) {
        double deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        double deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Runs when a gallery item is tapped. The gallery position picks the command, and the callback
     * is set before applyCommand so it is already in place while the command runs.
     */
    private void applyFilter(int position) {
        ImageCommand filterCommand = getFilterItem(position);
        ImageEditor.getInstance().setCallback(this);
        ImageEditor.getInstance().applyCommand(filterCommand);
    }

    /**
     * Saves the composed canvas off the UI thread, then handles the outcome on the UI thread. The
     * progress dialog covers the whole save and is dismissed on both the failure path and the
     * success path in onPostExecute.
     */
    private void saveImage() {
        stickerView.p();
        new AsyncTask<Void, Void, Void>() {
            private ProgressDialog progressDialog = null;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    directoryName = getString(R.string.folder_name);
                    // The name has only second resolution, so two saves within the same second
                    // produce the same name.
                    String timeStamp = "camerafile" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    if (directoryName != null && directoryName.isEmpty()) {
                        savedImagePath = ImageSaver.saveBitmap(WallpaperEdit.this,
                                captureView(canvasLayout), timeStamp, "New Year Double Frame");
                    } else {
                        savedImagePath = ImageSaver.saveBitmap(WallpaperEdit.this,
                                captureView(canvasLayout), timeStamp, "New Year Double Frame");
                    }
                } catch (Exception e) {
                    "==============localException==========".concat(String.valueOf(e));
                    e.printStackTrace();
                    savedImagePath = null;
                    finish();
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog is
                // already showing while the canvas is captured.
                progressDialog = ProgressDialog.show(WallpaperEdit.this,
                        getResources().getString(R.string.saving_title),
                        getResources().getString(R.string.saving_message));
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                new StringBuilder().append("========onPostExecute===================").append(aVoid);
                // A failed save has already closed the screen; it is not counted and opens no preview.
                if (savedImagePath == null) {
                    progressDialog.dismiss();
                    Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Once this is set, the back key and the toolbar arrow finish the screen directly
                // instead of showing the exit dialog.
                hasSaved = true;
                progressDialog.dismiss();
                Toast.makeText(WallpaperEdit.this, getResources().getString(R.string.image_saved), Toast.LENGTH_SHORT).show();

                // The local preferences shadows the field of the same name; the two point to
                // different preference files. The counter is incremented and applied before it is
                // read back. On a first-ever save, 0 becomes 1.
                SharedPreferences preferences = getSharedPreferences("Rate_Preferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("saved_frequency", preferences.getInt("saved_frequency", 0) + 1);
                editor.apply();

                // rate_status becomes "1" here once the count passes six. On the seventh save the
                // count is 7, so the status flips, and no later save can meet the check below.
                if (preferences.getInt("saved_frequency", 0) > 6) {
                    preferences = getSharedPreferences("Rate_Preferences", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.putString("rate_status", "1");
                    editor.apply();
                }

                // Ask for a rating on the third and sixth save, unless the user already did
                if ((preferences.getInt("saved_frequency", 0) == 3 || preferences.getInt("saved_frequency", 0) == 6) &&
                        preferences.getString("rate_status", "0").equals("0")) {
                    showRateDialog();
                } else {
                    // Passes the saved file path and key "1" to the preview screen. This runs only
                    // on saves that did not show the rate dialog.
                    Intent intent = new Intent(WallpaperEdit.this, FullScreenActivity.class);
                    intent.putExtra("image", savedImagePath);
                    intent.putExtra("key", "1");
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * Builds a modal dialog that back and outside touches cannot close. Exit dismisses it and
     * finishes the activity, and Cancel only dismisses it. The texts are set in code rather than
     * taken from the layout.
     */
    private void showExitDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog, null);
        AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(dialogView);
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout adFrame = dialogView.findViewById(R.id.dialogAdFrame);
        TextView titleText = dialogView.findViewById(R.id.dialogTitle);
        TextView messageText = dialogView.findViewById(R.id.dialogMessage);
        TextView cancelButton = dialogView.findViewById(R.id.dialogCancelButton);
        TextView exitButton = dialogView.findViewById(R.id.dialogExitButton);

        titleText.setText(getResources().getString(R.string.exitDialogTitle));
        messageText.setText(getResources().getString(R.string.exitDialogMessage));
        cancelButton.setText(getResources().getString(R.string.cancel));
        exitButton.setText(getResources().getString(R.string.exitDialogExit));

        exitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                exitDialog.dismiss();
                finish();
            }
        });

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                exitDialog.dismiss();
            }
        });

        exitDialog.show();
    }

    /**
     * Builds a dialog that cannot be cancelled by back or outside touches. The only listener set
     * here is the rate button's, which dismisses the dialog and opens this app's store page.
     */
    private void showRateDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.rate_dialog, null);
        AlertDialog rateDialog = new AlertDialog.Builder(this).create();
        rateDialog.setView(dialogView);
        rateDialog.setCancelable(false);
        rateDialog.setCanceledOnTouchOutside(false);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView rateButton = dialogView.findViewById(R.id.dialogRateButton);
        rateButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                rateDialog.dismiss();
                String appPackage = getApplicationContext().getPackageName();
                try {
                    // Tries the store app's scheme first. If no activity can handle it, the
                    // ActivityNotFoundException leads to the same page over https in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackage)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                }
            }
        });

        rateDialog.show();
    }

    /**
     * Creates a new full-screen dialog on every call, and repoints categoryRecycler,
     * stickerRecycler and loadingBar at that dialog's views. Any network response that arrives
     * later writes into whichever dialog was created last.
     */
    private void showStickerDialog() {
        stickerDialog = new Dialog(this, R.style.FullScreenDialog);
        stickerDialog.setContentView(R.layout.sticker_dialog);
        WindowManager.LayoutParams layoutParams = stickerDialog.getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
        stickerDialog.getWindow().setLayout(-1, -1);
        stickerDialog.getWindow().setAttributes(layoutParams);

        ImageView closeButton = stickerDialog.findViewById(R.id.close_button);
        categoryRecycler = stickerDialog.findViewById(R.id.category_recycler);
        stickerRecycler = stickerDialog.findViewById(R.id.sticker_recycler);
        loadingBar = stickerDialog.findViewById(R.id.sticker_progress);

        // Called only after the dialog's views have been looked up, because its callbacks write
        // straight into loadingBar and categoryRecycler.
        fetchCategories();

        closeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                stickerDialog.dismiss();
            }
        });

        stickerDialog.show();
    }

    /**
     * decodeByteArray returns null when the bytes are not a decodable image, including an empty
     * array. The result is handed to the sticker view unchanged.
     */
    private void showDecodedImage(byte[] bytes) {
        System.gc();
        decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        stickerView.a(decodedBitmap);
    }

    /**
     * Returns the straight-line distance between the first two pointers. A gap of 30 by 40 pixels
     * gives 50. onTouch divides the current value by the value recorded at pointer-down to get the
     * scale.
     */
    private float computeSpacing(MotionEvent motionEvent) {
        float deltaX = motionEvent.getX(0) - motionEvent.getX(1);
        float deltaY = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    /**
     * Loads the sticker asynchronously as a Bitmap through a CustomTarget, which is not tied to a
     * view's size. Once the bitmap arrives, it is kept in stickerBitmap and added to the sticker
     * view, and setLooked(false) is applied.
     */
    private void loadStickerImage(String url) {
        Glide.with(this).asBitmap().load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showResource(resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable drawable) {}

                    public void showResource(Bitmap bitmap, Transition transition) {
                        new StringBuilder().append("===========onResourceReady============").append(bitmap);
                        stickerBitmap = bitmap;
                        stickerView.a(stickerBitmap);
                        stickerView.setLooked(false);
                    }
                });
    }

    /**
     * The tapped gallery position is passed straight to FilterRegistry.filters.get, so the
     * gallery's item order decides which command runs.
     */
    private ImageCommand getFilterItem(int position) {
        return FilterRegistry.filters.get(position);
    }

    /**
     * Shows the bar, then requests the stickers of one category. On success it fills the shared
     * stickers list and installs a new three-column grid adapter. Every failure path hides the
     * bar, and most of them also show a toast.
     */
    private void fetchStickers(int stickerCatId) {
        loadingBar.setVisibility(0);

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://stickers.example/newyearapp2jkt/api/app_sticker_add/?stickers_cat_id=" + stickerCatId;
        // This is the same list object that the previous StickerAdapter holds, so it is emptied in
        // place rather than replaced before the response refills it.
        stickers.clear();

        new StringBuilder().append(" ========url============ ").append(url.replace(" ", "%20"));

        // Volley delivers both listeners on the main thread, so the handlers below can touch views
        // directly.
        Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                new StringBuilder().append("=======response=======").append(response.trim());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    new StringBuilder().append("=======jsonObject=======").append(jsonObject);
                    try {
                        // A status other than 1 only hides the bar. The list has already been
                        // cleared, so no stickers remain to show.
                        if (jsonObject.getInt("status") == 1) {
                            loadingBar.setVisibility(8);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            new StringBuilder().append("=======inArray===========").append(jsonArray);
                            // Items are added one at a time. If any item lacks id, image or title,
                            // the exception jumps to the inner catch after earlier items were
                            // added, and no adapter is installed for that response.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                StickerItem stickerItem = new StickerItem();
                                stickerItem.id = jsonObj.getInt("id");
                                stickerItem.image = jsonObj.getString("image");
                                stickerItem.title = jsonObj.getString("title");
                                stickers.add(stickerItem);
                            }
                            // A fresh adapter over the refilled list is installed on every
                            // successful response, laid out in three columns.
                            stickerRecycler.setHasFixedSize(true);
                            stickerRecycler.setLayoutManager(new GridLayoutManager(WallpaperEdit.this, 3));
                            StickerAdapter adapter = new StickerAdapter(WallpaperEdit.this, stickers);
                            stickerRecycler.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            loadingBar.setVisibility(8);
                        }
                    } catch (Exception e) {
                        loadingBar.setVisibility(8);
                        Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    loadingBar.setVisibility(8);
                    Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors hide the bar and tell the user.
                loadingBar.setVisibility(8);
                Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                new StringBuilder().append("error => ").append(volleyError.toString());
            }
        });

        // Each request waits up to 50000 ms. retry rethrows the error it is given, so Volley stops
        // at the first timeout or retryable failure and calls the error listener instead of
        // attempting again.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // A new queue is created for every call. The cache is cleared right after queuing, so
        // responses are not reused from an earlier fetch.
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Does the same work as fetchStickers for the category strip. It clears and refills the shared
     * categories list, then installs a horizontal CategoryAdapter. That adapter's first bind of
     * the selected item, position 0, triggers the first sticker fetch.
     */
    private void fetchCategories() {
        loadingBar.setVisibility(0);

        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "http://stickers.example/newyearapp2jkt/api/app_stickers_categories";
        categories.clear();

        new StringBuilder().append(" ========url============ ").append(url.replace(" ", "%20"));

        Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {
                new StringBuilder().append("=======response=======").append(response.trim());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    new StringBuilder().append("=======jsonObject=======").append(jsonObject);
                    try {
                        if (jsonObject.getInt("status") == 1) {
                            loadingBar.setVisibility(8);
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            new StringBuilder().append("=======inArray===========").append(jsonArray);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                StickerItem categoryItem = new StickerItem();
                                categoryItem.id = jsonObj.getInt("id");
                                categoryItem.title = jsonObj.getString("title");
                                categoryItem.image = jsonObj.getString("image");
                                categories.add(categoryItem);
                            }
                            categoryRecycler.setHasFixedSize(true);
                            // Orientation 0 is horizontal, and the strip is not reversed.
                            categoryRecycler.setLayoutManager(new LinearLayoutManager(WallpaperEdit.this, 0, false));
                            CategoryAdapter adapter = new CategoryAdapter(WallpaperEdit.this, categories);
                            categoryRecycler.setAdapter(adapter);
                        } else {
                            loadingBar.setVisibility(8);
                        }
                    } catch (Exception e) {
                        loadingBar.setVisibility(8);
                        Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    loadingBar.setVisibility(8);
                    Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingBar.setVisibility(8);
                Toast.makeText(WallpaperEdit.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                new StringBuilder().append("error => ").append(volleyError.toString());
            }
        }) {
            // Sends this header with the GET request. Volley adds a body built from getParams only
            // for methods that carry one, so the empty map below adds nothing here.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };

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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Returns false on the first permission that is not granted. It returns true when context or
     * permissions is null, and when the array is empty, so callers ask only when something is
     * actually missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks up the same view id that onCreate later assigns to topImageView, so mainImageView and
     * topImageView refer to one view.
     */
    private void initMainImage() {
        mainImageView = findViewById(R.id.first_image);
    }

    /**
     * With no retained instance, shows the editor's unfiltered first bitmap. Otherwise it hands
     * the retained object to restoreFirstState. loadFirstImage and setFirstBitmap then overwrite
     * the view with currentBitmap either way.
     */
    private void setupFirstImage() {
        Object savedState = getLastNonConfigurationInstance();
        if (savedState == null) {
            topImageView.setImageBitmap(imageEditor.getFirstBitmap());
        } else {
            restoreFirstState(savedState);
        }
    }

    private void setupSecondImage() {
        Object savedState = getLastNonConfigurationInstance();
        if (savedState == null) {
            bottomImageView.setImageBitmap(imageEditor.getSecondBitmap());
        } else {
            restoreSecondState(savedState);
        }
    }

    /**
     * Pads the view by the system bar insets on all four sides and returns the insets as they came
     * in, so child views still receive them.
     */
    private static WindowInsetsCompat applySystemBarPadding(View view, WindowInsetsCompat windowInsets) {
        Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
        return windowInsets;
    }

    /**
     * Builds the folder under the external storage's Pictures directory. mkdirs creates missing
     * parent folders as well, and does nothing when the folder already exists.
     */
    public void createSaveDirectory() {
        saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator +
                "New Year Photo Editor" + File.separator + "New Year Double Frame");
        saveDirectory.mkdirs();
    }

    /**
     * Shared with CategoryAdapter by reference. fetchCategories clears it before each request.
     */
    private ArrayList categories;
    private ArrayList stickers;

    /**
     * Set by a successful save. Back and the toolbar arrow read it to skip the exit dialog.
     */
    Boolean hasSaved = false;
    /**
     * Only the value 2 means anything; exitIfRequested finishes on it.
     */
    int exitCode = 0;

    private ArrayList pendingItems;
    /**
     * Set to 111 in the constructor. The wallpaper button starts WallpaperActivity with this code,
     * and onActivityResult matches it to load the returned image path as the background.
     */
    private int wallpaperRequestCode;

    /**
     * Decodes the image at the URI into the top view at about screen size. It reads the bounds
     * first, then picks a sample size, then decodes for real. Any exception, from opening the URI
     * (including a null URI) or from decoding, is printed and leaves the view and the editor as
     * they were.
     */
    public void loadFirstImage(Uri uri) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidthPixels = displayMetrics.widthPixels;
        int screenHeightPixels = displayMetrics.heightPixels;
        AssetFileDescriptor afd = null;
        int imageWidth = 0;
        int imageHeight = 0;

        try {
            try {
                // Opened once for reading. The same descriptor serves both the bounds pass and the
                // pixel pass, and the finally block closes it.
                afd = getContentResolver().openAssetFileDescriptor(uri, "r");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                // pixels are allocated.
                BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                "============1=====width========".concat(String.valueOf(imageWidth));
                "============1====height=========".concat(String.valueOf(imageHeight));

                // Downsample images larger than the screen
                if (imageWidth * imageHeight > screenWidthPixels * screenHeightPixels) {
                    // Example on a 1080x1920 screen: a 4000x3000 image has 12,000,000 pixels
                    // against 2,073,600, and it is wider than tall, so the sample size is
                    // round(4000/1080) = 4, giving 1000x750. A 3000x4000 image gives
                    // round(4000/1920) = 2. The decoder rounds values that are not powers of two
                    // down, so 3 acts as 2.
                    options.inSampleSize = imageWidth > imageHeight
                            ? Math.round((float) imageWidth / (float) screenWidthPixels)
                            : Math.round((float) imageHeight / (float) screenHeightPixels);
                }
                options.inJustDecodeBounds = false;
                // When the image is no larger than the screen's area, inSampleSize keeps its
                // default, and the image decodes at full size.
                currentBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                ImageEditor.getInstance().setFirstBitmap(currentBitmap);
                // The editor reference must be set before setupFirstImage, because that method
                // reads the first bitmap from it.
                imageEditor = ImageEditor.getInstance();
                setupFirstImage();
                // Runs after setupFirstImage, so the top view always ends up showing the newly
                // decoded bitmap, even when a retained state put a different one there.
                topImageView.setImageBitmap(currentBitmap);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor is null when opening failed, so there is nothing to close in that
            // case.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does the same as loadFirstImage for the bottom view: it uses the same sample-size rule and
     * pushes the result into the editor's second slot.
     */
    public void loadSecondImage(Uri uri) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidthPixels = displayMetrics.widthPixels;
        int screenHeightPixels = displayMetrics.heightPixels;
        AssetFileDescriptor afd = null;
        int imageWidth = 0;
        int imageHeight = 0;

        try {
            try {
                afd = getContentResolver().openAssetFileDescriptor(uri, "r");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                "============1=====width========".concat(String.valueOf(imageWidth));
                "============1====height=========".concat(String.valueOf(imageHeight));

                // Downsample images larger than the screen
                if (imageWidth * imageHeight > screenWidthPixels * screenHeightPixels) {
                    options.inSampleSize = imageWidth > imageHeight
                            ? Math.round((float) imageWidth / (float) screenWidthPixels)
                            : Math.round((float) imageHeight / (float) screenHeightPixels);
                }
                options.inJustDecodeBounds = false;
                currentBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                ImageEditor.getInstance().setSecondBitmap(currentBitmap);
                imageEditor = ImageEditor.getInstance();
                setupSecondImage();
                bottomImageView.setImageBitmap(currentBitmap);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows an already decoded bitmap in the bottom view without touching any URI. It does not
     * change firstBitmap or secondBitmap, which is why the swap handler can restore the original
     * order on the next tap.
     */
    public void setSecondBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        ImageEditor.getInstance().setSecondBitmap(currentBitmap);
        imageEditor = ImageEditor.getInstance();
        setupSecondImage();
        bottomImageView.setImageBitmap(currentBitmap);
    }

    /**
     * Does the same as setSecondBitmap for the top view and the editor's first slot.
     */
    public void setFirstBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        ImageEditor.getInstance().setFirstBitmap(currentBitmap);
        imageEditor = ImageEditor.getInstance();
        setupFirstImage();
        topImageView.setImageBitmap(currentBitmap);
    }

    /**
     * The pair last given to setImages, and null until then. The swap handler reuses whichever of
     * the two is set and reloads the other from its URI.
     */
    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    @Override
    public void setImages(Bitmap bitmap1, Bitmap bitmap2) {
        firstBitmap = bitmap1;
        secondBitmap = bitmap2;
        topImageView.setImageBitmap(bitmap1);
        topImageView.invalidate();
        bottomImageView.setImageBitmap(bitmap2);
        bottomImageView.invalidate();
    }

    @Override
    public void onReset() {}

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapContext(context));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK returns here, so the resultCode checks inside the branches
        // below always hold.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri selectedUri;
        new StringBuilder().append("=========paramInt1==========").append(requestCode);

        if (requestCode == wallpaperRequestCode) {
            if (resultCode == RESULT_OK) {
                progressBar.setVisibility(android.view.View.VISIBLE);
                imagePath = data.getStringExtra("image");
                Glide.with(this)
                        .load(imagePath)
                        .listener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model,
                                                         Target target, boolean isFirstResource) {
                                progressBar.setVisibility(android.view.View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model,
                                                           Target target, DataSource dataSource,
                                                           boolean isFirstResource) {
                                return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            public boolean handleResource(Drawable drawable, Object model,
                                                          Target target, DataSource dataSource,
                                                          boolean isFirstResource) {
                                progressBar.setVisibility(android.view.View.GONE);
                                return false;
                            }
                        })
                        .into(backgroundView);
            }
        } else if (requestCode == 532) {
            if (resultCode == RESULT_OK) {
                selectedPhotos.clear();
                ArrayList uris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                selectedPhotos.addAll(uris);

                if (selectedPhotos.size() != 0) {
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        String[] projection = {"_data"};
                        Cursor cursor = getContentResolver().query((Uri) selectedPhotos.get(i),
                                projection, null, null, null);
                        // The cursor's first row holds the path column requested in the
                        // projection, and the cursor is closed before the path is used.
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();
                        selectedUri = Uri.fromFile(new File(path));
                        cameraUri = selectedUri;
                        // firstImageUri is the URI that saving checks and that swap and toggle
                        // reload from.
                        firstImageUri = cameraUri;
                        loadFirstImage(firstImageUri);
                    }
                }
            }
        } else if (requestCode == 533) {
            // Does the same as the 532 branch for the bottom view, setting secondImageUri.
            if (resultCode == RESULT_OK) {
                selectedSecondPhotos.clear();
                ArrayList uris = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                selectedSecondPhotos.addAll(uris);

                if (selectedSecondPhotos.size() != 0) {
                    for (int i = 0; i < selectedSecondPhotos.size(); i++) {
                        String[] projection = {"_data"};
                        Cursor cursor = getContentResolver().query((Uri) selectedSecondPhotos.get(i),
                                projection, null, null, null);
                        cursor.moveToFirst();
                        String path = cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();
                        selectedUri = Uri.fromFile(new File(path));
                        cameraUri = selectedUri;
                        secondImageUri = cameraUri;
                        loadSecondImage(secondImageUri);
                    }
                }
            }
        } else if (requestCode == 1) {
            // Clears the view first so that setImageURI does not hold on to the previous image,
            // then reloads from cameraUri, which may have come from saved instance state.
            topImageView.setImageURI(null);
            loadFirstImage(cameraUri);
        } else if (requestCode == 2) {
            cameraUri = data.getData();
            loadFirstImage(cameraUri);
        }
    }

    @Override
    public void onBackPressed() {
        if (galleryView.getVisibility() == android.view.View.VISIBLE) {
            galleryView.setVisibility(android.view.View.GONE);
            swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
        } else if (hasSaved) {
            exitCode = 2;
            exitIfRequested();
        } else if (topImageView == null) {
            Toast.makeText(this, "Failed to load image!", Toast.LENGTH_LONG).show();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(1);
        getWindow().addFlags(4096);
        setContentView(R.layout.activity_wallpaper_edit);
        // Insets are applied to the root as padding via applySystemBarPadding, so the content
        // stays clear of the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main_layout), (view, insets) -> applySystemBarPadding(view, insets));

        // This preference file is separate from the Rate_Preferences file that saveImage writes.
        preferences = getSharedPreferences("myprefadmob", MODE_PRIVATE);
        isPaused = false;
        activityRef = this;
        createSaveDirectory();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Behaves like the back key, except that it never just closes the filter strip.
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (hasSaved) {
                    exitCode = 2;
                    exitIfRequested();
                } else if (topImageView == null) {
                    Toast.makeText(WallpaperEdit.this, "Failed to load image!", Toast.LENGTH_LONG).show();
                } else {
                    showExitDialog();
                }
            }
        });

        // Finishes immediately through exitIfRequested, whether or not anything was saved.
        findViewById(R.id.home_button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                exitCode = 2;
                exitIfRequested();
            }
        });

        galleryButton = findViewById(R.id.first_gallery_button);
        secondGalleryButton = findViewById(R.id.second_gallery_button);
        // Must be found before the Glide call further down, whose listener hides it.
        progressBar = findViewById(R.id.background_progress);
        headerText = findViewById(R.id.first_label);
        footerText = findViewById(R.id.second_label);

        headerText.setText(getResources().getString(R.string.frame_label));
        footerText.setText(getResources().getString(R.string.frame_label));

        // position defaults to 0 when the extra is missing. imagePath is loaded into the
        // background view below.
        position = getIntent().getIntExtra("position", 0);
        imagePath = getIntent().getStringExtra("image");
        appContext = getApplicationContext();
        // The cast requires the application class declared for this app to be Global; any other
        // class would throw here.
        app = (Global) getApplication();
        premium = app.isLoaded();

        initMainImage();

        canvasLayout = findViewById(R.id.canvas_layout);
        topImageView = findViewById(R.id.first_image);
        bottomImageView = findViewById(R.id.second_image);
        stickerView = findViewById(R.id.sticker_view);
        toolIconA = findViewById(R.id.tool_icon_a);
        toolIconB = findViewById(R.id.tool_icon_b);
        toolIconC = findViewById(R.id.tool_icon_c);
        toolIconD = findViewById(R.id.tool_icon_d);
        toolIconE = findViewById(R.id.tool_icon_e);
        toolIconF = findViewById(R.id.tool_icon_f);
        swapLayout = findViewById(R.id.swap_layout);
        toggleLayout = findViewById(R.id.toggle_layout);
        textLayout = findViewById(R.id.text_layout);
        stickerLayout = findViewById(R.id.sticker_layout);
        wallpaperLayout = findViewById(R.id.wallpaper_layout);
        saveLayout = findViewById(R.id.save_layout);
        backgroundView = findViewById(R.id.background_image);
        relativeLayout = findViewById(R.id.content_layout);

        swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
        saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
        textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
        stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
        toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
        wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));

        // From API 33, asks for media-images and camera access; earlier versions ask for storage
        // read/write and camera. Both use permissionRequestCode, which onRequestPermissionsResult
        // matches. Nothing is requested when everything is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermissions(this, mediaPermissions))
                ActivityCompat.requestPermissions(this, mediaPermissions, permissionRequestCode);
        } else if (!hasPermissions(this, legacyPermissions)) {
            ActivityCompat.requestPermissions(this, legacyPermissions, permissionRequestCode);
        }

        // Loads the intent's image path into the background view. Both callbacks hide the progress
        // bar and return false, so Glide still sets the drawable or shows its failure as usual.
        Glide.with(this)
                .load(imagePath)
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                 Target target, boolean isFirstResource) {
                        progressBar.setVisibility(android.view.View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        return handleResource((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleResource(Drawable drawable, Object model,
                                                  Target target, DataSource dataSource,
                                                  boolean isFirstResource) {
                        progressBar.setVisibility(android.view.View.GONE);
                        return false;
                    }
                })
                .into(backgroundView);

        // Saving needs only a first photo. When the filter strip is open, it is closed first.
        // Without firstImageUri the handler falls through to the toast, even if the strip was
        // closed.
        saveLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));

                if (galleryView.getVisibility() == android.view.View.VISIBLE) {
                    galleryView.setVisibility(android.view.View.GONE);
                    if (firstImageUri != null) {
                        saveImage();
                        return;
                    }
                } else if (firstImageUri != null) {
                    saveImage();
                    return;
                }
                Toast.makeText(WallpaperEdit.this, getResources().getString(R.string.select_image_first), Toast.LENGTH_SHORT).show();
            }
        });

        // Ends text mode, then opens WallpaperActivity for a result under wallpaperRequestCode.
        // onActivityResult loads the path it returns into the background view.
        wallpaperLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                galleryView.setVisibility(android.view.View.GONE);
                textMode = false;
                stickerView.setLooked(false);
                stickerView.p();
                Intent intent = new Intent(WallpaperEdit.this, WallpaperActivity.class);
                intent.putExtra("key", "1");
                startActivityForResult(intent, wallpaperRequestCode);
            }
        });

        // Opens the photo picker under request code 532 with the current first selection, and
        // closes the filter strip and text mode first. The picked result is handled later in
        // onActivityResult.
        galleryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                galleryView.setVisibility(android.view.View.GONE);
                textMode = false;
                stickerView.setLooked(false);

                PhotoPicker.builder()
                        .n(1)
                        .setSelected(selectedPhotos)
                        .setTheme(R.style.PickerTheme)
                        .setTitle("Please select media")
                        .m(5)
                        .q(10)
                        .setSpanCount(SpanType.FOLDER_SPAN, 3)
                        .setSpanCount(SpanType.DETAIL_SPAN, 4)
                        .h(false)
                        .e(true)
                        .s(false)
                        .r(false)
                        .g(true)
                        .f(true)
                        .y(-1)
                        .start(WallpaperEdit.this, 532);

                // The picker starts asynchronously, so these steps run right away, before any
                // photo comes back.
                stickerView.p();
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            }
        });

        // Does the same as the first gallery button for the bottom view, using
        // selectedSecondPhotos and request code 533.
        secondGalleryButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                galleryView.setVisibility(android.view.View.GONE);
                textMode = false;
                stickerView.setLooked(false);

                PhotoPicker.builder()
                        .n(1)
                        .setSelected(selectedSecondPhotos)
                        .setTheme(R.style.PickerTheme)
                        .setTitle("Please select media")
                        .m(5)
                        .q(10)
                        .setSpanCount(SpanType.FOLDER_SPAN, 3)
                        .setSpanCount(SpanType.DETAIL_SPAN, 4)
                        .h(false)
                        .e(true)
                        .s(false)
                        .r(false)
                        .g(true)
                        .f(true)
                        .y(-1)
                        .start(WallpaperEdit.this, 533);

                stickerView.p();
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            }
        });

        swapLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                galleryView.setVisibility(android.view.View.GONE);
                textMode = false;
                stickerView.setLooked(false);

                // Swap both frames, using filtered bitmaps where present and reloading from the URIs otherwise
                if (firstImageUri != null && secondImageUri != null) {
                    // swipeIMage records the display order: 0 means the photos are shown in the
                    // order picked, and 1 means swapped. Each tap flips it. Nothing happens until
                    // both URIs exist.
                    if (swipeIMage == 0) {
                        swipeIMage = 1;
                        if (firstBitmap != null && secondBitmap != null) {
                            // setFirstBitmap and setSecondBitmap leave firstBitmap and
                            // secondBitmap untouched, so the other branch below can put the pair
                            // back.
                            setFirstBitmap(secondBitmap);
                            setSecondBitmap(firstBitmap);
                        } else if (firstBitmap != null && secondBitmap == null) {
                            loadFirstImage(secondImageUri);
                            setSecondBitmap(firstBitmap);
                        } else if (firstBitmap != null || secondBitmap == null) {
                            "==swipeIMage==0===3=selectedSecImageUri".concat(String.valueOf(secondImageUri));
                            "==swipeIMage==0===3=".concat(String.valueOf(firstImageUri));
                            // This branch is reached only when firstBitmap is null, because the
                            // two branches above take any non-null firstBitmap. The condition then
                            // means both bitmaps are null, so both views reload from the swapped
                            // URIs.
                            loadFirstImage(secondImageUri);
                            loadSecondImage(firstImageUri);
                        } else {
                            // The remaining case: firstBitmap is null and secondBitmap is set. The
                            // set bitmap is reused, and the other view reloads from its URI.
                            setFirstBitmap(secondBitmap);
                            loadSecondImage(firstImageUri);
                        }
                    } else {
                        // Restores the picked order using the same four cases: the pair when both
                        // bitmaps are set, a mix of bitmap and URI when only one is set, and both
                        // URIs when neither is set.
                        swipeIMage = 0;
                        if (firstBitmap != null && secondBitmap != null) {
                            setFirstBitmap(firstBitmap);
                            setSecondBitmap(secondBitmap);
                        } else if (firstBitmap != null && secondBitmap == null) {
                            setFirstBitmap(firstBitmap);
                            loadSecondImage(secondImageUri);
                        } else if (firstBitmap != null || secondBitmap == null) {
                            "==swipeIMage==1==3=selectedImageUri=".concat(String.valueOf(firstImageUri));
                            "==swipeIMage==1==3=selectedSecImageUri=".concat(String.valueOf(secondImageUri));
                            loadFirstImage(firstImageUri);
                            loadSecondImage(secondImageUri);
                        } else {
                            loadFirstImage(firstImageUri);
                            setSecondBitmap(secondBitmap);
                        }
                    }
                }

                stickerView.p();
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            }
        });

        // Opens or closes the filter strip. Closing only makes it INVISIBLE. Opening also reloads
        // both photos from their URIs in the current swap order, replacing whatever the views
        // showed; a URI not yet picked fails inside the load method and leaves that view
        // unchanged.
        toggleLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                stickerView.setLooked(true);
                toggled = true;

                if (galleryView.getVisibility() == android.view.View.VISIBLE) {
                    galleryView.setVisibility(android.view.View.INVISIBLE);
                    swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                } else {
                    swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                    galleryView.setVisibility(android.view.View.VISIBLE);

                    if (swipeIMage == 0) {
                        loadFirstImage(firstImageUri);
                        loadSecondImage(secondImageUri);
                    } else {
                        loadFirstImage(secondImageUri);
                        loadSecondImage(firstImageUri);
                    }
                }

                stickerView.p();
            }
        });

        // Clears the tool highlights and closes the filter strip, then opens the sticker dialog,
        // which starts the category fetch.
        stickerLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                stickerView.setLooked(false);
                galleryView.setVisibility(android.view.View.GONE);
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                showStickerDialog();
            }
        });

        // Sets textMode before starting the text screen, so onResume knows to look for returned
        // bytes when this activity comes back.
        textLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                textMode = true;
                galleryView.setVisibility(android.view.View.GONE);
                stickerView.setLooked(false);
                startActivity(new Intent(WallpaperEdit.this, LandscapeTextActivity.class));
                swapLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                toggleLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                stickerLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                textLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                wallpaperLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
                saveLayout.setBackgroundColor(getResources().getColor(R.color.item_background));
            }
        });

        stickerView.setLooked(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // The handlers registered above read galleryView only when clicked, which is after this
        // assignment has run.
        galleryView = findViewById(R.id.filter_gallery);
        galleryView.setAdapter(new GalleryAdapter(this));
        // Tapping a filter item runs applyFilter with that item's position.
        galleryView.setOnItemClickListener(itemClickListener);
        galleryView.setVisibility(android.view.View.GONE);
        currentIndex = 0;

        // The cache must be enabled for captureView to get a bitmap. Measuring with unspecified
        // specs gives the layout a size before its first real layout pass, so the cache can be
        // built now.
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, 0),
                android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
        canvasLayout.layout(0, 0, canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight());
        canvasLayout.buildDrawingCache(true);

        // Both photo views share this activity's single onTouch handler and its matrix fields.
        topImageView.setOnTouchListener(this);
        bottomImageView.setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        // isPaused is set true on pause, stop and destroy, and false only in onCreate and
        // onResume.
        super.onDestroy();
        isPaused = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.permissionTitle))
                        .setMessage(getResources().getString(R.string.permissionMessage))
                        .setPositiveButton(getResources().getString(R.string.openSettings),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                "android.settings.APPLICATION_DETAILS_SETTINGS",
                                                Uri.fromParts("package", getPackageName(), null));
                                        // This is FLAG_ACTIVITY_NEW_TASK, so the settings page
                                        // opens in its own task.
                                        intent.addFlags(268435456);
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.containsKey("cameraImageUri")) {
            cameraUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (textMode) {
            if (app.isTextCancelled()) {
                app.setTextCancelled(false);
            } else {
                stickerView.setLooked(false);
                savedBytes = app.getData();
                if (savedBytes != null) {
                    showDecodedImage(savedBytes);
                }
                textMode = false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraUri != null) {
            outState.putString("cameraImageUri", cameraUri.toString());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }

    // One finger drags the image, two fingers scale and rotate it
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // The image matrix is applied only with the MATRIX scale type, so it is set on every touch
        // before the matrix is written.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        int action = motionEvent.getAction();

        // Masking with 255 removes the pointer index. 0 is down, 2 is move, 5 is a further pointer
        // down, and 6 is a pointer up.
        switch (action & 255) {
            case 0:
                // Each gesture starts from a snapshot of this view's matrix. Every move rebuilds
                // from that snapshot instead of adding to the previous frame, so deltas never pile
                // up. A down at (100,100) and a move to (130,90) translate by (30,-10) from the
                // snapshot, however many move events came between.
                currentMatrix.set(imageView.getImageMatrix());
                savedMatrix.set(currentMatrix);
                lastTouch.set(motionEvent.getX(), motionEvent.getY());
                touchMode = 1;
                break;
            case 2:
                // Mode 1 drags. Mode 2 scales and rotates, and only while exactly two pointers are
                // down. Mode 0 changes nothing, so after a finger lifts, moves leave the matrix
                // alone until the next down.
                if (touchMode == 1) {
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(
                            motionEvent.getX() - lastTouch.x,
                            motionEvent.getY() - lastTouch.y
                    );
                } else if (touchMode == 2 && motionEvent.getPointerCount() == 2) {
                    // Example: fingers 200 px apart at pointer-down and 300 px apart now give a
                    // scale of 1.5 around the midpoint recorded then. Each move rebuilds from
                    // savedMatrix, so the scale never compounds.
                    float spacing = computeSpacing(motionEvent);
                    currentMatrix.set(savedMatrix);
                    // At a spacing of 10 px or less no scale is applied, and only the rotation
                    // below changes the rebuilt matrix.
                    if (spacing > 10.0f) {
                        float scale = spacing / startDistance;
                        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    // Rotates around the view's centre, not around the pinch midpoint. Example: a
                    // start angle of 170 and a current angle of -170 give -340 degrees, which
                    // looks the same as turning 20 degrees.
                    if (touchCoords != null) {
                        float rotation = computeRotation(motionEvent);
                        currentRotation = rotation;
                        currentMatrix.postRotate(
                                rotation - startRotation,
                                imageView.getMeasuredWidth() / 2,
                                imageView.getMeasuredHeight() / 2
                        );
                    }
                }
                break;
            case 5:
                // Records the pinch start: the distance, the midpoint, the angle and the matrix to
                // rebuild from. savedMatrix takes currentMatrix, so the pinch continues from
                // wherever the drag had moved the image.
                startDistance = computeSpacing(motionEvent);
                savedMatrix.set(currentMatrix);
                computeMidPoint(midPoint, motionEvent);
                touchMode = 2;
                // Once it is set, touchCoords stays non-null, and the move branch uses it only to
                // decide whether to rotate.
                touchCoords = new float[4];
                touchCoords[0] = motionEvent.getX(0);
                touchCoords[1] = motionEvent.getX(1);
                touchCoords[2] = motionEvent.getY(0);
                touchCoords[3] = motionEvent.getY(1);
                startRotation = computeRotation(motionEvent);
                break;
            // Any pointer lifting ends the gesture, even if one finger stays down.
            case 6:
                touchMode = 0;
                break;
        }

        // Both image views share currentMatrix and savedMatrix, so each gesture reloads them from
        // the touched view's own matrix on ACTION_DOWN.
        imageView.setImageMatrix(currentMatrix);
        return true;
    }

    /**
     * Category strip adapter over the shared categories list. selectedPosition decides which item
     * shows its indicator and whose stickers are fetched.
     */
    public class CategoryAdapter extends RecyclerView.Adapter {
        Context context;
        private ArrayList items;

        public CategoryAdapter(Context context, ArrayList items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryViewHolder) holder, position);
        }

        /**
         * Each time the selected item is bound, fetchStickers runs for its id. The first layout
         * therefore fetches category 0, and every later rebind of the selected row fetches again.
         */
        public void bindCategory(CategoryViewHolder holder, int position) {
            StickerItem categoryItem = (StickerItem) this.items.get(position);
            Glide.with(this.context)
                    .load(categoryItem.image)
                    .into(holder.image);
            holder.title.setText(categoryItem.title);

            // The selected category shows its indicator and loads its stickers
            if (selectedPosition == position) {
                WallpaperEdit.this.fetchStickers(categoryItem.id);
                holder.selectionIndicator.setVisibility(android.view.View.VISIBLE);
            } else {
                holder.selectionIndicator.setVisibility(android.view.View.GONE);
            }

            // Tapping stores the position and rebinds every row, so the old selection hides its
            // indicator and the new one triggers its sticker fetch.
            holder.container.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Starts at 0, so the first category is selected, and its stickers load without a tap.
         */
        int selectedPosition = 0;

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private LinearLayout container;
            private TextView title;
            private View selectionIndicator;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.item_image);
                this.title = itemView.findViewById(R.id.title_text);
                this.container = itemView.findViewById(R.id.item_container);
                this.selectionIndicator = itemView.findViewById(R.id.selection_indicator);
            }
        }
    }

    /**
     * Sticker grid adapter over the shared stickers list. Each cell shows the sticker's image and
     * adds that sticker to the canvas when tapped.
     */
    public class StickerAdapter extends RecyclerView.Adapter {
        Context context;
        private ArrayList items;

        public StickerAdapter(Context context, ArrayList items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_item, parent, false);
            return new StickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSticker((StickerViewHolder) holder, position);
        }

        /**
         * Loads the thumbnail from the item's image URL. A tap loads the same URL at full size
         * through loadStickerImage and closes the sticker dialog.
         */
        public void bindSticker(StickerViewHolder holder, int position) {
            StickerItem stickerItem = (StickerItem) this.items.get(position);
            Glide.with(this.context)
                    .load(stickerItem.image)
                    .into(holder.image);
            holder.image.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    WallpaperEdit.this.loadStickerImage(stickerItem.image);
                    stickerDialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public StickerViewHolder(View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.item_image);
            }
        }
    }

    /**
     * URIs of the photos picked for the top and bottom views, in picked order. Saving checks only
     * firstImageUri; swap needs both; toggle reloads from both.
     */
    private Uri firstImageUri;
    private Uri secondImageUri;

    /**
     * Passed to the picker as its current selection, and replaced with the returned URIs in
     * onActivityResult.
     */
    private ArrayList selectedPhotos;
    private ArrayList selectedSecondPhotos;
    /**
     * 0 means the photos are shown in picked order and 1 means swapped; the swap handler flips it,
     * and toggle reads it.
     */
    private int swipeIMage;

    String[] legacyPermissions;
    int permissionRequestCode;
    String[] mediaPermissions;

    /**
     * Sets up the lists, matrices, points and request codes before onCreate, so every handler and
     * callback finds them ready.
     */
    public WallpaperEdit() {
        toggled = false;
        midPoint = new PointF();
        currentMatrix = new Matrix();
        savedMatrix = new Matrix();
        lastTouch = new PointF();
        textMode = false;
        alpha = 255;
        touchMode = 0;
        startDistance = 1.0f;
        firstImageUri = null;
        secondImageUri = null;
        stickerBitmap = null;
        decodedBitmap = null;
        touchCoords = null;
        startRotation = 0.0f;
        currentRotation = 0.0f;
        modeOne = 1;
        modeTwo = 2;
        modeThree = 3;
        hasSaved = false;
        exitCode = 0;
        categories = new ArrayList();
        stickers = new ArrayList();
        pendingItems = new ArrayList();
        wallpaperRequestCode = 111;
        selectedPhotos = new ArrayList();
        selectedSecondPhotos = new ArrayList();
        swipeIMage = 0;
        firstBitmap = null;
        secondBitmap = null;
        // Created here so that onCreate can attach it to the filter gallery.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, android.view.View view, int position, long id) {
                applyFilter(position);
            }
        };
        // Must equal the code checked in onRequestPermissionsResult, which is 1.
        permissionRequestCode = 1;
        legacyPermissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };
        mediaPermissions = new String[]{
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.CAMERA"
        };
    }

    Boolean toggled;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * The pinch pivot, filled by computeMidPoint when the second finger goes down.
     */
    PointF midPoint;

    /**
     * Shared by both photo views. currentMatrix is what gets applied, and savedMatrix is the
     * snapshot that every move rebuilds from.
     */
    Matrix currentMatrix;
    Matrix savedMatrix;

    /**
     * Where the single-finger drag began. The drag offset is the current position minus this
     * point.
     */
    PointF lastTouch;

    /**
     * Set by the text button and cleared by the other tool handlers and by onResume once bytes
     * have been taken.
     */
    boolean textMode;

    float[] touchCoords;
    int alpha;

    /**
     * 0 means idle, 1 means single-finger drag, 2 means two-finger pinch and rotate.
     */
    int touchMode;
    /**
     * The finger distance at pointer-down, used as the divisor for the pinch scale. It starts at
     * 1.0 and is overwritten at every pointer-down.
     */
    float startDistance;
    float startRotation;
    float currentRotation;

    /**
     * Shows while the background image loads; the Glide listeners in onCreate and onActivityResult
     * hide it on success and on failure.
     */
    ProgressBar progressBar;
}
