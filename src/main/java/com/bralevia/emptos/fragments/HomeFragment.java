/*
 * Builds the home screen: a main card with an expandable section, a grid of up to 28 app cards
 * read from resource arrays, shortcut tiles that switch the host activity to other screens, and
 * four header icons that drop in after a delay. onCreateView caches the views, and onViewCreated
 * fills the app list, sets card visibility and attaches the listeners. onStart posts the icon
 * animation on a Handler, and onStop and onDestroy cancel it. The expand toggle uses
 * expandAnimator, which is built only in a one-shot pre-draw listener after the section has been
 * measured, so a layout pass must happen before the first tap.
 */
package com.bralevia.emptos.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.bralevia.emptos.Analytics;
import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;
import com.bralevia.emptos.core.wallpaper.WallpaperCache;
import com.bralevia.emptos.core.wallpaper.WallpaperHelper;
import com.bralevia.emptos.launcher.ThemeItem;
import com.bralevia.emptos.util.LayoutPreferences;
import com.bralevia.emptos.util.ThemeUtils;

import java.util.ArrayList;

public final class HomeFragment extends Fragment {

    ImageView expandButton;
    Button moreButton;

    /**
     * Animates the extra section from height 0 to its measured height. It stays null until the
     * first pre-draw pass and is reused for every expand, while each collapse builds a fresh
     * animator.
     */
    ValueAnimator expandAnimator;

    RelativeLayout cardBack;
    RelativeLayout applyLayout, iconsLayout, requestLayout, wallpaperLayout;
    RelativeLayout cardBackMore;

    LinearLayout homeActions;
    LinearLayout cardAll;

    CardView cardMain, cardActions;

    /**
     * Null until the first onStart, hence the null checks in onStop and onDestroy.
     */
    Handler handler;

    /**
     * Holds the last posted icon animation so the stop and destroy callbacks can remove it if it
     * has not run yet.
     */
    Runnable iconRunnable;

    /**
     * Filled in onViewCreated from the home_title and home_link arrays; index n backs card n+1 and
     * the popup button Button(n+1).
     */
    final ArrayList<ThemeItem> items = new ArrayList<>();

    /**
     * Popup button ids in card order; position n belongs to the card whose data sits at items
     * index n. The 28 entries line up with the 28 card ids below.
     */
    int[] buttonIds = {R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4,
            R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8,
            R.id.Button9, R.id.Button10, R.id.Button11, R.id.Button12,
            R.id.Button13, R.id.Button14, R.id.Button15, R.id.Button16,
            R.id.Button17, R.id.Button18, R.id.Button19, R.id.Button20,
            R.id.Button21, R.id.Button22, R.id.Button23, R.id.Button24,
            R.id.Button25, R.id.Button26, R.id.Button27, R.id.Button28};

    /**
     * Card container ids; any card at a position at or beyond items.size() is hidden in
     * onViewCreated.
     */
    int[] cardIds = {R.id.card1, R.id.card2, R.id.card3, R.id.card4,
            R.id.card5, R.id.card6, R.id.card7, R.id.card8,
            R.id.card9, R.id.card10, R.id.card11, R.id.card12,
            R.id.card13, R.id.card14, R.id.card15, R.id.card16,
            R.id.card17, R.id.card18, R.id.card19, R.id.card20,
            R.id.card21, R.id.card22, R.id.card23, R.id.card24,
            R.id.card25, R.id.card26, R.id.card27, R.id.card28};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up once here and kept in fields so that onViewCreated and the listeners
        // can use them.
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        cardMain = (CardView) v.findViewById(R.id.cardview);
        cardActions = (CardView) v.findViewById(R.id.cardview_actions);

        expandButton = (ImageView) v.findViewById(R.id.btn_expand);

        cardAll = (LinearLayout) v.findViewById(R.id.card_all);

        cardBack = (RelativeLayout) v.findViewById(R.id.card_back);
        cardBackMore = (RelativeLayout) v.findViewById(R.id.card_back_more);

        homeActions = (LinearLayout) v.findViewById(R.id.home_actions);
        applyLayout = (RelativeLayout) v.findViewById(R.id.actions_apply);
        iconsLayout = (RelativeLayout) v.findViewById(R.id.actions_icons);
        requestLayout = (RelativeLayout) v.findViewById(R.id.actions_request);
        wallpaperLayout = (RelativeLayout) v.findViewById(R.id.actions_wallpaper);

        moreButton = (Button) v.findViewById(R.id.btn_more);

