/*
 * Shows a list of image URIs as pages of a ViewPager, inflating one image layout per page on
 * demand.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ralvazo.s9_mobile.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Uri> images;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<Uri> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() { return images.size(); }

    /**
     * The inflated layout is both added to the container and returned as the page key, which is
     * why isViewFromObject compares the view with the key and destroyItem can cast the key back to
     * a View and remove it.
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);

        final ImageView imageView = imageLayout.findViewById(R.id.image);
        imageView.setImageURI(images.get(position));

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    /**
     * No page state is saved or restored.
     */
    @Override
    public Parcelable saveState() { return null; }
}
