/*
 * Collects a line of text and ends in one of two ways, both of which reach the Global application
 * object. Done hands it the rendered PNG bytes with the cancelled flag cleared. The cancel button
 * is routed through onBackPressed, so it shares back's path of setting the flag.
 */
package com.gardatix.newyearphotoeditor1;

import common.BaseActivity;
import common.LocaleHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

/**
 * The editor's Text tool. Done renders the typed text to a PNG that the editor reads from Global
 * and adds as a sticker; cancel and back set Global's cancelled flag instead.
 */
public class LandscapeTextActivity extends BaseActivity {
    private EditText textInput;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_text);
        textInput = findViewById(R.id.text_input);
        findViewById(R.id.ok_text).setOnClickListener(v -> done());
        findViewById(R.id.cancel_text).setOnClickListener(v -> onBackPressed());
    }

    private void done() {
        String text = textInput.getText().toString();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(96);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Bitmap.createBitmap rejects a zero size, so empty text still yields a 1x1 bitmap.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        // Ascent is negative: with ascent -89 and descent 23, the height is 112 and the baseline
        // below sits at y 89, so glyphs touch neither edge.
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG keeps the unpainted transparent background, and the quality argument has no effect
        // for this lossless format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        Global app = (Global) getApplication();
        app.setData(out.toByteArray());
        app.setTextCancelled(false);
        finish();
    }

    @Override
    public void onBackPressed() {
        ((Global) getApplication()).setTextCancelled(true);
        super.onBackPressed();
    }
}
