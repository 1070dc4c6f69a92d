/*
 * Shows one saved image full screen and lets the user share it, set it as wallpaper or delete it.
 * The path arrives as the "image" extra and is kept in imageUrl, which the share, wallpaper and
 * delete handlers all read. An optional "key" extra, "0" by default, decides whether the delete
 * button is shown. Sharing wraps the path in a FileProvider content URI, the wallpaper handler
 * reuses the bitmap Glide placed in the main ImageView, and deletion looks up the MediaStore row,
 * deletes it directly and falls back to a system delete request whose answer comes back through
 * onActivityResult.
 */
package com.gardatix.newyearphotoeditor1;

import common.LocaleHelper;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullScreenActivity extends AppCompatActivity {
    private ImageView backButton,deleteButton,mainImageView,facebookButton,whatsappButton,instagramButton,shareButton,wallpaperButton;
    /**
     * Defaults to "0", which shows the delete button; onCreate replaces it only when the launching
     * intent carries a non-null "key" extra.
     */
    private String key="0";
    String imageUrl;
    int permissionRequestCode = 101;
    private TextView captionFirst,captionSecond,captionThird,captionFourth;
    /**
     * Permissions checked below Android 13 (TIRAMISU), where images are reached through the legacy
     * external storage pair.
     */
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Permissions checked on Android 13 and later, where READ_MEDIA_IMAGES takes the place of the
     * storage pair.
     */
    String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA};

    /**
     * Sends the current image straight to one app, skipping the chooser. The file at imageUrl is
     * exposed under the FileProvider authority "<application package>.provider", and the receiver
     * gets read access through FLAG_GRANT_READ_URI_PERMISSION. If no activity in that package
     * accepts ACTION_SEND for image/jpeg, startActivity throws and a toast is shown instead.
     */
    private void shareToApp(String packageName){
        Uri apkURI = FileProvider.getUriForFile(FullScreenActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imageUrl));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,"Application is not installed",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the given content URI through the resolver and returns the row count it reports, so
     * 0 means nothing matched. Exceptions from the provider are not caught here; the caller relies
     * on them to switch to the delete-request path.
     */
    public static int deleteImage(Uri image,Context context) {
        int q = context.getContentResolver().delete(image, null, null);
        return q;
    }

    /**
     * Asks the system to let the user confirm deleting the URI, using
     * MediaStore.createDeleteRequest on Android 11 (R) and later. The request is launched with
     * code 13, which onActivityResult watches. Below R, intentSender stays null and the method
     * does nothing.
     */
    private void deleteViaIntentSender(Uri uri) throws IntentSender.SendIntentException {
        ContentResolver contentResolver = getContentResolver();
        IntentSender intentSender = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<Uri> al = new ArrayList<>();
            Collections.addAll(al, uri);
            PendingIntent pi = MediaStore.createDeleteRequest(contentResolver, al);
            intentSender = pi.getIntentSender();
        }

        // delete requests only exist from Android 11 on
        if (intentSender != null) {
            startIntentSenderForResult(intentSender, 13, null,
                    0, 0, 0, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 13 is the confirmation launched by deleteViaIntentSender; only an approved deletion
        // (RESULT_OK) closes the screen, so a refused one leaves the image on display.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Maps a file path to its MediaStore image URI. It queries for a row whose _data column equals
     * the path exactly, then appends that row's _ID, cast to int, to EXTERNAL_CONTENT_URI. For
     * example, a row with _ID 42 yields .../images/media/42. When the cursor is null or empty, the
     * id stays 0 and the URI ends in /0.
     */
    private Uri queryMediaId(Uri mFilePathUri) {
        String filePath = mFilePathUri.getPath();
        long mediaId = 0;
        String[] projection = {MediaStore.Images.Media._ID};
        ContentResolver contentResolver = this.getContentResolver();
        Cursor mediaCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, "_data=?",
                new String[]{filePath}, null);
        if (mediaCursor != null && mediaCursor.getCount() > 0) {
            if (mediaCursor.moveToFirst()) {
                int columnIndex = mediaCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                mediaId = mediaCursor.getLong(columnIndex);
            }
        }
        if (mediaCursor != null) mediaCursor.close();
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf((int) mediaId));
    }

    // check that all given permissions are granted
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. A null context, a null array or an empty
        // array all skip the loop and return true.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {

        // Pads the view by the system bar insets so content is not drawn under the status and
        // navigation bars.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // return the original insets
        // so that other onApplyWindowInsetsListeners can receive insets too
        return insets;
    }

    /**
     * Offers the image to any app through the system chooser. Besides the read flag on the intent,
     * every package that queryIntentActivities returns for the chooser intent gets an explicit
     * read and write grant on the FileProvider URI before the chooser starts.
     */
    private void shareImage(){
        new StringBuilder()
                .append("==========getApplicationContext()\n" +
                        "                        .getPackageName() ========").append(getApplicationContext().getPackageName());
        Uri apkURI = FileProvider.getUriForFile(FullScreenActivity.this, getApplicationContext().getPackageName() + ".provider", new File(imageUrl));
        new StringBuilder().append("==========apkURI========").append(apkURI);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_STREAM, apkURI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");

        Intent chooserIntent = Intent.createChooser(intent, "Share File");

        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivity(chooserIntent);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleHelper.wrapContext before it is attached, so this
        // screen's strings come from the context that call returns.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> applyWindowInsets(v, insets));

        // request the permissions needed on this Android version
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            // Only the set for the running version is checked; one denied permission triggers a
            // request for the whole set.
            if(!hasPermissions(this, mediaPermissions))
                ActivityCompat.requestPermissions( this, mediaPermissions, permissionRequestCode );
        } else{
            if(!hasPermissions(this, storagePermissions))
                ActivityCompat.requestPermissions( this, storagePermissions, permissionRequestCode );
        }

        // imageUrl must be a local file path: sharing wraps it in a File, deletion matches it
        // against MediaStore's _data column, and Glide loads it for display.
        imageUrl = getIntent().getStringExtra("image");
        if(getIntent().getStringExtra("key")!=null)
            key = getIntent().getStringExtra("key");

        try{
            // Looks up and invokes the static StrictMode method disableDeathOnFileUriExposure by
            // reflection; if the lookup or the call fails, the exception is only printed and setup
            // continues.
            StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
        }catch(Exception e){
            e.printStackTrace();
        }

        new StringBuilder().append("===========urlForShareImage==========").append(imageUrl);
        new StringBuilder().append("===========key==========").append(key);

        backButton = (ImageView) findViewById(R.id.back_button);
        deleteButton = (ImageView) findViewById(R.id.delete_button);
        mainImageView = (ImageView) findViewById(R.id.image_view);

        facebookButton = (ImageView) findViewById(R.id.facebook_button);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp_button);
        instagramButton = (ImageView) findViewById(R.id.instagram_button);
        shareButton = (ImageView) findViewById(R.id.share_button);
        wallpaperButton = (ImageView) findViewById(R.id.wallpaper_button);

        captionFirst = (TextView) findViewById(R.id.caption_first);
        captionSecond = (TextView) findViewById(R.id.caption_second);
        captionThird = (TextView) findViewById(R.id.caption_third);
        captionFourth = (TextView) findViewById(R.id.caption_fourth);

        captionFirst.setText(getResources().getString(R.string.caption_first));
        captionSecond.setText(getResources().getString(R.string.caption_second));
        captionThird.setText(getResources().getString(R.string.caption_third));
        captionFourth.setText(getResources().getString(R.string.caption_fourth));

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad_layout);

        // The delete button appears only for the default key "0"; any other key passed in hides
        // it.
        deleteButton.setVisibility(key.equals("0") ? View.VISIBLE:View.GONE);
        // Glide loads asynchronously, so the ImageView can still be empty when the wallpaper
        // button is first pressed.
        Glide.with(this).load(imageUrl).into(mainImageView);

        // Each of the three fixed-target buttons calls shareToApp with a hard-coded package name,
        // so when that app is absent, pressing the button only shows a toast.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.facebook.katana");
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.whatsapp");
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToApp("com.instagram.android");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // NEW_TASK together with CLEAR_TASK clears the existing task, so Home becomes its
               // only activity and Back does not return here.
               Intent intent = new Intent(FullScreenActivity.this,Home.class);
               intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(intent);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a custom confirm dialog from dialog_confirm. It cannot be cancelled by
                // Back or by an outside touch, so only its two buttons close it. The transparent
                // window background lets the layout's own shape show.
                View dialogView = LayoutInflater.from(FullScreenActivity.this).inflate(R.layout.dialog_confirm, null);
                final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(FullScreenActivity.this).create();
                dialog.setView(dialogView);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                FrameLayout dialogLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_layout);
                TextView title = (TextView) dialogView.findViewById(R.id.title_text);
                TextView firstLine = (TextView) dialogView.findViewById(R.id.message_text);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_text);
                TextView ok = (TextView) dialogView.findViewById(R.id.ok_text);

                title.setText(getResources().getString(R.string.delete_title));
                firstLine.setText(getResources().getString(R.string.delete_message));
                cancel.setText(getResources().getString(R.string.cancel));
                ok.setText(getResources().getString(R.string.ok));

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delete order: resolve the MediaStore URI, delete it directly, and finish
                        // on a positive row count; a zero count only shows a toast and keeps the
                        // screen. If the direct delete throws, the system delete request is tried
                        // instead, and the screen closes later only if the user approves it.
                        Uri mUri = queryMediaId(Uri.parse(imageUrl));
                        try {
                            int deleted = deleteImage(mUri,FullScreenActivity.this);
                            dialog.dismiss();
                            if (deleted > 0) finish();
                            else Toast.makeText(FullScreenActivity.this, "There is something wrong , try again later", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            new StringBuilder().append("====Exception====e============").append(e);
                            try {
                                deleteViaIntentSender(mUri);
                            }catch (IntentSender.SendIntentException e1){
                                e1.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                        File fD = new File(mUri.getPath());
                        new StringBuilder().append("=====fD.exists()================").append(fD.exists());
                        new StringBuilder().append("=====fD.isDirectory()==============").append(fD.isDirectory());
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog layout and non-cancellable setup as the delete confirmation, filled
                // with the wallpaper texts.
                View dialogView = LayoutInflater.from(FullScreenActivity.this).inflate(R.layout.dialog_confirm, null);
                final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(FullScreenActivity.this).create();
                dialog.setView(dialogView);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                FrameLayout dialogLayout = (FrameLayout) dialogView.findViewById(R.id.dialog_layout);
                TextView title = (TextView) dialogView.findViewById(R.id.title_text);
                TextView firstLine = (TextView) dialogView.findViewById(R.id.message_text);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel_text);
                TextView ok = (TextView) dialogView.findViewById(R.id.ok_text);

                title.setText(getResources().getString(R.string.wallpaper_title));
                firstLine.setText(getResources().getString(R.string.wallpaper_message));
                cancel.setText(getResources().getString(R.string.cancel));
                ok.setText(getResources().getString(R.string.ok));

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the bitmap already on screen rather than reloading the file. An
                        // IOException from the wallpaper service keeps the dialog open and shows a
                        // failure toast. Any other exception, such as a null drawable or one that
                        // is not a BitmapDrawable failing the cast, reaches the outer catch and
                        // opens the no-image dialog.
                        try{
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                            try {
                                wallpaperManager.setBitmap(((BitmapDrawable) mainImageView.getDrawable()).getBitmap());
                                dialog.dismiss();
                                Toast.makeText(FullScreenActivity.this,getResources().getString(R.string.wallpaper_set),Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                Toast.makeText(FullScreenActivity.this,"Setting WallPaper Failed!!",Toast.LENGTH_SHORT).show();
                            }
                        } catch(Exception e){
                            showNoImageDialog();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

    }

    /**
     * Shows a plain alert saying no image is available; pressing OK dismisses it and also finishes
     * this activity, so the user leaves the screen.
     */
    public void showNoImageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Image Available!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
