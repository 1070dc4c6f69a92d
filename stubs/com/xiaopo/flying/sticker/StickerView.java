/*
 * Stand-in for the sticker view library the editor uses, which no registry here serves. Only the
 * members the editor calls: a(Bitmap) adds a sticker and draws it, p() clears the selection,
 * setLooked(boolean) locks the view against touch. An unlocked view lets a sticker be dragged.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {

    private static class Sticker {
        final Bitmap bitmap;
        float left;
        float top;

        Sticker(Bitmap bitmap, float left, float top) {
            this.bitmap = bitmap;
            this.left = left;
            this.top = top;
        }

        boolean contains(float x, float y) {
            return x >= left && x < left + bitmap.getWidth() && y >= top && y < top + bitmap.getHeight();
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint();
    private Sticker selected;
    private boolean locked;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
    }

    /** Adds a sticker in the middle of the view and selects it. */
    public void a(Bitmap bitmap) {
        selected = new Sticker(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        stickers.add(selected);
        invalidate();
    }

    /** Clears the selection, so no border is drawn. */
    public void p() {
        selected = null;
        invalidate();
    }

    public void setLooked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.left, sticker.top, null);
        }
        if (selected != null) {
            canvas.drawRect(new RectF(selected.left, selected.top,
                    selected.left + selected.bitmap.getWidth(), selected.top + selected.bitmap.getHeight()), borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        selected = stickers.get(i);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.left += event.getX() - lastX;
                    selected.top += event.getY() - lastY;
                    invalidate();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return selected != null;
    }
}
