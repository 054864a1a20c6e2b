/*
 * Renders a string into a transparent ARGB bitmap using a typeface loaded from the app's assets by
 * file name. The bitmap is sized from the text's measured advance width and font ascent and
 * descent plus fixed padding, and the fixed-position methods draw at x 8 and baseline plus 10.
 * textAsBitmapNextLine shrinks and centres longer text and splits anything over 25 characters into
 * two lines at the index from containsWhiteSpaceFromLast. The two textAsBitmap variants draw an
 * outline pass then a fill pass, while textAsWrappedBitmap wraps text with StaticLayout to a width
 * of about five "a" glyphs.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextOnBitmap {

    public static Bitmap textAsBitmapNextLine(Activity activity,  String text,
                                              float textSize, int textColor,
                                              String fontName) {
        Paint textPaint = new Paint();
        // In this method it only measures; its stroke style and unset color never reach the
        // canvas, since all drawing uses textPaint.
        Paint strokePaint = new Paint();


        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //Stroke paint
        strokePaint.setTextSize(textSize);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        textPaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),fontName));
        strokePaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),fontName));

        // ascent is negative, so -ascent is the distance above the baseline; adding descent gives
        // the line height, each rounded by adding 0.5 and truncating. All of this uses the full
        // textSize.
        int width = (int) (strokePaint.measureText(text) + 0.5f);
        float baseline = (int) (-strokePaint.ascent() + 0.5f);
        int height = (int) (baseline + strokePaint.descent() + 0.5f);
        Bitmap image = null;
        // Size is measured at the original textSize, but long text is drawn 50 smaller, so each
        // line fits inside the width measured for the whole string. Two-line text gets 150 extra
        // height, so a second baseline 150 below the first still has its descent inside.
        if(text.length()> 25) {
            image = Bitmap.createBitmap(width+26, height+150, Bitmap.Config.ARGB_8888);
        }
        else
        {
            image = Bitmap.createBitmap(width+26, height+40, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(image);
        if(text.length()>25)
        {
            String firstLine;
            String secondLine;
            // Looks back from index 25 for a space: in "the quick brown fox jumps over" index 25
            // is a space, giving "the quick brown fox jumps" and "over". Without any space, the
            // first 25 characters form the first line.
            int spaceIndex = containsWhiteSpaceFromLast(text,25);

            if(spaceIndex != -1)
            {
                // The space itself is dropped from both lines.
                secondLine = text.substring(spaceIndex+1);
                firstLine = text.substring(0,spaceIndex);
            }
            else
            {
                secondLine = text.substring(25);
                firstLine = text.substring(0,25);
            }


            textSize = textSize - 50;

            float baselineSecondLine = baseline+150;

            strokePaint.setTextSize(textSize);
            textPaint.setTextSize(textSize);
            int secondLineWidth = (int) strokePaint.measureText(secondLine);
            int firstLineWidth = (int) strokePaint.measureText(firstLine);


            // Each line is centred by subtracting half its width, measured at the reduced size;
            // lines are filled only, with no outline pass.
            canvas.drawText(firstLine, image.getWidth()/2 -firstLineWidth/2, baseline + 10.0f,
                    textPaint);
            canvas.drawText(secondLine, image.getWidth()/2 -secondLineWidth/2, baselineSecondLine,
                    textPaint);
        }

        else if (text.length() > 15) {
            textSize = textSize - 50;
            strokePaint.setTextSize(textSize);
            textPaint.setTextSize(textSize);
            int textWidth = (int) strokePaint.measureText(text);

            canvas.drawText(text, image.getWidth()/2 -textWidth/2, baseline + 10.0f, textPaint);
        }
        else {
            canvas.drawText(text, 8.0f, baseline + 10.0f,
                    textPaint);
        }
        return image;
    }


    public static Bitmap textAsBitmap(Activity activity,  String text,
                                      float textSize, int textColor,
                                      String fontName) {
        Paint textPaint = new Paint();
        Paint strokePaint = new Paint();


        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //Stroke paint
        strokePaint.setTextSize(textSize);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        textPaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),fontName));
        strokePaint.setTypeface(Typeface.createFromAsset(activity.getAssets(),fontName));
        int width = (int) (strokePaint.measureText(text) + 0.5f);
        float baseline = (int) (-strokePaint.ascent() + 0.5f);
        int height = (int) (baseline + strokePaint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width+26, height+40, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        // Outline first, then fill at the same position so the fill lands over it; strokePaint's
        // color is never set, so the outline uses Paint's default color.
        canvas.drawText(text, 8.0f, baseline + 10.0f, strokePaint);
        canvas.drawText(text, 8.0f, baseline + 10.0f, textPaint);
        return image;
    }

    /**
     * Takes a Context instead of an Activity and pads the height by 35 rather than 40; otherwise
     * it draws as textAsBitmap does.
     */
    public static Bitmap textAsBitmap2(Context context,  String myText,
                                      float textSize, int textColor,
                                      String fontName) {
        Paint textPaint = new Paint();
        Paint strokePaint = new Paint();


        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //Stroke paint
        strokePaint.setTextSize(textSize);
        strokePaint.setTextAlign(Paint.Align.LEFT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),fontName));
        strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),fontName));
        int width = (int) (strokePaint.measureText(myText) + 0.5f);
        float baseline = (int) (-strokePaint.ascent() + 0.5f);
        int height = (int) (baseline + strokePaint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width+26, height+35, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        canvas.drawText(myText, 8.0f, baseline + 10.0f, strokePaint);
        canvas.drawText(myText, 8.0f, baseline + 10.0f, textPaint);



        return image;
    }

    public static Bitmap textAsWrappedBitmap(Context context,  String myText,
                                       float textSize, int textColor,
                                       String fontName) {
        Paint textPaint = new Paint();


        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        Typeface myFont = Typeface.createFromAsset(context.getAssets(),fontName);
        textPaint.setTypeface(myFont);
        measureTextHeight(textPaint,myText);

        TextPaint textpaint = new TextPaint(textPaint);
        String wordtoMeasure = "a";
        // Layout width is the full text width for 1 to 5 characters, the width of "a" for empty
        // text so the layout gets a positive width, and five "a" widths for longer text. If "a"
        // measures 20 pixels, a 12-character string wraps at 100 pixels.
        int textwidth = (int) textpaint.measureText(myText);
        if(myText.length()<1)
        {
            textwidth = (int) textpaint.measureText(wordtoMeasure);
        }
        else if(myText.length()>5)
        {
            int oneAlphaSize = (int) textpaint.measureText(wordtoMeasure);
            textwidth = oneAlphaSize * 5 ;
        }
        float spacingMultiplier = 1.0f;
        // Spacing multiplier 1 with 0.1 extra pixels per line and no font padding; the bitmap
        // takes the layout's own width and total height, and drawing starts at its top-left.
        StaticLayout staticlayout = new StaticLayout(myText, textpaint, textwidth, Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, 0.1f, false);
        Bitmap myBitmap = Bitmap.createBitmap(staticlayout.getWidth(), staticlayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(myBitmap);

        staticlayout.draw(c);

        return myBitmap;
    }
    /**
     * Returns the tight ink bounds of the whole string relative to the baseline, so top is
     * negative for glyphs above it.
     */
    public static Rect measureTextHeight(Paint paint ,String text){
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * Ink-bounds width, which can be narrower than the advance width from measureText.
     */
    public static int measureTextWidth(Paint paint ,String text){
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * Returns the index of the last space at or before fromIndex, or -1 for null or no space.
     * fromIndex must be below s.length(); the caller passes 25 only for text longer than 25.
     */
    public static int containsWhiteSpaceFromLast(String s, int fromIndex) {
        if (s != null) {
            for (int i = fromIndex; i >= 0; i--) {
                if (s.charAt(i) == ' ') {
                    return i;
                }
            }
        }
        return -1;
    }


}
