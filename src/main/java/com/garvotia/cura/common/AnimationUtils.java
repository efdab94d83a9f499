/*
 * Static view-animation helpers plus a quick-tips dialog. `displayQuickTipsDialog` creates the
 * dialog through `getInstance`, which stores the start page in the fragment arguments. `onCreate`
 * reads that page back, `onCreateView` inflates the layout and styles the window, and
 * `onActivityCreated` fills a ViewPager with seven card drawables and jumps to the stored page.
 * The dialog's pager uses `MyPagerAdapter`; `MyViewPagerAdapter` is a separate view-based adapter
 * over drawable ids.
 */
package com.garvotia.cura.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.view.viewpagertransformer.DepthTransformation;
import com.garvotia.cura.common.view.viewpagertransformer.MyPagerAdapter;
import com.garvotia.cura.common.view.viewpagertransformer.ViewPagerIndicator;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class AnimationUtils {


	/**
	 * A null view is ignored; otherwise the bounce animation resource is loaded with the view's
	 * own context and played on it.
	 */
	public static void doBounceAnimation(View targetView)
	{
		if(targetView == null)
			return;
		Animation animation = android.view.animation.AnimationUtils.loadAnimation(targetView.getContext(), R.anim.bounce);
		targetView.startAnimation(animation);
	}



	/**
	 * The first parameter is a FragmentManager despite its name; the dialog is shown under its
	 * class-name TAG.
	 */
	public static void displayQuickTipsDialog(FragmentManager mContext, int selectedPosition)
	{
		CustomDailog dialog = CustomDailog.getInstance(selectedPosition);
		dialog.show(mContext, CustomDailog.TAG);
	}

	public static class CustomDailog extends DialogFragment {

		public static final String TAG = CustomDailog.class.getSimpleName();
		private View view;
		public int selectedPosition;

		/**
		 * Keeps the page in the arguments Bundle rather than only in a field, because the
		 * framework restores arguments when it recreates the fragment.
		 */
		public static CustomDailog getInstance(int selectedPosition) {
			CustomDailog dialog = new CustomDailog();
			Bundle args = new Bundle();
			args.putInt("selectedPosition", selectedPosition);
			dialog.setArguments(args);
			return dialog;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to page 0 when the argument is absent.
			selectedPosition = getArguments().getInt("selectedPosition", 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.quick_tips_view, container);
			// request a window without the title
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// The transparent window background lets the inflated layout's own shape show instead
			// of the default dialog frame.
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// The dialog can be dismissed with back or by touching outside it.
			getDialog().setCancelable(true);
			getDialog().setCanceledOnTouchOutside(true);
			return view;
		}

		@Override
		public void onResume() {

			super.onResume();

			// Gravity is applied again on each resume, so the dialog re-centres after it returns
			// from the background.
			getDialog().getWindow().setGravity(Gravity.CENTER);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
			int screenWidth = displaymetrics.widthPixels;
			int screenHeight = displaymetrics.heightPixels;

			// The order of `listImages` sets the page order, so `selectedPosition` is expected to
			// be 0 to 6 for these seven cards.
			ViewPager mPager = view.findViewById(R.id.viewpager);
			ArrayList<Integer> listImages = new ArrayList<>();
			listImages.add(R.drawable.card_2019_01_rachel_care_plans);
			listImages.add(R.drawable.card_2019_02_sarah_care_passport);
			listImages.add(R.drawable.card_2019_03_chloe_next_of_kin);
			listImages.add(R.drawable.card_2019_04_sarah_daily_report);
			listImages.add(R.drawable.card_2019_05_rachel_discussion);
			listImages.add(R.drawable.card_2019_06_karu_task_management);
			listImages.add(R.drawable.card_2019_07_chloe_how_do_i);
			// Instantiate a ViewPager and a PagerAdapter.
			MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), listImages);
			mPager.setAdapter(pagerAdapter);
			mPager.setPageTransformer(true, new DepthTransformation());
			// Scrolls smoothly to the requested card after the adapter and transformer are set.
			mPager.setCurrentItem(selectedPosition, true);

			ViewPagerIndicator indicator = (ViewPagerIndicator)view.findViewById(R.id.indicator_circle_line);
			// The indicator receives the page count, 7 here, to draw one mark per card.
			indicator.setViewPager(mPager, listImages.size());
		}
	}


	/**
	 * Builds one inflated `ImageView` page per drawable id and hands the page view itself back as
	 * the key object.
	 */
	public static class MyViewPagerAdapter extends PagerAdapter
	{
		Context context;
		ArrayList<Integer> drawableIds;

		public MyViewPagerAdapter(Context context,
										  ArrayList<Integer> drawableIds) {

			this.context = context;
			this.drawableIds = drawableIds;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater mInflater = LayoutInflater.from(context);
			// Inflated without a parent and then added to the container by hand, since the pager
			// manages its own children.
			View layout = mInflater.inflate(
					R.layout.quicktip_item, null);

			ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
			imageView.setImageResource(drawableIds.get(position));
			container.addView(layout);

			return layout;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Removes the same view that `instantiateItem` returned; `isViewFromObject` matches
			// pages by identity on that basis.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return drawableIds.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Meant to be fed every touch event. Down lifts the view to translationZ 36 over 150 ms with
	 * deceleration, and up or cancel drops it back to 0 with acceleration. Other actions such as
	 * move start nothing.
	 */
	public static void startTouchAnimation(View mView, MotionEvent event)
	{
		ObjectAnimator mAnimator = null;
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mAnimator = ObjectAnimator.ofFloat(mView, "translationZ", 36f);
				mAnimator.setDuration(150);
				mAnimator.setInterpolator(new DecelerateInterpolator());
				mAnimator.start();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mAnimator = ObjectAnimator.ofFloat(mView, "translationZ", 0f);
				mAnimator.setDuration(150);
				mAnimator.setInterpolator(new AccelerateInterpolator());
				mAnimator.start();
				break;
		}
	}

	public static void startScaleUpAnimation(View mView)
	{
		// Grows from half size to full around the default (0,0) pivot, the view's top-left corner.
		// Fill after keeps it at full size, and the overshoot interpolator briefly passes 1.0
		// before settling.
		ScaleAnimation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
		animation.setFillBefore(true);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(300);
		animation.setInterpolator(new OvershootInterpolator());
		mView.startAnimation(animation);
	}

}
