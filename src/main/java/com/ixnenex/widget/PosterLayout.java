/*
 * Builds a poster tile: an inflated poster layout sized to the configured width and height, with a
 * caption TextView placed below it. Sizes and margins come from the poster styleable attributes
 * and are read in the constructor before initViews runs, because initViews uses them for layout
 * params. The margins position the corner block and the play icon inside the poster layout. The
 * setters forward to the child views and skip any child that is null, and a click listener goes to
 * the poster image only.
 */
package com.ixnenex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenex.R;
import com.ixnenex.common.util.ImageOptions;

public class PosterLayout extends RelativeLayout {
	
    private ImageView posterImageView;
  
    private TextView bottomTextView;
    private TextView vvTextView;
    private ImageView playIconView;
    /**
     * Read from the attributes by the three-argument constructor, which the other two call. A
     * layout built in code gets the defaults.
     */
    private int posterWidth;
    private int posterHeight;
    private int bottomMargin;
    private int leftMargin;
    private boolean centerBottomText;
    
    public PosterLayout(Context context) {
        this(context, null);
    }

    public PosterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.poster, defStyle, 0);
        // These fallbacks are raw pixels, not dp, because getDimensionPixelSize returns the
        // default unchanged when the attribute is absent.
        int defaultPosterWidth = 100;
        int defaultPosterHeight = 100;
        int defaultLeftMargin = 5;
        int defaultBottomMargin = 5;
        
        posterWidth = arr.getDimensionPixelSize(R.styleable.poster_posterWidth, defaultPosterWidth);
        posterHeight = arr.getDimensionPixelSize(R.styleable.poster_posterHeight, defaultPosterHeight);
        leftMargin = arr.getDimensionPixelSize(R.styleable.poster_posterMarginLeft, defaultLeftMargin);
        bottomMargin = arr.getDimensionPixelSize(R.styleable.poster_posterMarginBottom, defaultBottomMargin);
        centerBottomText = arr.getBoolean(R.styleable.poster_posterCenterText, false);
        arr.recycle();
        
        initViews(context);
    }

    private void initViews(Context context) {
    	
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating without attaching returns the poster root itself, so addView can give it the
        // explicit width and height params.
        View view = inflater.inflate(R.layout.layout_poster, this, false);
        LayoutParams lp = new LayoutParams(posterWidth, posterHeight);
        addView(view, lp);
        
        bottomTextView = (TextView)inflater.inflate(R.layout.bottom_text_view, this, false);
        lp = new LayoutParams(posterWidth, LayoutParams.WRAP_CONTENT);
        // The rule uses the id of layout_poster's root, so that root needs an id for the caption
        // to sit below it.
        lp.addRule(BELOW, view.getId());
        lp.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.radio_name_margin), 0, 0);
        // The caption stays hidden until setBottomTextView is called.
        bottomTextView.setVisibility(View.GONE);
        if(centerBottomText){
        	bottomTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        addView(bottomTextView, lp);
        
        LinearLayout leftBottomLayout = (LinearLayout)view.findViewById(R.id.left_bottom_layout);
        // The cast assumes the corner block's parent in layout_poster is a RelativeLayout; another
        // parent type would throw here.
        lp = (LayoutParams)leftBottomLayout.getLayoutParams();
        lp.setMargins(leftMargin, 0, 0, bottomMargin);
        leftBottomLayout.setLayoutParams(lp);
     
        playIconView = (ImageView)view.findViewById(R.id.play_icon);
        lp = (LayoutParams)playIconView.getLayoutParams();
        // The play icon mirrors the corner block: leftMargin is applied on its right side, and
        // both use the same bottom margin.
        lp.setMargins(0, 0, leftMargin, bottomMargin);
        playIconView.setLayoutParams(lp);
        
        vvTextView = (TextView)view.findViewById(R.id.vv_text_view);
        
        posterImageView = (ImageView) view.findViewById(R.id.poster_image_view);
    }

    public void setBottomTextView(String txt){
        if(bottomTextView != null){
            bottomTextView.setVisibility(View.VISIBLE);
            bottomTextView.setText(txt);
        }
    }
    
    @Override
    public void setOnClickListener(OnClickListener l) {
        if(posterImageView != null){
        	posterImageView.setOnClickListener(l);
        }
    }
    
    public void setPlayIconGone(){
        if(playIconView != null){
            playIconView.setVisibility(View.GONE);
        }
    }
    
    public void setPosterImageView(String path) {
        if(posterImageView != null){
            // Universal Image Loader fetches and shows the image asynchronously with the shared
            // small-album display options.
            ImageLoader.getInstance().displayImage(path, posterImageView, ImageOptions.getInstance().getAlbumSmallOptions());
        }
    }
    
    public void setVVTextView(String txt){
        if(vvTextView != null) {
            vvTextView.setText(txt);
        }
    }
}
