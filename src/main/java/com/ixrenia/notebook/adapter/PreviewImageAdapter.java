/*
 * Pages through a list of image URLs in a ViewPager. Each page inflates a zoomable PhotoView,
 * loads its URL with Glide and reports taps by position. The inflated view itself is the page key
 * that isViewFromObject and destroyItem rely on.
 */
package com.ixrenia.notebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.ixrenia.notebook.R;

import java.util.List;

public class PreviewImageAdapter extends PagerAdapter {

    private Context context;
    private List<String> images;
    private ImageClickListener listener;

    public PreviewImageAdapter(Context context, List<String> images, ImageClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_preview,container,false);
        Glide.with(context).load(images.get(position))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.shape_recommend_hold_img))
                .into((ImageView)view.findViewById(R.id.iv_preview));
        view.findViewById(R.id.iv_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // The listener receives this page's position, captured when the page is
                    // created.
                    listener.onImageClick(position);
                }
            }
        });
        ((PhotoView)view.findViewById(R.id.iv_preview)).setMaximumScale(3F);
        // The first page gets a different transition name from the later pages, which all share
        // one.
        if(position == 0) {
            view.findViewById(R.id.iv_preview).setTransitionName("3");
        } else {
            view.findViewById(R.id.iv_preview).setTransitionName("0");
        }
        // Pages are added to the container here and removed again in destroyItem.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(object instanceof View) {
            container.removeView((View)object);
        }
    }

    /**
     * Returning POSITION_NONE makes every page be destroyed and rebuilt on notifyDataSetChanged,
     * so a changed URL list is always redrawn.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface ImageClickListener {
        void onImageClick(int position);
    }
}
