package com.melrovel.library.pickerimage.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a picture with the crop frame marked: the largest centred area of the picture with the
 * output's aspect ratio. The crop is that area scaled to the output size (when one is set).
 */
public class CropImageView extends AppCompatImageView {

    private Bitmap bitmap;
    private int outputX;
    private int outputY;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Size of the cropped picture in pixels; 0 by 0 keeps the crop at the picture's own
     * resolution with a square frame.
     */
    public void setOutputSize(int outputX, int outputY) {
        this.outputX = outputX;
        this.outputY = outputY;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * JPEG bytes of the crop, or null without a picture.
     */
    public byte[] getCroppedImage() {
        Bitmap cropped = crop();
        if (cropped == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.JPEG, 90, output);
        return output.toByteArray();
    }

    /**
     * Writes the crop as a JPEG file; false without a picture or when the file cannot be written.
     */
    public boolean saveCroppedImage(String path) {
        Bitmap cropped = crop();
        if (cropped == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } catch (IOException e) {
            return false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Lets go of the picture.
     */
    public void release() {
        setImageDrawable(null);
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect area = cropArea();
        if (area == null) {
            return;
        }
        RectF frame = new RectF(area);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The crop frame in picture pixels.
     */
    private Rect cropArea() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (outputX > 0 && outputY > 0) ? (float) outputX / outputY : 1f;
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private Bitmap crop() {
        Rect area = cropArea();
        if (area == null) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }
}
