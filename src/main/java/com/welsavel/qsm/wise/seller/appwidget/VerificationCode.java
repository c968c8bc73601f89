/*
 * Builds a four-character image code. createBitmap draws random characters with jittered positions
 * and colours over a light grey background and then adds random lines. The code is kept in one
 * shared instance, so getCode returns whatever the latest createBitmap call drew, and "" before
 * the first call.
 */
package com.welsavel.qsm.wise.seller.appwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap() 生成新的 4 位码并画成图片（带干扰线），getCode() 取最近一次的码
 */
public class VerificationCode {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200, HEIGHT = 80, CODE_LENGTH = 4, LINE_COUNT = 4;
    /**
     * Created lazily on first getInstance, and shared so the image shown and the code checked come
     * from the same object.
     */
    private static VerificationCode instance;

    private final Random random = new Random();
    private String code = "";

    public static VerificationCode getInstance() {
        if (instance == null) {
            instance = new VerificationCode();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // Overwritten on every call, so regenerating the image invalidates the previous code.
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is 48px on the 80px-high image.
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // step is 200/5 = 40. Character i starts at 40*i + 20 plus 0–12px of jitter, so the fourth
        // character starts between 140 and 152. The baseline falls between 52 and 67.
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomDarkColor());
            canvas.drawText(String.valueOf(code.charAt(i)), step * i + step / 2f + random.nextInt(step / 3),
                    HEIGHT * 0.65f + random.nextInt(HEIGHT / 5), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomDarkColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomDarkColor() {
        // Each channel is kept below 160, so text and lines stay darker than the 238-grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }

    public String getCode() {
        return code;
    }
}
