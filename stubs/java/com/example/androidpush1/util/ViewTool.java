// Stand-in for an outside helper that inflates a layout at a size given in pixels.
package com.example.androidpush1.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewTool {
    public static View inflateLayoutPixels(Context context, int layoutId, int width, int height) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }
}
