/*
 * Stand-in for the pdfmyxml library's AbstractViewRenderer (not served by Maven Central): inflates
 * one layout, lets the subclass fill it in initView, and draws it into a bitmap for PdfDocument.
 */
package com.hendrix.pdfmyxml.viewRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbstractViewRenderer {

    private final Context context;
    private final int layoutResId;

    public AbstractViewRenderer(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /** Fills in the freshly inflated layout before it is drawn. */
    protected abstract void initView(View view);

    /** Ignored: every render draws into a new bitmap. */
    public void setReuseBitmap(boolean reuseBitmap) {
    }

    /**
     * Inflates the layout, fills it and draws it on white. A width or height of 0 or less means
     * the view's own measured size on that side. Public only because PdfDocument is in another
     * package.
     */
    public Bitmap render(int width, int height) {
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        initView(view);
        view.measure(measureSpec(width), measureSpec(height));
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static int measureSpec(int size) {
        if (size > 0) {
            return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
