/*
 * Dims the view with a translucent dark paint everywhere except a circle centered in it, marking
 * the crop region. onSizeChanged stores the size, sets a default radius if none exists and
 * rebuilds the shapes. setRadius clamps a new radius and rebuilds them too. onDraw paints whatever
 * calculateShapes last built, so a size change or a setRadius call must come before drawing.
 */
package com.meltaren.sup.ui.contacts.cropping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meltaren.sup.R;

import timber.log.Timber;

/**
 * This dims everything around a centered circle so the user can see which part of an image will be cropped.
 *
 */
public class CropperOverlayView extends View {

    /**
     * While radius holds this value, onSizeChanged replaces it with half the width, for example
     * 540 for a view 1080 wide.
     */
    private static final int UNSET = -1;

    private int radius = UNSET;

    private Paint backgroundPaint;

    private int screenWidth, screenHeight;
    
    private Path circlePath;
    
    private RectF aboveCircle, leftOfCircle, rightOfCircle, belowCircle;
    
    private int aboveCircleY, belowCircleY, leftOfCircleX, rightOfCircleX;
    
    public CropperOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }
    
    private void init() {


        /**
         * Preparation for the different shapes
         */
         
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(R.color.transparentBlack));
        // Replaces the alpha of the resource color, so the dimming is fixed at 225 of 255.
        backgroundPaint.setAlpha(225);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(0);
        
    }
    
    @Override 
    protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
        screenWidth = w; 
        screenHeight = h;

        if (radius == UNSET) {
            /* default view to a centered circle as wide as the view */

            radius = (int) Math.floor(screenWidth / 2);

        }

        calculateShapes();

        invalidate();
    }

    public void setRadius(int radius) {
        Timber.i("radius is "+radius);
        Timber.i("on height is "+screenHeight / 2);
        Timber.i("on width is "+screenWidth/2);
        // Clamps the radius to half the smaller side so the circle fits: for a 1080 by 1920 view,
        // a request of 700 becomes 540. Before the first size change both sizes are 0, so a
        // non-negative request becomes 0, and onSizeChanged then keeps that value.
        this.radius = Math.min(radius, Math.min(screenHeight / 2, screenWidth / 2));

        calculateShapes();

        invalidate();
    }

    private void calculateShapes() {

        Timber.i("Calculating Shapes on radius = "+radius);
        
        circlePath = new Path();

        int centerX = (int) Math.floor(screenWidth / 2);
        int centerY = (int) Math.floor(screenHeight / 2);

        // Inverse filling paints everything outside the circle and leaves the circle itself
        // undimmed.
        circlePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        circlePath.addCircle(centerX,
                centerY, 
                radius,
                Path.Direction.CW);

        // These bounds frame the square around the circle: a center of (540, 960) with radius 540
        // gives rows 420 and 1500 and columns 0 and 1080.
        aboveCircleY = centerY - radius;
        belowCircleY = centerY + radius;


        leftOfCircleX = centerX - radius;
        rightOfCircleX = centerX + radius;


        /**
         * Here I calculate the positions of the 4 rectangles around the circle
         * */
        
        //above circle
        aboveCircle = new RectF(0, 0, screenWidth, aboveCircleY);
        belowCircle = new RectF(0, belowCircleY, screenWidth, screenHeight);
        
        //left
        leftOfCircle = new RectF(0, aboveCircleY, leftOfCircleX, belowCircleY);
        //right
        rightOfCircle = new RectF(rightOfCircleX, aboveCircleY, screenWidth, belowCircleY);
                
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        //draw background 
       
        // above 
        canvas.drawRect(aboveCircle, backgroundPaint);
        //left
        canvas.drawRect(leftOfCircle, backgroundPaint);
        //bitmap circle
        canvas.drawPath(circlePath, backgroundPaint);
        //below
        canvas.drawRect(belowCircle, backgroundPaint);
        //right
        canvas.drawRect(rightOfCircle, backgroundPaint);

    }

    public int getCircleWidth() {
        // Twice the radius used by the last calculateShapes call, or 0 if it has not run.
        return rightOfCircleX - leftOfCircleX;
    }
    
}
