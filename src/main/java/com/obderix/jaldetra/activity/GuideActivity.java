package com.obderix.jaldetra.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obderix.jaldetra.R;

import app.account.AppSettings;
import app.binding.MainPagerBinding;

/**
 * First-run guide: four pages with a title and a tip each, the four page marks, a "skip" button
 * on the first pages and a "start" button on the last. Leaving the guide in any way stores that it
 * was shown, so that the splash screen goes on to login on its return.
 */
public class GuideActivity extends AppCompatActivity {

    public static final int[] TITLES = {R.string.guide_title_1, R.string.guide_title_2,
            R.string.guide_title_3, R.string.guide_title_4};
    public static final int[] TIPS = {R.string.guide_tips_1, R.string.guide_tips_2,
            R.string.guide_tips_3, R.string.guide_tips_4};

    public MainPagerBinding binding;
    public ImageView[] marks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MainPagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        marks = new ImageView[]{binding.imageOne, binding.imageTwo, binding.imageThree, binding.imageFour};

        binding.firstButton.setText(R.string.guide_jump);
        binding.secondButton.setText(R.string.guide_begin_to_use);
        binding.firstButton.setOnClickListener(v -> finishGuide());
        binding.secondButton.setOnClickListener(v -> finishGuide());

        binding.viewPager.setAdapter(new GuidePagerAdapter());
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        showPage(0);
    }

    public final void showPage(int position) {
        for (int i = 0; i < marks.length; i++) {
            marks[i].setAlpha(i == position ? 1f : 0.3f);
        }
        boolean last = position == TITLES.length - 1;
        binding.firstButton.setVisibility(last ? View.GONE : View.VISIBLE);
        binding.secondButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public final void finishGuide() {
        AppSettings.markShowGuideFlagShown();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishGuide();
    }

    public class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            int padding = (int) (32 * density);
            page.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(container.getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(22);
            title.setText(TITLES[position]);
            page.addView(title);

            TextView tips = new TextView(container.getContext());
            tips.setGravity(Gravity.CENTER);
            tips.setTextSize(15);
            tips.setPadding(0, (int) (12 * density), 0, 0);
            tips.setText(TIPS[position]);
            page.addView(tips);

            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
