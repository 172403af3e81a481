/*
 * EditText that draws its content as a row of passwordLength cells in place of the normal text.
 * onTextChanged records the length and invalidates the view, and onDraw then draws dividers
 * between cells and one character per cell. It uses the paints set up in the constructor and
 * updated by setTextColor.
 */
package com.lantania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lantania.utils.Utils;

public class PasswordInputView extends EditText {


    private int lineColor = Color.LTGRAY;
    private int passwordLength = 4;
    private int passwordColor = 0xff333333; //默认密码颜色

    private Paint passwordPaint;
    private Paint borderPaint;
    private int textLength;

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(1.0f);
        borderPaint.setColor(lineColor);
        passwordPaint.setColor(passwordColor);
        passwordPaint.setTextSize(Utils.sp2px(context, 16f));
    }

    /**
     * Keeps the character paint in step with the text color, so the drawn characters follow the
     * color set here.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        passwordColor = color;
        borderPaint.setStrokeWidth(1.0f);
        borderPaint.setColor(lineColor);
        passwordPaint.setColor(passwordColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        //画密码格子之间的分割线
        for(int i=1; i<passwordLength; i++){
            // The x position is worked out in integer arithmetic before the float assignment. With
            // width 400 and 4 cells, dividers fall at x 100, 200 and 300, each running from 10 px
            // below the top to 10 px above the bottom.
            float startX = width * i / passwordLength;
            canvas.drawLine(startX, 10f, startX, height-10, borderPaint);
        }

        //画密码字符
        float startY = height / 2;
        float space = width / passwordLength / 2;
        for(int i=0; i<textLength; i++){
            // Each character sits at its cell's midpoint, shifted 10 px left and 16 px below the
            // vertical middle. With width 400 the space is 50, so the characters start at x 40,
            // 140, 240 and 340.
            float startX = width * i / passwordLength + space;

            String text=String.valueOf(this.getText().toString().charAt(i));
            canvas.drawText(text, startX-10, startY+16, passwordPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        textLength = text.toString().length();
        invalidate();
    }

}
