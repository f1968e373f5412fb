package sk.quanoria.partyphotos;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through the photos full size, one page per item, opened at the photo tapped in the grid.
 * MainActivity hands over the list and the start index through the static fields.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Static, so the list outlives this activity; getCount and instantiateItem read it every time.
     */
    static ArrayList<Item> items = new ArrayList<>();
    static int startpos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is its own ImageView, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // One new view per page; destroyItem takes it out of the container again.
                ImageView imageView = new ImageView(GalleryActivity.this);
                Item item = items.get(position);
                // Server photos load from their URL, photos saved by MainActivity from the file.
                if (item.filename.startsWith("http")) {
                    Picasso.with(GalleryActivity.this).load(item.filename).into(imageView);
                }
                else {
                    Picasso.with(GalleryActivity.this).load(new File(item.filename)).into(imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Only after setAdapter: with no adapter or an empty list ViewPager ignores this, and a
        // start past the end goes to the last page.
        pager.setCurrentItem(startpos);
    }
}
