/*
 * Feeds a RecyclerView with a header, a list of titled rows with icons, and a footer.
 * getItemViewType maps each position to a view type, onCreateViewHolder inflates the matching
 * layout, and the ViewHolder looks up only that layout's views and records the type in Holderid.
 * onBindViewHolder branches on Holderid to fill the header, an item or the footer. Header and
 * footer text come from strings passed to the constructor.
 */
package co.com.calnonia.hginetmovil.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The titles list drives both the item count and the footer position, so it must be non-null when
 * the RecyclerView first asks for either.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

    private ArrayList<Integer> mIcons;
    private ArrayList<String> mNavTitles;

    private String mNameText;
    private String mNitText;
    private String mEnterpriseText;
    private String mCompanyText;

    private int mEnterpriseImage;
    private int mFooterImage;

    private Context mContext;

    private Typeface mFontOpenRegular;
    private Typeface mFontOpenSemiBold;
    private Typeface mFontOpenLight;

    /**
     * Holds views for any of the three row kinds; only the fields of its own kind are set, and the
     * rest stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView rowText;
        TextView nitText;
        TextView enterpriseText;
        TextView nameText;
        TextView copyrigthText;
        TextView companyText;

        ImageView rowIcon;
        ImageView enterpriseImage;
        ImageView companyImage;

        /**
         * Mirrors the view type: 0 header, 1 item, 2 footer; onBindViewHolder reads it to choose
         * which fields to fill.
         */
        int Holderid;

        Context contxt;

        public ViewHolder(View itemView, int ViewType, Context c) {
            super(itemView);

            contxt = c;

            // Only item rows are made clickable and given this holder as their click listener.
            if(ViewType == TYPE_ITEM) {
                itemView.setClickable(true);
                itemView.setOnClickListener(this);

                rowText = (TextView) itemView.findViewById(R.id.rowText);
                rowIcon = (ImageView) itemView.findViewById(R.id.rowIcon);
                Holderid = 1;
            }
            else if(ViewType == TYPE_HEADER) {
                nitText = (TextView) itemView.findViewById(R.id.header_textview_nit);
                enterpriseText = (TextView) itemView.findViewById(R.id.header_textview_empresa);
                nameText = (TextView) itemView.findViewById(R.id.header_textview_nombre);
                enterpriseImage = (ImageView) itemView.findViewById(R.id.header_imageView);

                Holderid = 0;
            }
            else if(ViewType == TYPE_FOOTER){
                companyImage = (ImageView) itemView.findViewById(R.id.footer_imageView);
                copyrigthText = (TextView)itemView.findViewById(R.id.footer_textview_copyrightname);
                companyText = (TextView) itemView.findViewById(R.id.footer_textview_copyrightversion);

                Holderid = 2;
            }
        }

        @Override
        public void onClick(View v) {
        }
    }
    /**
     * These values are returned by getItemViewType and compared against in both onCreateViewHolder
     * and the ViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    // Constructor
    public MyAdapter(Context context, ArrayList<String> navTitles, ArrayList<Integer> mIcons,
                     String name,  int enterpriseImage, String nit, String enterprise,
                     int footerImage, String company) {
        // The lists and strings are stored as given, so changes the caller makes to the lists
        // later show up on the next bind.
        mContext = context;
        mNavTitles = navTitles;

        this.mIcons = mIcons;

        mNameText = name;
        mEnterpriseImage = enterpriseImage;
        mNitText = nit;
        mEnterpriseText = enterprise;

        mFooterImage = footerImage;
        mCompanyText = company;
    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        if (ViewType == TYPE_ITEM)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row,parent,false);
            MyAdapter.ViewHolder vhItem = new MyAdapter.ViewHolder(v,ViewType,mContext);
            return vhItem;
        }
        else if (ViewType == TYPE_HEADER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header,parent,false);
            MyAdapter.ViewHolder vhHeader = new MyAdapter.ViewHolder(v,ViewType,mContext);
            return vhHeader;
        }
        else if (ViewType == TYPE_FOOTER)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer,parent,false);
            MyAdapter.ViewHolder vhFooter = new MyAdapter.ViewHolder(v,ViewType,mContext);
            return vhFooter;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
        // The three fonts are reloaded from assets on every bind.
        mFontOpenRegular = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Regular.ttf");
        mFontOpenSemiBold = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Semibold.ttf");
        mFontOpenLight = Typeface.createFromAsset(mContext.getAssets(),"Fonts/OpenSans-Light.ttf");

        if (holder.Holderid == 1) {
            // Item rows start at position 1, so position minus one indexes titles and icons;
            // position 1 shows title 0 and icon 0, and mIcons needs an entry at every index
            // reached.
            holder.rowText.setText(mNavTitles.get(position - 1));
            holder.rowText.setTypeface(mFontOpenRegular);
            Picasso.with(mContext).load(mIcons.get(position -1)).into(holder.rowIcon);
        }
        else if (holder.Holderid == 0) {
            Picasso.with(mContext).load(R.drawable.logo_movil_blanco).into(holder.enterpriseImage);
            holder.nameText.setText(mNameText);
            holder.nameText.setTypeface(mFontOpenSemiBold);
            holder.nitText.setText(mNitText);
            holder.nitText.setTypeface(mFontOpenSemiBold);
            holder.enterpriseText.setText(mEnterpriseText);
            holder.enterpriseText.setTypeface(mFontOpenSemiBold);
        } else {
            Picasso.with(mContext).load(R.drawable.logo_empresa_hgi_azul).into(holder.companyImage);
            holder.copyrigthText.setTypeface(mFontOpenRegular);
            holder.companyText.setText(mCompanyText);
            holder.companyText.setTypeface(mFontOpenRegular);
        }
    }

    @Override
    public int getItemCount() {
        // With 4 titles the count is 5: position 0 is the header, positions 1 to 3 are items
        // showing titles 0 to 2, and position 4 is the footer.
        return mNavTitles.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so when the titles list is empty, position 0 is the header
        // and no footer position is reached.
        if (isPositionHeader(position))
            return TYPE_HEADER;
        else if (isPositionFooter(position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private boolean isPositionFooter(int position) {
        // The footer sits at the index equal to the titles count, which with the count above is
        // always the last position.
        return position == mNavTitles.size();
    }
}
