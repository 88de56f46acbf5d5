/*
 * Draws a centred row of evenly spaced markers, circles or short lines depending on shap, plus one
 * highlighted marker in the fill colour that slides along the row by offset. Each setter stores
 * its value and calls invalidate so that onDraw repaints with it. translateIndicator turns a page
 * position and a scroll fraction into that offset. Marker centres are circleSpacing * radius
 * pixels apart, so the spacing acts as a multiple of the radius and not as a gap in pixels.
 */
package com.fenvevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerIndicator extends View {

    private int circleNum = 2;  //default
    private int radius = 15;    //default
    private IndicatorShap shap = IndicatorShap.CIRLCE;
    private Paint paintStroke;
    private Paint paintFill;
    private int paintFillColor = Color.parseColor("#ED462F");  //default red
    private int paintStrokeColor = Color.parseColor("#B7B7B7");  //default grey
    private int circleSpacing = 5;   //default 5,点之间的距离

    // 选中点相对第一个点的水平偏移量(像素)
    private float offset;

    public enum IndicatorShap {
        LINE,
        CIRLCE
    }

    public void translateIndicator(int position) {
        // The offset is the position times the centre-to-centre step; with the defaults, spacing 5
        // and radius 15, position 2 gives 5 * 15 * 2 = 150 px.
        offset = circleSpacing * radius * position;
        invalidate();
    }

    public void translateIndicator(int position, float rate, boolean isEnd) {
        // rate adds a fraction of one step, so position 2 and rate 0.4 give 150 + 75 * 0.4 = 180
        // px; when isEnd is true the fraction is dropped and the marker snaps to 150.
        offset = circleSpacing * radius * position + circleSpacing * radius * rate;
        if (isEnd) {
            offset = circleSpacing * radius * position;
        }
        invalidate();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        // onDraw replaces these colours with paintStrokeColor and paintFillColor, so the colour
        // setters decide what is drawn.
        paintStroke.setColor(Color.parseColor("#B7B7B7"));  //default grey
        paintStroke.setStrokeWidth(3);
        paintStroke.setStyle(Paint.Style.FILL);
        paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setColor(Color.parseColor("#ED462F"));  //default red
        paintFill.setStrokeWidth(3);
        paintFill.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Moving the origin to the centre puts y = 0 at the vertical middle and makes the marker
        // positions symmetric around x = 0.
        canvas.translate(width / 2, height / 2);

        switch (shap) {
            case LINE:
                paintStroke.setColor(paintStrokeColor);
                paintStroke.setStrokeWidth(10);
                // The first marker centre is -(circleNum - 1) * circleSpacing / 2 * radius; with
                // two markers and the defaults that is -37.5, so the pair sits at -37.5 and 37.5,
                // and each line reaches radius pixels to either side.
                float startX = -(circleNum - 1) * circleSpacing / 2f * radius - radius;
                float stopX = -(circleNum - 1) * circleSpacing / 2f * radius + radius;
                for (int i = 0; i < circleNum; i++) {
                    canvas.drawLine(startX + circleSpacing * i * radius, 0, stopX + circleSpacing * i * radius, 0, paintStroke);
                }
                // paintStroke is reused for the highlight here, which is why each case sets its
                // colour again before drawing the row.
                paintStroke.setColor(paintFillColor);
                paintStroke.setStrokeWidth(10);
                float startF = -(circleNum - 1) * circleSpacing / 2f * radius - radius + offset;
                float stopF = -(circleNum - 1) * circleSpacing / 2f * radius + radius + offset;
                canvas.drawLine(startF, 0, stopF, 0, paintStroke);
                break;
            case CIRLCE:
                paintStroke.setColor(paintStrokeColor);
                paintFill.setColor(paintFillColor);
                for (int i = 0; i < circleNum; i++) {
                    canvas.drawCircle(-(circleNum - 1) * circleSpacing / 2f * radius + circleSpacing * i * radius, 0, radius, paintStroke);
                }
                // The highlight is drawn after the row, so it covers the grey marker it sits on.
                canvas.drawCircle(-(circleNum - 1) * circleSpacing / 2f * radius + offset, 0, radius, paintFill);
                break;
            default:
                break;
        }
    }

    public void setNumber(int num) {
        this.circleNum = num;
        invalidate();
    }

    public void setIndicatorRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setIndicatorShap(IndicatorShap shap) {
        this.shap = shap;
        invalidate();
    }

    // 未选中点的颜色
    public void setIndicatorColorStroke(int paintStrokeColor) {
        this.paintStrokeColor = paintStrokeColor;
        invalidate();
    }

    //选中点的颜色
    public void setIndicatorColorFill(int paintFillColor) {
        this.paintFillColor = paintFillColor;
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        invalidate();
    }
}