        return v;
    }

    @Override
    public void onViewCreated(final View v, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).toolbar.setTitle(getString(R.string.drawer_home));

        // Only a value of 0 hides the action tiles; any other integer leaves them shown.
        int homeActionsInt = getActivity().getResources().getInteger(R.integer.home_actions);
        boolean homeActionsEnabled = true;
        if (homeActionsInt == 0) {
            homeActionsEnabled = false;
        }

        if (!homeActionsEnabled) {
            homeActions.setVisibility(View.GONE);
        }

        String[] titles = getResources().getStringArray(R.array.home_title);
        String[] links = getResources().getStringArray(R.array.home_link);

        // Reading stops at the first empty title, so entries after a blank one are ignored even
        // when filled. Example: titles {A, B, "", C} give two items. The link array is read at the
        // same index, so it needs at least as many entries as the titles that are read.
        for (int x = 0; x < titles.length; x++) {
            if (titles[x].equalsIgnoreCase("")) {
                break;
            }
            // Each title and link pair becomes one ThemeItem; the popup later reads its title and
            // packageName fields.
            ThemeItem theme = new ThemeItem(titles[x], links[x]);
            items.add(theme);
        }

        // Example: with 3 items, card1 to card3 are shown and card4 to card28 are set to GONE, so
        // the visible cards match the items they index.
        for (int i = 0; i < cardIds.length; i++) {

            RelativeLayout layout = (RelativeLayout) v.findViewById(cardIds[i]);
            if (i < items.size()) {

                layout.setVisibility(View.VISIBLE);

            } else {

                layout.setVisibility(View.GONE);

            }

        }

        cardMain.setCardBackgroundColor(ThemeUtils.getCardColor(getActivity()));
        cardActions.setCardBackgroundColor(ThemeUtils.getCardColor(getActivity()));

        // On API 19 and lower the card corners are squared off by setting the radius to zero.
        if (Build.VERSION.SDK_INT <= 19) {
            cardMain.setRadius(0f);
            cardActions.setRadius(0f);
        }

        // All 28 buttons get a listener, even those whose card is hidden; the item is looked up
        // only when a menu entry is picked.
        for (int id : buttonIds) {

            final ImageView button = (ImageView) v.findViewById(id);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {

                    // The popup is anchored to the tapped button, so it opens next to that card.
                    PopupMenu popupMenu = new PopupMenu(getActivity(), button);
                    popupMenu.getMenuInflater().inflate(R.menu.theme_menu, popupMenu.getMenu());
                    popupMenu.show();

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            String pack = "", title = "";

                            // The tapped view's id picks the items index: ButtonN reads
                            // items.get(N-1). If no id matches, pack and title keep their initial
                            // values.
                            if (view.getId() == R.id.Button1) {

                                pack = items.get(0).packageName;
                                title = items.get(0).title;

                            } else if (view.getId() == R.id.Button2) {

                                pack = items.get(1).packageName;
                                title = items.get(1).title;

                            } else if (view.getId() == R.id.Button3) {

                                pack = items.get(2).packageName;
                                title = items.get(2).title;

                            } else if (view.getId() == R.id.Button4) {

                                pack = items.get(3).packageName;
                                title = items.get(3).title;

                            } else if (view.getId() == R.id.Button5) {

                                pack = items.get(4).packageName;
                                title = items.get(4).title;

                            } else if (view.getId() == R.id.Button6) {

                                pack = items.get(5).packageName;
                                title = items.get(5).title;

                            } else if (view.getId() == R.id.Button7) {

                                pack = items.get(6).packageName;
                                title = items.get(6).title;

                            } else if (view.getId() == R.id.Button8) {

                                pack = items.get(7).packageName;
                                title = items.get(7).title;

                            } else if (view.getId() == R.id.Button9) {

                                pack = items.get(8).packageName;
                                title = items.get(8).title;

                            } else if (view.getId() == R.id.Button10) {

                                pack = items.get(9).packageName;
                                title = items.get(9).title;

                            } else if (view.getId() == R.id.Button11) {

                                pack = items.get(10).packageName;
                                title = items.get(10).title;

                            } else if (view.getId() == R.id.Button12) {

                                pack = items.get(11).packageName;
                                title = items.get(11).title;

                            } else if (view.getId() == R.id.Button13) {

                                pack = items.get(12).packageName;
                                title = items.get(12).title;

                            } else if (view.getId() == R.id.Button14) {

                                pack = items.get(13).packageName;
                                title = items.get(13).title;

                            } else if (view.getId() == R.id.Button15) {

                                pack = items.get(14).packageName;
                                title = items.get(14).title;

                            } else if (view.getId() == R.id.Button16) {

                                pack = items.get(15).packageName;
                                title = items.get(15).title;

                            } else if (view.getId() == R.id.Button17) {

                                pack = items.get(16).packageName;
                                title = items.get(16).title;

                            } else if (view.getId() == R.id.Button18) {

                                pack = items.get(17).packageName;
                                title = items.get(17).title;

                            } else if (view.getId() == R.id.Button19) {

                                pack = items.get(18).packageName;
                                title = items.get(18).title;

                            } else if (view.getId() == R.id.Button20) {

                                pack = items.get(19).packageName;
                                title = items.get(19).title;

                            } else if (view.getId() == R.id.Button21) {

                                pack = items.get(20).packageName;
                                title = items.get(20).title;

                            } else if (view.getId() == R.id.Button22) {

                                pack = items.get(21).packageName;
                                title = items.get(21).title;

                            } else if (view.getId() == R.id.Button23) {

                                pack = items.get(22).packageName;
                                title = items.get(22).title;

                            } else if (view.getId() == R.id.Button24) {

                                pack = items.get(23).packageName;
                                title = items.get(23).title;

                            } else if (view.getId() == R.id.Button25) {

                                pack = items.get(24).packageName;
                                title = items.get(24).title;

                            } else if (view.getId() == R.id.Button26) {

                                pack = items.get(25).packageName;
                                title = items.get(25).title;

                            } else if (view.getId() == R.id.Button27) {

                                pack = items.get(26).packageName;
                                title = items.get(26).title;

                            } else if (view.getId() == R.id.Button28) {

                                pack = items.get(27).packageName;
                                title = items.get(27).title;

                            }

                            // The download entry opens the item's store details page. Every other
                            // menu entry shares a text message that holds the title and the same
                            // link.
                            if (item.getItemId() == R.id.download) {

                                Intent i = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pack));
                                try {
                                    getActivity().startActivity(i);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    // If no app can open the store URL, a short snackbar on the
                                    // activity's content view reports it instead of crashing.
                                    Snackbar.make(MainActivity.instance.getWindow().getDecorView()
                                            .findViewById(android.R.id.content), getActivity().getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                                }

                            } else {

                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, title);
                                i.putExtra(Intent.EXTRA_TEXT, "Check out " + title + " on Google Play Store " + "https://play.google.com/store/apps/details?id=" + pack);
                                // The chooser lets the user pick any app that accepts text/plain.
                                getActivity().startActivity(Intent.createChooser(i, "Share to..."));

                            }

                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });

                }
            });
        }

        // Measure the hidden section once so its expanded height is known for the animation.
        ViewTreeObserver vto = cardBackMore.getViewTreeObserver();
        // Runs just before the first draw, once the section has been laid out, and removes itself
        // so the measuring happens only once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver obs = cardBackMore.getViewTreeObserver();
                obs.removeOnPreDrawListener(this);
                // The section is hidden before measuring, so the screen starts collapsed and the
                // first tap on the expand button sees GONE.
                cardBackMore.setVisibility(View.GONE);
                // UNSPECIFIED specs of size 0 let the section report its natural height with no
                // limit from the parent.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                cardBackMore.measure(widthSpec, heightSpec);

                // Example: a measured height of 240 px gives an animator running from 0 to 240,
                // which is replayed on every expand.
                expandAnimator = createHeightAnimator(cardBackMore, 0, cardBackMore.getMeasuredHeight());

                // Returning true lets this draw pass go ahead.
                return true;
            }
        });

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Visibility serves as the toggle state: GONE means collapsed, anything else means
                // expanded.
                if (cardBackMore.getVisibility() == View.GONE) {

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate);
                    expandButton.startAnimation(anim);

                    cardBackMore.setVisibility(View.VISIBLE);
                    // The section is made visible before the animator starts, so the height
                    // growing from 0 is drawn.
                    expandAnimator.start();

                } else {

                    // The collapse starts from the current on-screen height rather than the
                    // measured one, so it shrinks from wherever the section now stands.
                    int finalHeight = cardBackMore.getHeight();

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate2);
                    expandButton.startAnimation(anim);

                    // A new animator is built for each collapse because its start value depends on
                    // that height.
                    ValueAnimator mAnimator = createHeightAnimator(cardBackMore, finalHeight, 0);
                    mAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Setting GONE only after the height reaches 0 means the next tap
                            // takes the expand branch.
                            cardBackMore.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    mAnimator.start();

                }
            }

        });

        applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.navigation_apply);

                // The layout preference decides which of the two launcher screens is shown; both
                // are shown with the same tag and arguments.
                if (LayoutPreferences.isGridLayout(getActivity())) {
                    ((MainActivity) getActivity()).showFragment(new LauncherGridFragment(), "launcher", true, 1, getString(R.string.drawer_launcher));
                } else {
                    ((MainActivity) getActivity()).showFragment(new LauncherListFragment(), "launcher", true, 1, getString(R.string.drawer_launcher));
                }
            }
        });

        iconsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.navigation_icons);
                ((MainActivity) getActivity()).showFragment(new IconsFragment(), "icons", true, 3, getString(R.string.drawer_icons));
            }
        });

        requestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.navigation_request);
                ((MainActivity) getActivity()).showFragment(new IconRequestFragment(), "icon_request", true, 4, getString(R.string.drawer_request));
            }
        });

        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).navigationView.setCheckedItem(R.id.navigation_wallpaper);
                // If the WallpaperHelper check fails, a dialog with the no-connection texts
                // appears and the screen does not change.
                if (!WallpaperHelper.hasPermission(getActivity())) {
                    new MaterialDialog.Builder(getActivity())
                            .title(getString(R.string.noconnection))
                            .content(getString(R.string.noconnection_msg))
                            .positiveText(R.string.okay)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .theme(ThemeUtils.getThemeType(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK)
                            .build()
                            .show();
                } else {
                    // A null cache leads to the retry screen. Otherwise the first cached item's
                    // data is passed to the wallpaper screen under the WallpaperFrag_data key.
                    if (WallpaperCache.items == null) {
                        ((MainActivity) getActivity()).showFragment(new RetryFragment(), "retry", false, 99, getString(R.string.retry));
                    } else {
                        Fragment wallpaperFragment = new WallpaperFragment();
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("WallpaperFrag_data", WallpaperCache.items.get(0).data);
                        wallpaperFragment.setArguments(arguments);
                        ((MainActivity) getActivity()).showFragment(wallpaperFragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                    }
                }

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer page URL from resources. If no app can handle it, a snackbar
                // is shown on this fragment's view.
                Intent i = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(getString(R.string.play_store_dev_id)));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Creates a height animator, useful for animating expanding/collapsing.
     */
    private ValueAnimator createHeightAnimator(final View view, int start, int end) {
        // ofInt yields whole pixel heights between start and end, and the update listener writes
        // each one into the view's layout params.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Writing the height and then setting the params again makes the view lay
                        // itself out anew on each frame, which is what makes the change visible.
                        layoutParams.height = value;
                        view.setLayoutParams(layoutParams);
                    }
                }
        );
        return animator;
    }

    @Override
    public void onStart() {
        super.onStart();

        Analytics.getInstance().getTracker(Analytics.TrackerId.APP)
                .send(new HitBuilders.EventBuilder("UI", "Open").setLabel("home")
                .build());

        // A new Handler is made on each start and is tied to the thread that runs onStart, which
        // is the main thread.
        handler = new Handler();
        // The runnable is stored in iconRunnable as it is posted, so onStop can cancel it if the
        // fragment stops within the 500 ms delay.
        handler.postDelayed(iconRunnable = new Runnable() {
            @Override
            public void run() {

                // The icons are looked up through the activity's view tree, so they must be in the
                // attached layout when the runnable fires.
                ImageView image_one = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView image_two = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView image_three = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                ImageView image_four = (ImageView) getActivity().findViewById(R.id.home_icon_4);

                image_one.setVisibility(View.VISIBLE);
                image_two.setVisibility(View.VISIBLE);
                image_three.setVisibility(View.VISIBLE);
                image_four.setVisibility(View.VISIBLE);

                // All four icons use the same drop effect, with durations of 500, 1000, 1500 and
                // 2000 ms, and start together, so they land one after another at half-second
                // steps.
                YoYo.AnimationComposer one = YoYo
                        .with(Techniques.DropOut);
                one.duration(500);
                one.playOn(image_one);

                YoYo.AnimationComposer two = YoYo
                        .with(Techniques.DropOut);
                two.duration(1000);
                two.playOn(image_two);

                YoYo.AnimationComposer three = YoYo
                        .with(Techniques.DropOut);
                three.duration(1500);
                three.playOn(image_three);

                YoYo.AnimationComposer four = YoYo
                        .with(Techniques.DropOut);
                four.duration(2000);
                four.playOn(image_four);

            }
        }, 500);

    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment that is destroyed before any onStart has created the
        // handler.
        if (handler != null) {
            handler.removeCallbacks(iconRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Removing the pending runnable keeps the icon animation from running after the fragment
        // is no longer visible.
        if (handler != null) {
            handler.removeCallbacks(iconRunnable);
        }
        super.onStop();
    }
}
