package com.sydatec.core.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop screen's view: draws the source bitmap scaled to fit, with the crop frame over it.
 * Dragging inside the frame moves it; dragging a corner resizes it, keeping the aspect. The frame
 * is kept in bitmap pixels and never leaves the image.
 */
public class CropImageView extends View {
    private static final int MOVE = 4;

    private final Paint framePaint = new Paint();
    private final RectF frame = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    /** Bitmap to view: viewX = left + scale * bitmapX. */
    private float scale = 1;
    private float left;
    private float top;
    /** The corner being dragged (0 top left, 1 top right, 2 bottom left, 3 bottom right), MOVE, or -1. */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
    }

    /** Shows the bitmap with the largest centred frame of the aspect; without an aspect, the whole image. */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        int x = (bitmap.getWidth() - width) / 2;
        int y = (bitmap.getHeight() - height) / 2;
        frame.set(x, y, x + width, y + height);
        invalidate();
    }

    /** The framed area in bitmap pixels. */
    public Rect getCropRect() {
        return new Rect(Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom));
    }

    private void fit() {
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        left = (getWidth() - bitmap.getWidth() * scale) / 2;
        top = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fit();
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale,
                top + bitmap.getHeight() * scale), null);
        RectF shown = new RectF(left + frame.left * scale, top + frame.top * scale,
                left + frame.right * scale, top + frame.bottom * scale);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(shown, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        float handle = touchRadius / 3;
        for (float x : new float[] {shown.left, shown.right}) {
            for (float y : new float[] {shown.top, shown.bottom}) {
                canvas.drawRect(x - handle, y - handle, x + handle, y + handle, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fit();
        float x = (event.getX() - left) / scale;
        float y = (event.getY() - top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = cornerAt(x, y);
                if (dragging < 0 && frame.contains(x, y)) dragging = MOVE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (dragging >= 0) {
                    resizeTo(dragging, x, y);
                }
                invalidate();
                break;
            default:
                dragging = -1;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** The corner within touch reach of the point, the nearest one, or -1. */
    private int cornerAt(float x, float y) {
        int corner = -1;
        float best = touchRadius / scale;
        for (int i = 0; i < 4; i++) {
            float d = (float) Math.hypot(x - cornerX(i), y - cornerY(i));
            if (d <= best) {
                best = d;
                corner = i;
            }
        }
        return corner;
    }

    private float cornerX(int corner) {
        return (corner & 1) == 0 ? frame.left : frame.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? frame.top : frame.bottom;
    }

    private void moveBy(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves the corner towards the point; the opposite corner stays, the frame stays inside the image. */
    private void resizeTo(int corner, float x, float y) {
        float anchorX = cornerX(corner ^ 1);
        float anchorY = cornerY(corner ^ 2);
        boolean right = (corner & 1) == 1;
        boolean down = corner >= 2;
        float maxWidth = right ? bitmap.getWidth() - anchorX : anchorX;
        float maxHeight = down ? bitmap.getHeight() - anchorY : anchorY;
        boolean aspect = aspectX > 0 && aspectY > 0;
        // At least one pixel each way, so the cut is never empty.
        float minWidth = aspect ? Math.max(1, (float) aspectX / aspectY) : 1;
        float width = Math.min(maxWidth, Math.max(minWidth, right ? x - anchorX : anchorX - x));
        float height = Math.min(maxHeight, Math.max(1, down ? y - anchorY : anchorY - y));
        if (aspect) {
            height = width * aspectY / aspectX;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * aspectX / aspectY;
            }
        }
        float l = right ? anchorX : anchorX - width;
        float t = down ? anchorY : anchorY - height;
        frame.set(l, t, l + width, t + height);
    }
}
