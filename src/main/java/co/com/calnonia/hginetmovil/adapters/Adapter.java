/*
 * Bare ArrayAdapter subclass that stores its context and layout id and declares a holder for a
 * title and a check image, but binds no item data to rows.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Adapter extends ArrayAdapter {
    private Context mContext;
    private int mLayout;
    private Typeface mFontOpenSemiBold, mFontOpenRegular;
     public Adapter(Context context, int layout) {
         super(context, layout);

         this.mContext = context;
         this.mLayout = layout;
     }

    static class Content {
        TextView txtTitle;
        ImageView imageViewCheck;
    }
    /**
     * Returns convertView exactly as it was passed, with no inflation and no binding.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         return convertView;
    }


}
