/*
 * Shows launcher entries as cards in a RecyclerView. Each card gets a title, a header colour
 * picked by matching the entry's name against launcher string resources, and an installed label.
 * Installed entries also get an apply button that hands the name to AppUtils.launchApp. An
 * overflow menu either opens the entry's Play Store page by package name or starts ApplyActivity
 * with the name and installed flag. Callers fill the public items list and may set clickListener,
 * which receives card taps by position. A bounce-in animation plays the first time each new
 * highest position is bound.
 */
package com.bralevia.emptos.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bralevia.emptos.ApplyActivity;
import com.bralevia.emptos.MainActivity;
import com.bralevia.emptos.R;
import com.bralevia.emptos.util.AppUtils;
import com.bralevia.emptos.util.ThemeUtils;

import java.util.ArrayList;

public final class AltLauncherAdapter
        extends RecyclerView.Adapter {
    /**
     * Optional receiver for taps on the card body; while it is null those taps are ignored.
     */
    public ItemClickListener clickListener;
    Context context;
    /**
     * Callers fill this list; the adapter never calls a notify method itself, so whoever changes
     * it must notify the adapter or bound positions and getItemCount disagree.
     */
    public final ArrayList<AltLauncherItem> items;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public AltLauncherAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Runs on every bind of a recycled holder, so each listener and visible state that varies per
     * entry is set again here rather than once in the holder.
     */
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AltLauncherAdapter.AltViewHolder appImageViewHolder = (AltLauncherAdapter.AltViewHolder) viewHolder;
        // This listener and the ones below read items through the position captured at bind time,
        // not the holder's current position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                if (AltLauncherAdapter.this.clickListener != null) {
                    AltLauncherAdapter.this.clickListener.onItemClick(position);
                }
            }
        });
        CardView cardView = appImageViewHolder.cardView;
        cardView.setCardBackgroundColor(ThemeUtils.getCardColor(context));
        // On API 19 and lower the card is given square corners.
        if (Build.VERSION.SDK_INT <= 19) {
            cardView.setRadius(0.0F);
        }

        appImageViewHolder.titleView.setText(this.items.get(position).appName);

        // Header colour: the name is compared with each launcher string resource in turn and the
        // first equal one wins; an unmatched name runs no branch, so the header keeps whatever
        // background it already had.
        Resources res = this.context.getResources();

        if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_action))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Action));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_adw))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.ADW));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_adwex))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.ADWEX));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_apex))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Apex));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_atom))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Atom));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_aviate))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Aviate));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_cm12))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.CM12));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_go))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.GO));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_inspire))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Inspire));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_kk))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.KK));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_lucid))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Lucid));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_lucidpro))) {
            // Paid variants reuse the colour of their base launcher, as the Nine and Smart pairs
            // below do too.
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Lucid));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_next))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Next));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_nine))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nine));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_ninepro))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nine));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_nova))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Nova));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_solo))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Solo));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_smart))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Smart));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_smartpro))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Smart));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_themer))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Themer));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_tsf))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.TSF));

        } else if (this.items.get(position).appName.equals(this.context.getString(R.string.launcher_unicon))) {
            appImageViewHolder.headerView.setBackgroundColor(res.getColor(R.color.Unicon));

        }

        // installed is a Boolean, so a null value would throw NullPointerException on unboxing
        // here.
        if (this.items.get(position).installed) {
            appImageViewHolder.installedView.setText("Installed");
            appImageViewHolder.applyView.setVisibility(View.VISIBLE);
            appImageViewHolder.applyView.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View paramAnonymousView) {
                    // The display name, not the package name, is what launchApp receives.
                    AppUtils.launchApp(AltLauncherAdapter.this.context, AltLauncherAdapter.this.items.get(position).appName);
                }
            });
        } else {
            appImageViewHolder.installedView.setText("Not Installed");
            // INVISIBLE rather than GONE keeps the button's space, so installed and uninstalled
            // cards keep the same layout.
            appImageViewHolder.applyView.setVisibility(View.INVISIBLE);
        }

        // Held in a final local so the click handler can use it as the popup's anchor.
        final ImageView menuView = appImageViewHolder.menuView;

        appImageViewHolder.menuView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View paramAnonymousView) {
                PopupMenu localPopupMenu = new PopupMenu(AltLauncherAdapter.this.context, menuView);
                // The menu variant is chosen when the menu is tapped, from the installed flag at
                // that moment.
                if (AltLauncherAdapter.this.items.get(position).installed) {
                    localPopupMenu.getMenuInflater().inflate(R.menu.apply_menu_installed, localPopupMenu.getMenu());
                } else {
                    localPopupMenu.getMenuInflater().inflate(R.menu.apply_menu, localPopupMenu.getMenu());
                }
                localPopupMenu.show();
                // Attached after show() but within the same click handler on the main thread, so
                // it is in place before any menu item can be tapped.
                localPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public final boolean onMenuItemClick(MenuItem paramAnonymous2MenuItem) {
                        // Download opens the Play Store details page for the entry's packageName.
                        if (paramAnonymous2MenuItem.getItemId() == R.id.download) {
                            Intent localIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + AltLauncherAdapter.this.items.get(position).packageName));
                            try {
                                AltLauncherAdapter.this.context.startActivity(localIntent);
                            } catch (ActivityNotFoundException e) {
                                Snackbar.make(MainActivity.instance.getWindow().getDecorView().findViewById(android.R.id.content), AltLauncherAdapter.this.context.getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            // Every other menu item, in either menu, opens ApplyActivity with the
                            // entry's name and installed flag as extras.
                            Intent localIntent = new Intent(AltLauncherAdapter.this.context, ApplyActivity.class);
                            localIntent.putExtra("extra_name", AltLauncherAdapter.this.items.get(position).appName);
                            localIntent.putExtra("extra_installed", AltLauncherAdapter.this.items.get(position).installed);
                            AltLauncherAdapter.this.context.startActivity(localIntent);
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });

            }
        });

        // Animate each card only the first time its position is bound
        // Positions at or below the last animated one are not animated again when scrolled back.
        if (position > this.lastAnimatedPosition) {
            YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceInUp);
            composer.duration(1000L);
            composer.playOn(cardView);
            // Only the maximum is kept, so after items is replaced by a shorter list no row
            // animates until a position above the old maximum is bound; e.g. old maximum 9 and a
            // new list of 5 items means none of them animate.
            this.lastAnimatedPosition = position;
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the item layout's root are not
        // applied by the inflater.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_launcher_list_item_alt, null);
        return new AltLauncherAdapter.AltViewHolder(view);
    }

    /**
     * Caches the card's child views by id; each id must exist in fragment_launcher_list_item_alt,
     * otherwise the field is null and binding throws.
     */
    public static final class AltViewHolder
            extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView titleView;
        ImageView menuView;
        View headerView;
        TextView installedView;
        TextView applyView;

        public AltViewHolder(View contentView) {
            super(contentView);
            this.titleView = (TextView) contentView.findViewById(R.id.launcher_title);
            this.installedView = (TextView) contentView.findViewById(R.id.launcher_installed);
            this.applyView = (TextView) contentView.findViewById(R.id.launcher_apply);
            this.cardView = ((CardView) contentView.findViewById(R.id.cardview1));
            this.menuView = ((ImageView) contentView.findViewById(R.id.launcher_menu));
            this.headerView = contentView.findViewById(R.id.card_header);
        }
    }
}
